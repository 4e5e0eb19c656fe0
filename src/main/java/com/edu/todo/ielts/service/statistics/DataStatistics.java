/*
 * A single shared instance converts each event's Gson properties to an org.json object and passes
 * them to the SensorsData singleton.
 */
package com.edu.todo.ielts.service.statistics;

import com.galdefen.oral.SensorDataSDkKt;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/** Custom analytics events, handed to the SensorsData SDK. */
public final class DataStatistics {
    /**
     * Reachable both as a field and through getInstance; both give the same object.
     */
    public static final DataStatistics instance = new DataStatistics();

    private DataStatistics() {
    }

    public static DataStatistics getInstance() {
        return instance;
    }

    public void track(String eventName, JsonObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, SensorDataSDkKt.toJSONObject(properties));
    }
}

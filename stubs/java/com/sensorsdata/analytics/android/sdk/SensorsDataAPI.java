/*
 * Stand-in for the SensorsData Android SDK (com.sensorsdata.analytics.android:SensorsAnalyticsSDK),
 * which no registry here serves. Only what the app calls. It records the events in memory and in
 * the log and sends nothing anywhere.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    private static final int MAX_EVENTS = 500;
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    /** One recorded event. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the SDK, no preset properties such as the OS, app version or time are added; only the
     * given ones are kept.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject copy = new JSONObject();
        if (properties != null) {
            try {
                copy = new JSONObject(properties.toString());
            } catch (org.json.JSONException e) {
                Log.w(TAG, "properties of " + eventName + " are not JSON", e);
            }
        }
        synchronized (events) {
            if (events.size() == MAX_EVENTS) {
                events.remove(0);
            }
            events.add(new Event(eventName, copy));
        }
        Log.i(TAG, "track " + eventName + " " + copy);
    }

    /** The events recorded so far, oldest first (the last 500). */
    public List<Event> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}

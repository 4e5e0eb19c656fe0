/*
 * Stand-in for ARouter's (com.alibaba:arouter-api) route store. The real one is filled from
 * classes that arouter-compiler generates and ARouter finds by scanning the APK's dex files, which
 * Robolectric has none of; here LogisticsCenter fills it from the manifest's activities.
 */
package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike ARouter's Warehouse, there are no group, provider or interceptor indexes.
 */
public final class Warehouse {
    /** path -> route; the registration point of all routes. */
    public static final Map<String, RouteMeta> routes = new ConcurrentHashMap<>();

    private Warehouse() {
    }
}

/*
 * Stand-in for ARouter's (com.alibaba:arouter-api) Postcard: a route path with its extras. Only
 * the called members.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.core.Warehouse;
import com.alibaba.android.arouter.facade.model.RouteMeta;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Starts the activity of this path with the extras (a new task when the context is not an
     * activity). Returns null, as ARouter does for activities; an unknown path starts nothing.
     */
    public Object navigation(Context context) {
        // Unlike ARouter: no interceptors run, a null context is not replaced by the
        // application's, and the start is not posted to the main thread.
        RouteMeta route = Warehouse.routes.get(path);
        if (route == null) {
            Log.w("ARouter::", "There is no route match the path [" + path + "]");
            return null;
        }
        Intent intent = new Intent(context, route.getDestination()).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }
}

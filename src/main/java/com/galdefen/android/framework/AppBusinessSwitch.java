/*
 * Turns a numeric switch id into a resource name, looks it up in the app's own package at run
 * time, and reads it as a boolean.
 */
package com.galdefen.android.framework;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Business switches shipped with the app as bool resources named "app_business_switch_<id>"
 * (res/values/framework_values.xml). A switch without a resource is off.
 */
public final class AppBusinessSwitch {
    public enum SwitchState {
        ON, OFF
    }

    private AppBusinessSwitch() {
    }

    public static SwitchState getSwitchState(int id) {
        Context context = Utils.getApp();
        int resId = context.getResources()
                .getIdentifier("app_business_switch_" + id, "bool", context.getPackageName());
        // Example: id 3 reads app_business_switch_3. A missing resource (resId 0) gives OFF, and
        // so does a false value.
        if (resId != 0 && context.getResources().getBoolean(resId)) {
            return SwitchState.ON;
        }
        return SwitchState.OFF;
    }
}

/*
 * Small factory over getSharedPreferences that keeps only the application context, so a factory
 * held past an activity's life does not keep that activity. Each get call asks the framework for
 * the file of that name.
 */
package com.galdefen.android.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/** PreferenceFactory.with(context)[name]: the app's private preferences file of that name. */
public final class PreferenceFactory {
    private final Context context;

    private PreferenceFactory(Context context) {
        this.context = context;
    }

    public static PreferenceFactory with(Context context) {
        return new PreferenceFactory(context.getApplicationContext());
    }

    public SharedPreferences get(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

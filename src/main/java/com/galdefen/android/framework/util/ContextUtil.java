/*
 * Unwraps context wrappers to find the activity behind them.
 */
package com.galdefen.android.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtil {
    private ContextUtil() {
    }

    /** The activity behind a (possibly wrapped) context, or null when there is none. */
    public static Activity toActivity(Context context) {
        // Walks down the base contexts until it finds an Activity. An application context, a
        // context that is not a ContextWrapper, or null ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

/*
 * Shows centred toast messages through one shared Toast, replacing its text so repeated calls
 * update a single toast instead of queuing new ones.
 */
package com.galdefen.lib.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galdefen.android.framework.util.AppExecutors;

public class PlayerToastUtil {
    /**
     * The toast is created lazily and built from the application context.
     */
    private static Toast toast;

    public static void showToast(final Context context, CharSequence msg) {
        showToast(context, msg, true);
    }

    public static void showToast(final Context context, final CharSequence msg, boolean shortDuration){
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        AppExecutors.checkMainThread();
        if (toast == null) {
            // Duration and gravity are fixed when the toast is first created, so later
            // shortDuration values do not change the duration.
            toast =
                    Toast.makeText(
                            context.getApplicationContext(), msg, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setText(msg);
        toast.show();
    }
}

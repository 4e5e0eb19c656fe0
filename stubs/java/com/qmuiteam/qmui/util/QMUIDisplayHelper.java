// Stand-in for QMUI Android (com.qmuiteam.qmui.util.QMUIDisplayHelper): display sizes.
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {
    private QMUIDisplayHelper() {
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The status bar's height in px, from the platform's status_bar_height. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(context, 24);
    }
}

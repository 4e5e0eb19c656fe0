/*
 * WebView subclass that changes its constructor context only on API 21 and 22, where it uses a
 * context built from an empty Configuration. Every other version gets the given context unchanged.
 */
package com.galdefen.android.framework.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that works on Android 5.0-5.1, where inflating one with an AppCompat context crashes
 * (Resources$NotFoundException): there it is built on a plain configuration context.
 */
public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(fixedContext(context), attrs, defStyleAttr);
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists.
     */
    private static Context fixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}

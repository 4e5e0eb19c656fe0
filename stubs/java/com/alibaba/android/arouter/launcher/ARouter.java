/*
 * Stand-in for ARouter (com.alibaba:arouter-api), whose route discovery scans the APK's dex files,
 * which Robolectric has none of. Routes come from the @Route annotations (real arouter-annotation)
 * of the activities in the app's manifest (see core.LogisticsCenter). Only the called members.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static volatile boolean hasInit;

    private ARouter() {
    }

    public static void init(Application application) {
        LogisticsCenter.init(application);
        hasInit = true;
    }

    public static ARouter getInstance() {
        if (!hasInit) {
            // ARouter throws its InitException here; this stub throws IllegalStateException.
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        // ARouter throws HandlerException for such a path; this stub throws
        // IllegalArgumentException.
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("ARouter::Extract the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }
        return new Postcard(path);
    }
}

/*
 * Main-thread helpers: one runs work inline or posts it to the main looper, the other throws
 * IllegalStateException, naming the current thread, when called off the main thread.
 */
package com.galdefen.android.framework.util;

import android.os.Handler;
import android.os.Looper;

public final class AppExecutors {
    private AppExecutors() {
    }

    /** Runs at once when already on the main thread, otherwise posts to it. */
    public static void executeOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A posted runnable runs later, so a caller off the main thread must not assume it has
            // run when this method returns.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread, not on "
                    + Thread.currentThread().getName());
        }
    }
}

/*
 * Keeps one lazily created, process-wide OkHttpClient. Its interceptor looks up the registered
 * UserManager on every request; when a user is logged in and has a non-null token, it sends a copy
 * of the request with the "token" header set, and otherwise sends the request unchanged. Because
 * the lookup happens per call, logins and logouts take effect without rebuilding the client.
 */
package com.galdefen.android.framework.net;

import android.content.Context;

import com.galdefen.android.framework.user.UserManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the app's one OkHttpClient. Every request carries the logged-in user's token in the
 * "token" header, read at send time, so the server knows who calls.
 */
public final class OkHttpProvider {
    private static volatile OkHttpProvider instance;

    private final Context context;
    private final OkHttpClient client;

    private OkHttpProvider(Context context) {
        this.context = context;
        this.client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    UserManager userManager = UserManager.getInstance(this.context);
                    if (userManager.isLogin()) {
                        String token = userManager.getUser().getToken();
                        if (token != null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    public static OkHttpProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpProvider.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton holds no activity. The first
                    // caller's context serves every later call.
                    instance = new OkHttpProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public OkHttpClient provideOkHttpClient() {
        return client;
    }
}

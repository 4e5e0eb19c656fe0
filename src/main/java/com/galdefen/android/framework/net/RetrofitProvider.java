/*
 * Caches one Retrofit per base URL and creates service proxies from it. Every Retrofit uses the
 * client from OkHttpProvider, so all services send the token header. getInstance is a
 * double-checked lazy singleton that keeps the application context, and getServiceKt only forwards
 * to getService.
 */
package com.galdefen.android.framework.net;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of the app: one Retrofit per host, on the shared OkHttpClient, with Gson and
 * an RxJava2 adapter that subscribes on the io scheduler, so a chain without subscribeOn still
 * calls off the main thread. Suspend functions are served by Retrofit itself.
 */
public final class RetrofitProvider {
    private static volatile RetrofitProvider instance;

    private final Context context;
    /**
     * Keyed by the exact host string. Retrofit rejects a base URL that does not end in "/", so
     * hosts should come from HostConfigManager.getHostConfig, which adds the slash.
     * ConcurrentHashMap lets services be created from several threads at once.
     */
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    private RetrofitProvider(Context context) {
        this.context = context;
    }

    public static RetrofitProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (RetrofitProvider.class) {
                if (instance == null) {
                    instance = new RetrofitProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public <T> T getService(String host, Class<T> service) {
        return retrofit(host).create(service);
    }

    /** For Kotlin service interfaces (Rx and suspend methods alike); the same Retrofit. */
    public <T> T getServiceKt(String host, Class<T> service) {
        return getService(host, service);
    }

    private Retrofit retrofit(String host) {
        // computeIfAbsent builds at most one Retrofit per host, even when calls race, and every
        // later call reuses it.
        return retrofits.computeIfAbsent(host, baseUrl -> new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpProvider.getInstance(context).provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build());
    }
}

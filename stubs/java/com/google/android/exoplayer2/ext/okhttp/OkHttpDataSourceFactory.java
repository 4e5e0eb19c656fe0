/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import okhttp3.Call;

/** Network media through an OkHttp call factory; MediaPlayer is handed the user agent. */
public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        // callFactory goes unused: MediaPlayer fetches the media, not OkHttp.
        return () -> userAgent;
    }
}

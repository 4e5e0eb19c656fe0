/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Local files and network media; network requests use the given user agent or base factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        // The context goes unused; ExoPlayer builds a data source that reads media here, while
        // this one only reports userAgent.
        this.baseDataSourceFactory = () -> () -> userAgent;
    }

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseDataSourceFactory.createDataSource();
    }
}

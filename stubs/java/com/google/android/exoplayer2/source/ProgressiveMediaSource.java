/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;

/** A single media file (a URL or a local path) read through its data source factory. */
public final class ProgressiveMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    /** The user agent that requests for this media send, if its factory names one. */
    public String getUserAgent() {
        // ExoPlayer's DataSource has no getUserAgent; here each call builds a new data source only
        // to read that value.
        return dataSourceFactory.createDataSource().getUserAgent();
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }
}

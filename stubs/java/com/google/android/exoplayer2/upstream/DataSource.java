/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

/** Where media bytes come from; MediaPlayer does the reading, the data source names how. */
public interface DataSource {
    /** The User-Agent header sent for network media, or null. */
    String getUserAgent();

    interface Factory {
        DataSource createDataSource();
    }
}

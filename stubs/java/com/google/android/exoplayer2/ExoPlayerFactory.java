/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}

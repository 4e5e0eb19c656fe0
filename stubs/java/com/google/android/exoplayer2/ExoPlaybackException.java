/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/** An error during playback; the cause is the MediaPlayer's failure. */
public final class ExoPlaybackException extends Exception {
    /**
     * ExoPlayer's constructor is private; static factories set a type.
     */
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told on the application thread about changes of the player; every method is optional. */
    interface EventListener {
        default void onLoadingChanged(boolean isLoading) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlayerError(ExoPlaybackException error) {}
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    boolean isPlaying();

    void stop(boolean reset);

    void release();
}

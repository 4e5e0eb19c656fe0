/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served by Maven Central): only the
 * members the app calls. Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player on one MediaPlayer. As in ExoPlayer, listeners hear state changes caused by a call
 * (prepare, setPlayWhenReady, stop) before the call returns, and the rest (ready, ended, error)
 * on the thread that created the player.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean loading;
    private boolean released;
    /** A seek asked for before the media is ready, done when it is (as in ExoPlayer); -1 when none. */
    private long pendingSeekMs = -1;

    /** ExoPlayer's C.TIME_UNSET: the duration while it is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        boolean wasPlaying = isPlaying();
        MediaPlayer player = player();
        player.reset();
        pendingSeekMs = -1;
        // Only a ProgressiveMediaSource is accepted; any other MediaSource throws
        // ClassCastException here, while ExoPlayer prepares any source.
        ProgressiveMediaSource source = (ProgressiveMediaSource) mediaSource;
        Uri uri = source.getUri();
        update(STATE_BUFFERING, wasPlaying);
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                player.setDataSource(uri.getPath());
            } else {
                Map<String, String> headers = new HashMap<>();
                String userAgent = source.getUserAgent();
                if (userAgent != null) headers.put("User-Agent", userAgent);
                player.setDataSource(context, uri, headers);
            }
            setLoading(true);
            player.prepareAsync();
        } catch (Exception e) {
            // When the data source cannot be set, listeners get onPlayerError and the IDLE state
            // before prepare returns; ExoPlayer reports source errors later, from its playback
            // thread.
            fail(e);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) mediaPlayer.start(); else mediaPlayer.pause();
        }
        notifyState(wasPlaying);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public void seekTo(long positionMs) {
        if (!isPrepared()) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            // Seeking back into ended media makes it ready again and, when asked to, it plays on.
            if (playWhenReady) mediaPlayer.start();
            update(STATE_READY, false);
        }
    }

    public long getCurrentPosition() {
        if (isPrepared()) return mediaPlayer.getCurrentPosition();
        return pendingSeekMs >= 0 ? pendingSeekMs : 0;
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    private boolean isPrepared() {
        return mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED);
    }

    @Override
    public void stop(boolean reset) {
        // reset is ignored: the MediaPlayer is always reset, so the media is dropped and
        // getCurrentPosition reads 0 afterwards, whereas ExoPlayer keeps the position when reset
        // is false.
        if (mediaPlayer == null || playbackState == STATE_IDLE) return;
        boolean wasPlaying = isPlaying();
        mediaPlayer.reset();
        setLoading(false);
        update(STATE_IDLE, wasPlaying);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        released = true;
        listeners.clear();
    }

    private MediaPlayer player() {
        if (released) throw new IllegalStateException("player released");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                boolean wasPlaying = isPlaying();
                setLoading(false);
                if (pendingSeekMs >= 0) mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
                if (playWhenReady) mp.start();
                update(STATE_READY, wasPlaying);
            });
            mediaPlayer.setOnCompletionListener(mp -> update(STATE_ENDED, isPlaying()));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                fail(new java.io.IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            });
        }
        return mediaPlayer;
    }

    private void fail(Exception e) {
        boolean wasPlaying = isPlaying();
        ExoPlaybackException error = new ExoPlaybackException("Source error", e);
        setLoading(false);
        for (EventListener l : listeners) l.onPlayerError(error);
        if (mediaPlayer != null) mediaPlayer.reset();
        update(STATE_IDLE, wasPlaying);
    }

    private void setLoading(boolean loading) {
        if (this.loading == loading) return;
        this.loading = loading;
        for (EventListener l : listeners) l.onLoadingChanged(loading);
    }

    private void update(int state, boolean wasPlaying) {
        if (playbackState == state) return;
        playbackState = state;
        notifyState(wasPlaying);
    }

    /** ExoPlayer's order: the state first, then whether it is playing. */
    private void notifyState(boolean wasPlaying) {
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            for (EventListener l : listeners) l.onIsPlayingChanged(playing);
        }
    }
}

package com.galdefen.lib.video.playback.cvplayer.entity;

/**
 * Where a lesson was left: positions and duration in millis.
 */
public interface ICVPlayRecord {
    long getCurrentPosition();

    long getDuration();

    long getMaxWatchPosition();

    boolean isCompleted();
}

/*
 * Holds the four arguments of the playback fragment and converts them to and from a Bundle under
 * the keys courseId, lessonId, title and position. fromBundle rejects a bundle that lacks any key
 * or holds a null string. toBundle writes the same keys back, and Builder is how callers create a
 * fresh set.
 */
package com.galdefen.lib.video.playback;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The arguments of PlayBackFragment, in the shape Navigation Safe Args generates for Java
 * (courseId, lessonId, title: string; position: long, the millis to resume from).
 */
public class PlayBackFragmentArgs {
    private final String courseId;
    private final String lessonId;
    private final String title;
    private final long position;

    private PlayBackFragmentArgs(String courseId, String lessonId, String title, long position) {
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.title = title;
        this.position = position;
    }

    @NonNull
    public static PlayBackFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // Setting the class loader before any read lets the bundle unparcel with this module's
        // classes.
        bundle.setClassLoader(PlayBackFragmentArgs.class.getClassLoader());
        // Every key must be present, position included, because none of them has a default value.
        for (String key : new String[]{"courseId", "lessonId", "title", "position"}) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
        }
        String courseId = bundle.getString("courseId");
        String lessonId = bundle.getString("lessonId");
        String title = bundle.getString("title");
        if (courseId == null || lessonId == null || title == null) {
            throw new IllegalArgumentException("Argument \"courseId\", \"lessonId\" and \"title\" are marked as non-null but were passed a null value.");
        }
        // position is read as a long, whatever was stored under the key, such as 90 000 for a
        // minute and a half.
        return new PlayBackFragmentArgs(courseId, lessonId, title, bundle.getLong("position"));
    }

    @NonNull
    public String getCourseId() {
        return courseId;
    }

    @NonNull
    public String getLessonId() {
        return lessonId;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public long getPosition() {
        return position;
    }

    @NonNull
    public Bundle toBundle() {
        // Uses the same four keys that fromBundle checks, so toBundle followed by fromBundle gives
        // back equal values.
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("lessonId", lessonId);
        bundle.putString("title", title);
        bundle.putLong("position", position);
        return bundle;
    }

    public static class Builder {
        private final String courseId;
        private final String lessonId;
        private final String title;
        private final long position;

        /**
         * All four values are required up front; no optional argument can be set later.
         */
        public Builder(@NonNull String courseId, @NonNull String lessonId, @NonNull String title, long position) {
            this.courseId = courseId;
            this.lessonId = lessonId;
            this.title = title;
            this.position = position;
        }

        @NonNull
        public PlayBackFragmentArgs build() {
            return new PlayBackFragmentArgs(courseId, lessonId, title, position);
        }
    }
}

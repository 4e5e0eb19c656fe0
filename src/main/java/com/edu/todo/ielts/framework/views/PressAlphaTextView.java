/*
 * Dims by overriding setPressed, which the view system calls as a touch starts and ends. It
 * restores full alpha on release, replacing any alpha set elsewhere.
 */
package com.edu.todo.ielts.framework.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** A TextView that dims while pressed. */
public class PressAlphaTextView extends AppCompatTextView {

    /**
     * Package-private so PressAlphaImageView reuses it; changing it dims both kinds of view.
     */
    static final float PRESSED_ALPHA = 0.5f;

    public PressAlphaTextView(@NonNull Context context) {
        super(context);
    }

    public PressAlphaTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}

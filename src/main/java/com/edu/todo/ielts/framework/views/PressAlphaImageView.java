/*
 * Sets its alpha each time its pressed state changes, using the same pressed value as
 * PressAlphaTextView, so both dim alike.
 */
package com.edu.todo.ielts.framework.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that dims while pressed. */
public class PressAlphaImageView extends AppCompatImageView {

    public PressAlphaImageView(@NonNull Context context) {
        super(context);
    }

    public PressAlphaImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Releasing always sets full alpha, overwriting any alpha given to this view elsewhere.
        setAlpha(pressed ? PressAlphaTextView.PRESSED_ALPHA : 1f);
    }
}

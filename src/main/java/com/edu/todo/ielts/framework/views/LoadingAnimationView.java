/*
 * Draws three dots evenly spaced across the padded width. Each dot is scaled between 40% and 100%
 * of a common radius by a shared 900 ms linear animator that repeats forever. Every frame
 * invalidates the view, and onDraw reads the current phase. Attach, detach and visibility changes
 * all go through updateAnimation, which starts the animator or cancels it.
 */
package com.edu.todo.ielts.framework.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galdefen.oral.R;

/**
 * A looping loading animation: three dots in a row that grow and shrink in turn. It runs while the
 * view is attached and shown.
 */
public class LoadingAnimationView extends View {

    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LoadingAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.fw_loading_dot));
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> invalidate());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 48dp by 24dp, e.g. 144×72 px at density 3, unless the parent's spec
        // fixes or caps the size.
        int size = Math.round(getResources().getDisplayMetrics().density * 48);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float step = w / DOTS;
        // Each dot's diameter is at most two thirds of its slot or of the height, whichever is
        // smaller, which leaves space between dots.
        float maxRadius = Math.min(step, h) / 3f;
        float phase = (Float) animator.getAnimatedValue();
        for (int i = 0; i < DOTS; i++) {
            // Each dot peaks a third of a cycle after the one on its left.
            float t = (phase - i / (float) DOTS + 1f) % 1f;
            // t runs from 0 to 1 each cycle, and 1 − |2t − 1| peaks at t = 0.5. At phase 0, dot 1
            // has t = 2/3, so its scale is 0.4 + 0.6 × 2/3 = 0.8.
            float scale = 0.4f + 0.6f * (1f - Math.abs(2f * t - 1f));
            canvas.drawCircle(getPaddingLeft() + step * (i + 0.5f), getPaddingTop() + h / 2f, maxRadius * scale, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            // isStarted keeps a repeated visibility change from restarting the cycle at phase 0.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }
}

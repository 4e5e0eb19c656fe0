// Stand-in for com.contrarywind:wheelview (Android-PickerView's wheel), which Maven Central does not serve.
// Only the members the app calls: a vertical wheel that the user drags or flings; it settles on an item and
// reports it to the OnItemSelectedListener. setCurrentItem moves it without a callback, as the library does.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /** Px per ms above which a release flings the wheel on. */
    private static final float FLING_VELOCITY = 0.5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int itemsVisible = 11;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;

    private int selectedItem;
    /** Scroll position in px: item i is centred when it equals i * itemHeight. */
    private float position;
    private ValueAnimator future;

    private float lastY;
    private long lastTime;
    private float velocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 20);
        dividerPaint.setColor(0xFFD5D5D5);
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemsVisibleCount(int visibleCount) {
        itemsVisible = Math.max(1, visibleCount);
        requestLayout();
    }

    public final void setTypeface(Typeface font) {
        paint.setTypeface(font);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
        }
    }

    /** Size in sp-like units, scaled by the screen density as the library does. */
    public final void setTextSize(float size) {
        if (size > 0.0f) {
            paint.setTextSize(getResources().getDisplayMetrics().density * size);
            requestLayout();
        }
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        cancelFuture();
        selectedItem = currentItem;
        position = currentItem * itemHeight();
        invalidate();
    }

    public final int getCurrentItem() {
        int count = count();
        if (count == 0) return 0;
        return Math.max(0, Math.min(selectedItem, count - 1));
    }

    /** Stops a scroll that is still settling; no item is reported for it. */
    public void cancelFuture() {
        if (future != null) {
            ValueAnimator running = future;
            future = null;
            running.cancel();
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, paint.getTextSize()) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (int i = 0; i < count(); i++) {
            textWidth = Math.max(textWidth, (int) paint.measureText(String.valueOf(adapter.getItem(i))));
        }
        int w = resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) Math.ceil(itemHeight() * itemsVisible), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Items are drawn flat and evenly spaced here, with no labels or divider styles, while the
        // library projects them onto a curved wheel whose text shrinks and squeezes away from the
        // centre.
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, dividerPaint);
        int count = count();
        if (count == 0 || itemHeight <= 0) return;
        int middle = Math.round(position / itemHeight);
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int k = middle - half; k <= middle + half; k++) {
            int index = k;
            if (cyclic) {
                index = ((k % count) + count) % count;
            } else if (k < 0 || k >= count) {
                continue;
            }
            float y = center + k * itemHeight - position;
            boolean centred = Math.abs(y - center) < itemHeight / 2;
            paint.setColor(centred ? textColorCenter : textColorOut);
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                lastTime = event.getEventTime();
                velocity = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = lastY - event.getY();
                long dt = event.getEventTime() - lastTime;
                velocity = dt > 0 ? dy / dt : 0;
                scrollBy(dy);
                lastY = event.getY();
                lastTime = event.getEventTime();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                scrollBy(lastY - event.getY());
                boolean fling = event.getEventTime() - lastTime < 100 && Math.abs(velocity) > FLING_VELOCITY;
                // A fling travels on for about a quarter second at its release speed.
                settle(fling ? position + velocity * 250 : position);
                return true;
            }
            default:
                return true;
        }
    }

    private void scrollBy(float dy) {
        position += dy;
        if (!cyclic) {
            position = Math.max(0, Math.min(position, (count() - 1) * itemHeight()));
        }
        invalidate();
    }

    /** Animates to the item nearest target, then reports it. */
    private void settle(float target) {
        final float itemHeight = itemHeight();
        int item = Math.round(target / itemHeight);
        if (!cyclic) item = Math.max(0, Math.min(item, count() - 1));
        final int settledOn = item;
        float end = item * itemHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(position, end);
        animator.setDuration((long) Math.min(400, 100 + Math.abs(end - position) / 4));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                future = null;
                int count = count();
                selectedItem = cyclic ? ((settledOn % count) + count) % count : settledOn;
                position = selectedItem * itemHeight;
                invalidate();
                if (listener != null) {
                    final OnItemSelectedListener l = listener;
                    final int selected = selectedItem;
                    post(() -> l.onItemSelected(selected));
                }
            }
        });
        future = animator;
        animator.start();
    }
}

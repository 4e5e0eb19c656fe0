// Stand-in for QMUI Android 2.x (com.qmuiteam.qmui), not served by Maven Central.
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose own click does not fire when the touch hit a link span (see
 * QMUILinkTouchMovementMethod), so a span and the view can have different actions.
 */
public class QMUISpanTouchFixTextView extends AppCompatTextView {
    private boolean touchSpanHit;

    public QMUISpanTouchFixTextView(Context context) {
        super(context);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchSpanHit(boolean hit) {
        touchSpanHit = hit;
    }

    @Override
    public boolean performClick() {
        return !touchSpanHit && super.performClick();
    }
}

// Stand-in for QMUI Android 2.x (com.qmuiteam.qmui), not served by Maven Central.
package com.qmuiteam.qmui.link;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

/**
 * Presses the QMUITouchableSpan under the finger and clicks it on release there; tells a
 * QMUISpanTouchFixTextView whether the touch hit a span, so the view's own click is skipped then.
 */
public class QMUILinkTouchMovementMethod extends LinkMovementMethod {
    private static QMUILinkTouchMovementMethod instance;
    private QMUITouchableSpan pressedSpan;

    public static QMUILinkTouchMovementMethod getInstance() {
        if (instance == null) instance = new QMUILinkTouchMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        QMUITouchableSpan span = spanAt(widget, buffer, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                press(span);
                break;
            case MotionEvent.ACTION_MOVE:
                if (span != pressedSpan) press(null);
                break;
            case MotionEvent.ACTION_UP:
                if (span != null && span == pressedSpan) span.onClick(widget);
                press(null);
                break;
            default:
                press(null);
        }
        if (widget instanceof QMUISpanTouchFixTextView) ((QMUISpanTouchFixTextView) widget).setTouchSpanHit(span != null);
        widget.invalidate();
        return span != null;
    }

    private void press(QMUITouchableSpan span) {
        if (pressedSpan != null) pressedSpan.setPressed(false);
        pressedSpan = span;
        if (span != null) span.setPressed(true);
    }

    private static QMUITouchableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) return null;
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        QMUITouchableSpan[] spans = buffer.getSpans(offset, offset, QMUITouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}

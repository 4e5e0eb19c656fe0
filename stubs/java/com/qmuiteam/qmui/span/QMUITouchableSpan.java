// Stand-in for QMUI Android 2.x (com.qmuiteam.qmui), not served by Maven Central.
package com.qmuiteam.qmui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span drawn in its normal or pressed colours (text and background), without underline;
 * QMUILinkTouchMovementMethod presses it while touched.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private final int normalTextColor, pressedTextColor, normalBackgroundColor, pressedBackgroundColor;
    private boolean pressed;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public final void onClick(View widget) {
        if (widget.isAttachedToWindow()) onSpanClick(widget);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        // Always off here; QMUI's span draws an underline after setIsNeedUnderline(true), which
        // this stub lacks.
        ds.setUnderlineText(false);
    }
}

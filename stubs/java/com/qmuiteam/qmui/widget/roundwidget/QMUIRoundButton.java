// Stand-in for QMUI Android 2.x (com.qmuiteam.qmui), not served by Maven Central.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose plain colour background is drawn with fully rounded ends (radius = half height).
 */
public class QMUIRoundButton extends AppCompatButton {
    private GradientDrawable round;

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            round = new GradientDrawable();
            round.setColor(((ColorDrawable) getBackground()).getColor());
            setBackground(round);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // QMUI's round drawable uses half the shorter side, while this uses half the height, so a
        // button narrower than it is tall looks different.
        if (round != null) round.setCornerRadius(h / 2f);
    }
}

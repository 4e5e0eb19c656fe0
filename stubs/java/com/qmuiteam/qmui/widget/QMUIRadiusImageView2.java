// Stand-in for QMUI Android 2.x (com.qmuiteam.qmui), not served by Maven Central.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can dim while pressed (setChangeAlphaWhenPress).
 */
public class QMUIRadiusImageView2 extends AppCompatImageView {
    private boolean changeAlphaWhenPress;

    public QMUIRadiusImageView2(Context context) {
        super(context);
    }

    public QMUIRadiusImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeAlphaWhenPress(boolean change) {
        changeAlphaWhenPress = change;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only the pressed alpha is imitated; QMUI's view also rounds corners and draws borders,
        // and this one does neither.
        if (changeAlphaWhenPress) setAlpha(pressed ? 0.5f : 1f);
    }
}

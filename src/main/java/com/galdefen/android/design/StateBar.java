/*
 * Measures itself to the platform's status_bar_height dimension and takes its width from the
 * parent's spec. It draws nothing and only reserves space.
 */
package com.galdefen.android.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A spacer as tall as the status bar, put at the top of screens that draw behind it. */
public class StateBar extends View {

    public StateBar(@NonNull Context context) {
        super(context);
    }

    public StateBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StateBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and then the bar collapses to zero
        // height.
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}

/*
 * Paints a flat placeholder: the whole bounds in one colour with a small rounded square centred on
 * top. Alpha and colour filter go to both paints, so the mark fades with the fill.
 */
package com.edu.todo.ielts.framework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galdefen.oral.R;

/** The placeholder shown while an image loads: a light fill with a darker square mark in the middle. */
public class ImagePlaceHolderDrawable extends Drawable {

    private final Paint fill = new Paint();
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImagePlaceHolderDrawable(@NonNull Context context) {
        fill.setColor(ContextCompat.getColor(context, R.color.fw_placeholder_bg));
        mark.setColor(ContextCompat.getColor(context, R.color.fw_placeholder_mark));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, fill);
        // The square's side is a quarter of the shorter edge. For example, 400×200 bounds give
        // half = 25, a 50px square, and a corner radius of 6.25.
        float half = Math.min(b.width(), b.height()) / 8f;
        canvas.drawRoundRect(b.exactCenterX() - half, b.exactCenterY() - half,
                b.exactCenterX() + half, b.exactCenterY() + half, half / 4f, half / 4f, mark);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        mark.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        mark.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the fill's alpha is checked, because the fill covers all the bounds and the mark
        // lies inside it.
        return fill.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}

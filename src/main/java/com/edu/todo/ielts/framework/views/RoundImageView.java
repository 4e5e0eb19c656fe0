/*
 * Clips itself to a rounded rectangle through the view outline, not by reshaping the bitmap, so
 * every drawable it shows is clipped the same way. setCorner converts the radius to pixels and
 * installs a provider that builds the outline from the current size.
 */
package com.edu.todo.ielts.framework.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose image is clipped to rounded corners (any Glide target image is clipped). */
public class RoundImageView extends AppCompatImageView {

    private float cornerPx;

    public RoundImageView(@NonNull Context context) {
        super(context);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the corner radius, in dp. */
    public void setCorner(float radiusDp) {
        cornerPx = radiusDp * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is asked for. At density 3,
                // setCorner(8) gives a 24px radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerPx);
            }
        });
        setClipToOutline(true);
        invalidateOutline();
    }
}

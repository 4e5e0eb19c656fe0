/*
 * Lays state views over the content children of a frame, inflating each one only when first
 * needed. onChanged passes each non-null emission to showViewState. That method inflates and
 * caches the view for the state, then calls show, which makes that view visible, hides the other
 * cached ones and raises it. The error view's image and message are set again on every error
 * emission.
 */
package com.edu.todo.ielts.framework.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.edu.todo.ielts.framework.views.mvvm.ViewData;
import com.galdefen.oral.R;

/**
 * A FrameLayout whose children are the content. Observing a LiveViewData, it covers the content with
 * a loading view, an empty view or an error view (message and a retry that calls the
 * {@link OnReloadListener}); CONTENT removes the cover. The content's own visibility is left alone.
 */
public class StateFrameLayout extends FrameLayout implements Observer<ViewData<?>> {

    /** Called when the user taps retry on the error view. */
    public interface OnReloadListener {
        void onReload(View view);
    }

    private View loadingView;
    private View emptyView;
    private View errorView;
    /**
     * Read when retry is tapped, not at inflation, so a listener set later still takes effect.
     */
    private OnReloadListener onReloadListener;

    public StateFrameLayout(@NonNull Context context) {
        super(context);
    }

    public StateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    @Override
    public void onChanged(ViewData<?> viewData) {
        if (viewData != null) {
            showViewState(viewData.getViewState(), viewData.getMessage());
        }
    }

    public void showViewState(ViewState state, @Nullable String message) {
        switch (state) {
            case LOADING:
                // Storing the result of cover in the field makes later calls reuse the first
                // inflation.
                show(loadingView = cover(loadingView, R.layout.fw_state_loading));
                break;
            case EMPTY:
                show(emptyView = cover(emptyView, R.layout.fw_state_empty));
                break;
            case NET_ERROR:
            case OTHER_ERROR:
                show(errorView = cover(errorView, R.layout.fw_state_error));
                // Example: NET_ERROR with a null message shows the net-error image and
                // fw_state_net_error. OTHER_ERROR with "timeout" shows the generic image and
                // "timeout".
                boolean net = state == ViewState.NET_ERROR;
                ((ImageView) errorView.findViewById(R.id.fw_state_error_image)).setImageResource(
                        net ? R.drawable.fw_ic_net_error : R.drawable.fw_ic_error);
                ((TextView) errorView.findViewById(R.id.fw_state_error_message)).setText(
                        !TextUtils.isEmpty(message) ? message
                                : getContext().getString(net ? R.string.fw_state_net_error : R.string.fw_state_other_error));
                break;
            default:
                // CONTENT comes here: with null, show hides every cover and the content beneath
                // shows again.
                show(null);
                break;
        }
    }

    /** Inflates a cover view on top of the content the first time it is needed. */
    private View cover(View view, int layout) {
        if (view == null) {
            // Inflated with this layout as parent for its params, then added last, so it starts
            // above the existing children.
            view = LayoutInflater.from(getContext()).inflate(layout, this, false);
            addView(view);
            View retry = view.findViewById(R.id.fw_state_retry);
            // Only layouts that contain fw_state_retry get a listener, and onReload receives this
            // layout, not the button.
            if (retry != null) {
                retry.setOnClickListener(v -> {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(this);
                    }
                });
            }
        }
        return view;
    }

    private void show(@Nullable View cover) {
        for (View v : new View[]{loadingView, emptyView, errorView}) {
            if (v != null) {
                v.setVisibility(v == cover ? VISIBLE : GONE);
            }
        }
        if (cover != null) {
            // Moves the cover to the end of the child order, so children added after it cannot
            // draw over it.
            cover.bringToFront();
        }
    }
}

// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull-to-refresh
// on androidx SwipeRefreshLayout, which wraps the layout's content. The header (set, or made by the default
// creator) is shown above the content while refreshing and follows the refresh state. Load-more is not done.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private final SwipeRefreshLayout swipe;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private boolean enableLoadMore = true;
    private RefreshState state = RefreshState.None;
    private long refreshStartMillis;

    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        // Unlike SmartRefreshLayout, a pull goes straight to Refreshing: it never passes through
        // PullDownToRefresh or ReleaseToRefresh, and the header's onMoving and onReleased are
        // never called.
        swipe.setOnRefreshListener(this::startRefresh);
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) children.add(getChildAt(i));
        removeAllViews();
        for (View child : children) {
            // SmartRefreshLayout picks an inflated child that is a RefreshHeader as the header;
            // here such a child is wrapped as content unless it is already the set header.
            if (header != null && child == header.getView()) continue;
            swipe.addView(child, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(swipe, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else if (sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader newHeader) {
        if (header != null) removeView(header.getView());
        header = newHeader;
        View view = newHeader.getView();
        view.setVisibility(state == RefreshState.None ? GONE : VISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The header shows the progress; the swipe spinner is kept only for the pull gesture.
        swipe.setColorSchemeColors(Color.TRANSPARENT);
        swipe.setProgressBackgroundColorSchemeColor(Color.TRANSPARENT);
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        newHeader.onInitialized(kernel, height, height * 2);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter newFooter) {
        // Unlike SmartRefreshLayout, the footer is only stored and told its no-more-data state;
        // its view is never added, so it never shows.
        footer = newFooter;
        footer.setNoMoreData(!enableLoadMore);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        swipe.setRefreshing(true);
        startRefresh();
        return true;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    private void startRefresh() {
        refreshStartMillis = System.currentTimeMillis();
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.onStartAnimator(this, header.getView().getHeight(), header.getView().getHeight() * 2);
        }
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // As in SmartRefreshLayout, a refresh is shown for at least 300 ms.
        return finishRefresh((int) Math.max(0, 300 - (System.currentTimeMillis() - refreshStartMillis)));
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (state != RefreshState.Refreshing) return;
            int keep = header == null ? 0 : header.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> {
                swipe.setRefreshing(false);
                if (header != null) header.getView().setVisibility(GONE);
                setState(RefreshState.None);
            }, keep);
        }, delayed);
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null && old != newState) header.onStateChanged(this, old, newState);
    }
}

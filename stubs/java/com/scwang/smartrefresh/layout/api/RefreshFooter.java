// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows the "nothing more" state; returns whether the footer supports it. */
    boolean setNoMoreData(boolean noMoreData);
}

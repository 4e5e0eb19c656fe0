// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshKernel): the layout as seen by its header.
package com.scwang.smartrefresh.layout.api;

/**
 * SmartRefreshLayout's kernel gives a header methods to move the spinner and request states; this
 * one has none.
 */
public interface RefreshKernel {
}

/*
 * CONTENT removes StateFrameLayout's cover; the two errors differ in image and default message.
 */
package com.edu.todo.ielts.framework.views;

/** What a screen backed by a {@link com.edu.todo.ielts.framework.views.mvvm.LiveViewData} shows. */
public enum ViewState {
    LOADING,
    CONTENT,
    EMPTY,
    NET_ERROR,
    OTHER_ERROR
}

/*
 * Each setter wraps its arguments in a new ViewData and emits it, so observers hear every call
 * even when the state repeats. Only setData carries data, and only the error setters carry a
 * message. getData and isLoadSuccess read the latest value.
 */
package com.edu.todo.ielts.framework.views.mvvm;

import androidx.lifecycle.LiveData;

import com.edu.todo.ielts.framework.views.ViewState;

/**
 * A LiveData of {@link ViewData}: a load goes LOADING and then CONTENT, EMPTY, NET_ERROR or
 * OTHER_ERROR. Java so Kotlin callers can use both {@code data = x} and {@code setData(x)}, and both
 * {@code isLoadSuccess} and {@code isLoadSuccess()}. Setters run on the main thread.
 */
public class LiveViewData<T> extends LiveData<ViewData<T>> {

    public void setLoading() {
        setValue(new ViewData<T>(ViewState.LOADING, null, null));
    }

    public void setData(T data) {
        setValue(new ViewData<>(ViewState.CONTENT, data, null));
    }

    /** The data of the last emission (null unless it was CONTENT). */
    public T getData() {
        ViewData<T> value = getValue();
        // Null before the first emission as well as after any emission other than CONTENT.
        return value == null ? null : value.getData();
    }

    public void setEmpty() {
        setValue(new ViewData<T>(ViewState.EMPTY, null, null));
    }

    public void setError() {
        // Passes null, so StateFrameLayout shows its default error text.
        setError(null);
    }

    public void setError(String message) {
        setValue(new ViewData<T>(ViewState.OTHER_ERROR, null, message));
    }

    public void setNetError() {
        setNetError(null);
    }

    public void setNetError(String message) {
        setValue(new ViewData<T>(ViewState.NET_ERROR, null, message));
    }

    /** True when the last emission was CONTENT. */
    public boolean isLoadSuccess() {
        ViewData<T> value = getValue();
        // Also false when nothing has been emitted yet.
        return value != null && value.getViewState() == ViewState.CONTENT;
    }
}

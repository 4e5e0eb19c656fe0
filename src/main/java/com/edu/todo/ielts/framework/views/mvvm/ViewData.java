/*
 * Immutable holder that LiveViewData builds once per emission; the state is required, and data and
 * message may be null.
 */
package com.edu.todo.ielts.framework.views.mvvm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.edu.todo.ielts.framework.views.ViewState;

/** One emission of a {@link LiveViewData}: the state, the loaded data (CONTENT only) and an error message. */
public class ViewData<T> {

    private final ViewState viewState;
    private final T data;
    /**
     * StateFrameLayout shows it instead of its default error text when it is not empty.
     */
    private final String message;

    public ViewData(@NonNull ViewState viewState, @Nullable T data, @Nullable String message) {
        this.viewState = viewState;
        this.data = data;
        this.message = message;
    }

    @NonNull
    public ViewState getViewState() {
        return viewState;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}

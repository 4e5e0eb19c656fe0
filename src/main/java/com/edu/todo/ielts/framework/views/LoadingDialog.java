/*
 * Sets its style and content in the constructor, so callers only create, show and dismiss it.
 */
package com.edu.todo.ielts.framework.views;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.galdefen.oral.R;

/** A small modal box with the loading animation, shown while a request runs. Back closes it; outside taps do not. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.FwLoadingDialog);
        setContentView(R.layout.fw_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}

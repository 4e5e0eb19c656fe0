/*
 * Tracks the soft keyboard height for one Activity by listening to layout changes of its root view
 * and comparing the root height with the window's visible frame. attach reads the navigation bar
 * height and registers the listener, and detach removes that same listener instance. Results are
 * published through the LiveData from getImeHeight, which emits on show and hide transitions and
 * when the height changes while shown. Static helpers open or close the keyboard through
 * InputMethodManager.
 */
package com.galdefen.lib.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class InputMethodHelper {
    public static final String LOG_TAG = "InputMethodHelper";
    /**
     * 当前 activity
     */
    private final Activity activity;

    /**
     * 软键盘高度
     */
    private int softInputHeight = 0;

    /**
     * 导航栏高度
     */
    private int navigationHeight = 0;

    /**
     * 软键盘是否显示
     */
    private boolean isSoftInputShowing = false;

    /**
     * 底部导航条是否显示
     */
    private boolean isNavigationBarShow= false;

    /**
     * This is set by each measurement that finds the keyboard shown, and is true only when that
     * height differs from the last stored one.
     */
    private boolean softInputHeightChanged = false;

    /**
     * 软键盘高度的 liveData
     */
    private final MutableLiveData<Integer> imeHeight = new MutableLiveData<>();

    /**
     * 监听 view 的布局变化
     */
    private final View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            View rootView = view.getRootView();
            int screenHeight = rootView.getHeight();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            // 判断底部导航条
            if (screenHeight - r.bottom == navigationHeight) {
                isNavigationBarShow = true;
            } else if (screenHeight - r.bottom == 0) {
                isNavigationBarShow = false;
            }
            // For example, with a root height of 2400, a shown navigation bar of 130 and a visible
            // bottom of 1400, the real height is 2270 and the keyboard is 870.
            int realScreenHeight = screenHeight - (isNavigationBarShow ? navigationHeight : 0);

            boolean softInputShowing;
            int softInputHeight = 0;

            if (realScreenHeight > r.bottom ) {
                // 输入框应该要显示键盘了
                softInputShowing = true;
                // 可见区域 > 底部坐标, 说明键盘显示了
                softInputHeight = realScreenHeight - r.bottom;

                // The field is reached through InputMethodHelper.this because the local variable
                // shadows it.
                if (InputMethodHelper.this.softInputHeight != softInputHeight) {
                    softInputHeightChanged = true;
                    InputMethodHelper.this.softInputHeight = softInputHeight;
                } else {
                    softInputHeightChanged = false;
                }
            } else {
                softInputShowing = false;
            }

            // 键盘高度改变了, 或者 又重新弹出来了
            if (isSoftInputShowing != softInputShowing || (softInputShowing && softInputHeightChanged)) {
                isSoftInputShowing = softInputShowing;
                imeHeight.setValue(softInputHeight);
                Log.d(LOG_TAG, "inputMethodHeight:" + softInputHeight);
            }
        }
    };

    /**
     * Construction alone does not listen, so attach must be called.
     */
    public InputMethodHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * 监听当前 activity 根布局的变化
     */
    public void attach() {
        View content = activity.findViewById(android.R.id.content);
        View view = content.getRootView();
        if (view == null) {
            return;
        }
        // The navigation height is read once per attach and is not refreshed on later layouts.
        navigationHeight = getNavigationBarHeight(view.getContext());
        view.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * 解除软键盘的监听, 在 view 销毁的时候解除监听
     */
    public void detach() {
        View content = activity.findViewById(android.R.id.content);
        View view = content.getRootView();
        // This removes the same listener field instance that attach added.
        view.removeOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * 软键盘高度的 LiveData
     */
    public LiveData<Integer> getImeHeight() {
        // It is exposed as read-only LiveData, and values are set on the thread that runs the
        // layout callback.
        return imeHeight;
    }

    /**
     * 获取当前底部导航条的高度
     */
    private static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // The platform dimension is looked up by name in the "android" package.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 打开软键盘
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 关闭软键盘
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token is used, so the view should be attached to a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader): the classic
// text header; subclasses set its texts through the protected fields.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    protected String mTextPulling = "下拉可以刷新";
    protected String mTextRefreshing = "正在刷新...";
    protected String mTextRelease = "释放立即刷新";
    protected String mTextFinish = "刷新完成";
    protected String mTextFailed = "刷新失败";
    protected boolean mEnableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
        mTitleText.setText(mTextPulling);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        // Only stored; ClassicsHeader shows a last-update-time line under the title when this is
        // on, which this stub never draws.
        mEnableLastTime = enable;
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? mTextFinish : mTextFailed);
        return super.onFinish(refreshLayout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(mTextPulling);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(mTextRelease);
                break;
            case Refreshing:
                mTitleText.setText(mTextRefreshing);
                break;
            default:
                break;
        }
    }
}

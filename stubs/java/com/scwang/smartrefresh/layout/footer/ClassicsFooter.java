// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter): the classic
// text footer; subclasses set its texts through the protected fields.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    protected String mTextPulling = "上拉加载更多";
    protected String mTextNothing = "没有更多数据了";
    protected boolean mNoMoreData = false;

    public ClassicsFooter(Context context) {
        super(context);
        mTitleText.setText(mTextPulling);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTitleText.setText(noMoreData ? mTextNothing : mTextPulling);
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // ClassicsFooter switches among its loading, release and finished texts here; this one
        // only restores the pulling text.
        if (!mNoMoreData) mTitleText.setText(mTextPulling);
    }
}

// Stand-in for XTabLayout (com.androidkun.xtablayout.XTabLayout), a customised TabLayout: here Material's
// TabLayout, which has the same setupWithViewPager.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * XTabLayout's xTab* attributes are not read; only TabLayout's attributes apply.
 */
public class XTabLayout extends TabLayout {
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

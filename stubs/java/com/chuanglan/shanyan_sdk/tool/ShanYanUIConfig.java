// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The look of the auth page (sizes and offsets in dp, text sizes in sp), read by ShanYanOneKeyActivity.
 */
public class ShanYanUIConfig {
    public View loadingView;
    public int navColor = 0xFFFFFFFF, navTextColor = 0xFF333333;
    public String navText = "";
    public boolean authNavHidden, navReturnImgHidden;
    public int navReturnBtnHeight = 24, navReturnBtnWidth = 24, navReturnBtnOffsetX = 12;
    public Drawable logo;
    public int logoWidth = 70, logoHeight = 70, logoOffsetY = 80;
    public boolean logoHidden;
    public int numberColor = 0xFF333333, numFieldOffsetY = 160, numFieldWidth = 200, numberSize = 24;
    public String logBtnText = "本机号码一键登录";
    public int logBtnTextColor = 0xFFFFFFFF, logBtnOffsetY = 280, logBtnTextSize = 15, logBtnHeight = 45, logBtnWidth = 270;
    public Drawable logBtnBackground;
    public String[] privacyText = {"同意", "、", "、", "和", ""};
    public String[][] privacies = new String[3][];
    public int privacyBaseColor = 0xFF999999, privacyLinkColor = 0xFF666666, privacyOffsetY = 380, privacyTextSize = 12;
    public boolean privacyGravityLeft;
    public int sloganTextColor = 0xFF999999, sloganOffsetY = 200, sloganTextSize = 12;
    public boolean checkBoxHidden, privacyState;
    public Drawable uncheckedImg, checkedImg;
    public final List<CustomView> customViews = new ArrayList<>();

    /** A view the app places on the page, with whether a click also closes the page. */
    public static class CustomView {
        public final View view;
        public final boolean finish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setLoadingView(View v) { c.loadingView = v; return this; }
        public Builder setNavColor(int v) { c.navColor = v; return this; }
        public Builder setNavText(String v) { c.navText = v; return this; }
        public Builder setNavTextColor(int v) { c.navTextColor = v; return this; }
        public Builder setAuthNavHidden(boolean v) { c.authNavHidden = v; return this; }
        public Builder setNavReturnImgHidden(boolean v) { c.navReturnImgHidden = v; return this; }
        public Builder setNavReturnBtnHeight(int v) { c.navReturnBtnHeight = v; return this; }
        public Builder setNavReturnBtnWidth(int v) { c.navReturnBtnWidth = v; return this; }
        public Builder setNavReturnBtnOffsetX(int v) { c.navReturnBtnOffsetX = v; return this; }
        public Builder setLogoImgPath(Drawable v) { c.logo = v; return this; }
        public Builder setLogoWidth(int v) { c.logoWidth = v; return this; }
        public Builder setLogoHeight(int v) { c.logoHeight = v; return this; }
        public Builder setLogoOffsetY(int v) { c.logoOffsetY = v; return this; }
        public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setNumFieldWidth(int v) { c.numFieldWidth = v; return this; }
        public Builder setNumberSize(int v) { c.numberSize = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
        public Builder setLogBtnImgPath(Drawable v) { c.logBtnBackground = v; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setLogBtnTextSize(int v) { c.logBtnTextSize = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
        /** The joining words around the three agreements: before, between 1-2, 2-3, before the last, after. */
        public Builder setPrivacyText(String a, String b, String c2, String d, String e) { c.privacyText = new String[]{a, b, c2, d, e}; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacies[0] = new String[]{name, url}; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacies[1] = new String[]{name, url}; return this; }
        public Builder setAppPrivacyThree(String name, String url) { c.privacies[2] = new String[]{name, url}; return this; }
        public Builder setAppPrivacyColor(int base, int link) { c.privacyBaseColor = base; c.privacyLinkColor = link; return this; }
        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean v) { c.privacyGravityLeft = v; return this; }
        public Builder setSloganTextColor(int v) { c.sloganTextColor = v; return this; }
        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }
        public Builder setSloganTextSize(int v) { c.sloganTextSize = v; return this; }
        public Builder setCheckBoxHidden(boolean v) { c.checkBoxHidden = v; return this; }
        public Builder setUncheckedImgPath(Drawable v) { c.uncheckedImg = v; return this; }
        public Builder setCheckedImgPath(Drawable v) { c.checkedImg = v; return this; }
        /** Whether the agreement box starts ticked. */
        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
        /** isFinish: a click also closes the page; the third flag (type) is not used by the stand-in. */
        public Builder addCustomView(View v, boolean isFinish, boolean type, ShanYanCustomInterface l) {
            c.customViews.add(new CustomView(v, isFinish, l));
            return this;
        }
        public ShanYanUIConfig build() { return c; }
    }
}

// Stand-in for the ShanYan one-click login SDK's auth page (com.chuanglan.shanyan_sdk), not served by
// Maven Central: a plain page built from the app's ShanYanUIConfig with the logo, the masked number,
// the login button, the agreement line with its box, the loading view and the app's custom views.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ShanYanOneKeyActivity extends Activity {
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        manager.attach(this);
        ShanYanUIConfig c = manager.config();
        RelativeLayout page = new RelativeLayout(this);
        page.setBackgroundColor(0xFFFFFFFF);

        if (!c.authNavHidden) {
            TextView nav = text(c.navText, c.navTextColor, 17);
            nav.setGravity(Gravity.CENTER);
            nav.setBackgroundColor(c.navColor);
            page.addView(nav, new RelativeLayout.LayoutParams(-1, dp(48)));
            if (!c.navReturnImgHidden) {
                TextView back = text("<", c.navTextColor, 17);
                back.setOnClickListener(v -> onBackPressed());
                page.addView(back, at(c.navReturnBtnWidth, c.navReturnBtnHeight, 12, false, c.navReturnBtnOffsetX));
            }
        }
        if (!c.logoHidden && c.logo != null) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(c.logo);
            page.addView(logo, at(c.logoWidth, c.logoHeight, c.logoOffsetY, true, 0));
        }
        TextView number = text(manager.maskedNumber(), c.numberColor, c.numberSize);
        number.setGravity(Gravity.CENTER);
        page.addView(number, at(c.numFieldWidth, -2, c.numFieldOffsetY, true, 0));
        page.addView(text("认证服务由闪验提供", c.sloganTextColor, c.sloganTextSize), at(-2, -2, c.sloganOffsetY, true, 0));

        LinearLayout privacyLine = new LinearLayout(this);
        CheckBox box = new CheckBox(this);
        box.setChecked(c.privacyState);
        if (c.checkedImg != null && c.uncheckedImg != null) {
            android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked}, c.checkedImg);
            states.addState(new int[]{}, c.uncheckedImg);
            box.setButtonDrawable(states);
        }
        box.setVisibility(c.checkBoxHidden ? View.GONE : View.VISIBLE);
        privacyLine.addView(box);
        TextView privacy = text(privacyText(c), c.privacyBaseColor, c.privacyTextSize);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacyLine.addView(privacy);
        page.addView(privacyLine, at(-1, -2, c.privacyOffsetY, !c.privacyGravityLeft, 16));

        TextView login = text(c.logBtnText, c.logBtnTextColor, c.logBtnTextSize);
        login.setGravity(Gravity.CENTER);
        if (c.logBtnBackground != null) login.setBackground(c.logBtnBackground);
        login.setOnClickListener(v -> {
            if (!c.checkBoxHidden && !box.isChecked()) {
                Toast.makeText(this, "请勾选同意服务条款", Toast.LENGTH_SHORT).show();
                return;
            }
            if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
            manager.onLoginClick();
        });
        page.addView(login, at(c.logBtnWidth, c.logBtnHeight, c.logBtnOffsetY, true, 0));

        for (ShanYanUIConfig.CustomView custom : c.customViews) {
            if (custom.view.getParent() != null) ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            custom.view.setOnClickListener(v -> {
                custom.listener.onClick(this, v);
                if (custom.finish) finish();
            });
            page.addView(custom.view);
        }
        loadingView = c.loadingView;
        if (loadingView != null) {
            if (loadingView.getParent() != null) ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView.setVisibility(View.GONE);
            page.addView(loadingView);
        }
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        OneKeyLoginManager.getInstance().onUserCancel();
        finish();
    }

    /** The carrier's terms (plain) then the app's three agreements (links), joined by the five words. */
    private CharSequence privacyText(ShanYanUIConfig c) {
        SpannableStringBuilder sb = new SpannableStringBuilder(c.privacyText[0]).append("《认证服务条款》");
        for (int i = 0; i < 3; i++) {
            String[] p = c.privacies[i];
            sb.append(c.privacyText[i + 1]);
            if (p == null) continue;
            int start = sb.length();
            sb.append("《").append(p[0]).append("》");
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p[1])));
                }
            }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(c.privacyLinkColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb.append(c.privacyText[4]);
    }

    private TextView text(CharSequence s, int color, int sp) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return t;
    }

    /** Width/height in dp (negative: MATCH/WRAP), top offset in dp, centred or at left offset x. */
    private RelativeLayout.LayoutParams at(int w, int h, int top, boolean center, int x) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w < 0 ? w : dp(w), h < 0 ? h : dp(h));
        lp.topMargin = dp(top);
        if (center) lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        else lp.leftMargin = dp(x);
        return lp;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}

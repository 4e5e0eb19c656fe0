// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
// The real SDK asks the mobile carrier for the SIM's number; this one takes the device's number from
// the system property "shanyan.phone" (the stub server sets it from its seed), shows the auth page
// ShanYanOneKeyActivity and hands out a one-time token that the app's server turns into the number.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import java.util.UUID;

public class OneKeyLoginManager {
    public static final int INIT_SUCCESS = 1022, PREFETCH_SUCCESS = 1022, FAILED = 1023;
    public static final int AUTH_OPENED = 1000, LOGIN_SUCCESS = 1000, USER_CANCEL = 1011;
    private static final String TAG = "OneKeyLoginManager";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    private Context context;
    private String phone;
    private ShanYanUIConfig config = new ShanYanUIConfig.Builder().build();
    private OneKeyLoginListener loginListener;
    private Activity authActivity;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, InitListener listener) {
        boolean ok = appId != null && !appId.isEmpty();
        if (ok) this.context = context.getApplicationContext();
        log("init " + ok);
        main.post(() -> listener.getInitStatus(ok ? INIT_SUCCESS : FAILED, ok ? "初始化成功" : "appId为空"));
    }

    /** Pre-fetches the device's number; fails before init or when the device has none. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        boolean ok = fetchNumber();
        main.post(() -> listener.getPhoneInfoStatus(ok ? PREFETCH_SUCCESS : FAILED,
                ok ? "{\"number\":\"" + maskedNumber() + "\"}" : "取号失败"));
    }

    /** Opens the auth page (pre-fetching first if needed); the open result goes to openListener. */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        // isFinish is not read here, while ShanYan uses it to close the auth page by itself once
        // the login result is delivered.
        if (!fetchNumber()) {
            main.post(() -> openListener.getOpenLoginAuthStatus(FAILED, context == null ? "未初始化" : "取号失败"));
            return;
        }
        this.loginListener = loginListener;
        context.startActivity(new Intent(context, ShanYanOneKeyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        main.post(() -> openListener.getOpenLoginAuthStatus(AUTH_OPENED, "授权页拉起成功"));
    }

    public void finishAuthActivity() {
        if (authActivity != null) authActivity.finish();
        authActivity = null;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    private boolean fetchNumber() {
        if (context == null) return false;
        if (phone == null) phone = System.getProperty("shanyan.phone");
        return phone != null && !phone.isEmpty();
    }

    private void log(String message) {
        if (debug) Log.d(TAG, message);
    }

    // ---- used by the auth page ----

    public ShanYanUIConfig config() {
        return config;
    }

    public String maskedNumber() {
        return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public void attach(Activity activity) {
        authActivity = activity;
    }

    /** The user confirmed: a fresh one-time token for the number goes to the app. */
    public void onLoginClick() {
        String token = UUID.randomUUID().toString().replace("-", "");
        log("token issued");
        loginListener.getOneKeyLoginStatus(LOGIN_SUCCESS, "{\"token\":\"" + token + "\"}");
    }

    public void onUserCancel() {
        authActivity = null;
        loginListener.getOneKeyLoginStatus(USER_CANCEL, "用户取消");
    }
}

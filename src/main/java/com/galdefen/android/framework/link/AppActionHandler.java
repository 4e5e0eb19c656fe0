/*
 * Checks a link's scheme, host and path, and drops any mismatch with a warning in the log. The
 * mini-program path goes to WxHelper with its userName and path parameters. Any other path is used
 * as an ARouter route: every query parameter is copied onto the postcard as a string extra, and
 * then it navigates from the given activity.
 */
package com.galdefen.android.framework.link;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdefen.android.wechatwrapper.WxHelper;

/**
 * Opens the app's own links, todoenapp://open/path?query. The path names the route of the target
 * screen and the query parameters become its string extras (course/own, course/detail?id=,
 * web?url=, ...); wxMiniProgram?userName=&path= opens a WeChat mini program instead.
 */
public final class AppActionHandler {
    private static final String TAG = "AppActionHandler";
    private static final String SCHEME = "todoenapp";
    private static final String HOST = "open";
    private static final String MINI_PROGRAM = "/wxMiniProgram";

    private AppActionHandler() {
    }

    public static void handleInnerAction(Activity activity, Uri uri) {
        String path = uri.getPath();
        // A path of "" or "/" names no route, so it is rejected together with the scheme and host
        // mismatches.
        if (!SCHEME.equals(uri.getScheme()) || !HOST.equals(uri.getHost()) || path == null || path.length() < 2) {
            Log.w(TAG, "Not an app link: " + uri);
            return;
        }
        if (MINI_PROGRAM.equals(path)) {
            String userName = uri.getQueryParameter("userName");
            // A missing userName skips the launch entirely; a launch that returns false is only
            // logged and is not retried.
            if (userName == null || !WxHelper.launchMiniProgram(userName, uri.getQueryParameter("path"))) {
                Log.w(TAG, "WeChat could not open " + uri);
            }
            return;
        }
        Postcard postcard = ARouter.getInstance().build(path);
        for (String name : uri.getQueryParameterNames()) {
            postcard.withString(name, uri.getQueryParameter(name));
        }
        postcard.navigation(activity);
    }
}

/*
 * Stand-in for the SensorsData SDK's SensorsDataAutoTrackHelper (the calls its Gradle plugin
 * weaves into click handlers and fragment callbacks). Only the called members. It records
 * $AppClick for clicks and $AppViewScreen when a fragment becomes visible; it sends nothing.
 */
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // The SDK also records the activity title and skips views or activities set to be
            // ignored; this stub records every click with only these properties.
            properties.put("$screen_name", screenName(view.getContext()));
            properties.put("$element_type", view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
                } catch (android.content.res.Resources.NotFoundException ignored) {
                    // an id made at run time has no name
                }
            }
            if (view instanceof TextView) {
                properties.put("$element_content", String.valueOf(((TextView) view).getText()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", properties);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", screenName(parent.getContext()));
            properties.put("$element_type", parent.getClass().getSimpleName());
            properties.put("$element_position", String.valueOf(position));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", properties);
    }

    /** The SDK only tags the fragment's view here; the screen is recorded once it shows. */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
        if (fragment instanceof Fragment) {
            Fragment f = (Fragment) fragment;
            if (!f.isHidden() && f.getUserVisibleHint()) {
                trackScreen(f);
            }
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden && fragment instanceof Fragment && ((Fragment) fragment).isResumed()) {
            trackScreen((Fragment) fragment);
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && fragment instanceof Fragment && ((Fragment) fragment).isResumed()) {
            trackScreen((Fragment) fragment);
        }
    }

    private static void trackScreen(Fragment fragment) {
        JSONObject properties = new JSONObject();
        try {
            Activity activity = fragment.getActivity();
            properties.put("$screen_name", (activity == null ? "" : activity.getClass().getName() + "|")
                    + fragment.getClass().getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SensorsDataAPI.sharedInstance().track("$AppViewScreen", properties);
    }

    private static String screenName(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == null ? "" : context.getClass().getName();
    }
}

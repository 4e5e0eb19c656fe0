// Stand-in for AndPermission 2.x (com.yanzhenjie.permission), not served by Maven Central: asks for
// runtime permissions through a headless fragment and reports the granted and the denied ones.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {
    private AndPermission() {
    }

    /**
     * The cast means a plain Activity that is not a FragmentActivity throws ClassCastException in
     * this stub, unlike AndPermission, whose with(Activity) accepts any Activity.
     */
    public static Boot with(Activity activity) {
        return new Boot((FragmentActivity) activity);
    }

    public static final class Boot {
        private final FragmentActivity activity;

        Boot(FragmentActivity activity) {
            this.activity = activity;
        }

        public Runtime runtime() {
            return new Runtime(activity);
        }
    }

    public static final class Runtime {
        private final FragmentActivity activity;

        Runtime(FragmentActivity activity) {
            this.activity = activity;
        }

        /** Each group is an array of permissions (e.g. a Permission group); all are asked together. */
        public PermissionRequest permission(String[]... groups) {
            List<String> all = new ArrayList<>();
            for (String[] group : groups) all.addAll(Arrays.asList(group));
            return new PermissionRequest(activity, all);
        }
    }

    public static final class PermissionRequest {
        private final FragmentActivity activity;
        private final List<String> permissions;
        private Action<List<String>> granted, denied;

        PermissionRequest(FragmentActivity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequest onGranted(Action<List<String>> action) {
            granted = action;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> action) {
            denied = action;
            return this;
        }

        /** Already granted: onGranted at once; otherwise the system asks and the result is reported. */
        public void start() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty()) {
                if (granted != null) granted.onAction(permissions);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "AndPermission").commitNowAllowingStateLoss();
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }

        void onResult(String[] asked, int[] results) {
            List<String> no = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (results.length <= i || results[i] != PackageManager.PERMISSION_GRANTED) no.add(asked[i]);
            }
            if (no.isEmpty()) {
                if (granted != null) granted.onAction(permissions);
            } else if (denied != null) {
                denied.onAction(no);
            }
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) request.onResult(permissions, grantResults);
        }
    }
}

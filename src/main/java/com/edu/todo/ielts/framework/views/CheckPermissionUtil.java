/*
 * Runs a runtime permission request through a headless fragment. requestPermission answers at once
 * when every permission is held. Otherwise it fills the fragment's fields and commits it
 * synchronously. The fragment's onCreate puts the explanation card over the screen and asks the
 * system. onRequestPermissionsResult takes the card and the fragment away again before it calls
 * back.
 */
package com.edu.todo.ielts.framework.views;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdefen.oral.R;

/**
 * Asks for runtime permissions. Already granted: calls back true at once. Otherwise, while the system
 * dialog is up, a card at the top of the screen says why (title and description); the callback gets
 * the result once.
 */
public final class CheckPermissionUtil {

    private static final String TAG = "fw_check_permission";

    public interface Callback {
        void onResult(boolean granted);
    }

    private CheckPermissionUtil() {
    }

    public static void requestPermission(@NonNull Activity activity, @NonNull String[] permissions,
                                         @NonNull String title, @NonNull String description,
                                         @NonNull Callback callback) {
        // Starts true and ANDs every check, so one missing permission sends the whole set to the
        // system. An empty array counts as all granted.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true);
        } else if (!(activity instanceof FragmentActivity)) {
            // No fragment to receive the system's answer; every app screen is a FragmentActivity.
            callback.onResult(false);
        } else {
            // The fields are set on this instance, not passed as arguments. A fragment the system
            // recreates therefore has a null callback, which onCreate handles by removing itself.
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = permissions;
            fragment.title = title;
            fragment.description = description;
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitNowAllowingStateLoss();
        }
    }

    /** Headless fragment that shows the explanation, asks the system and reports the answer. */
    public static class PermissionFragment extends Fragment {

        /**
         * Each fragment makes only one request, so a fixed code identifies its answer.
         */
        private static final int REQUEST_CODE = 1;

        String[] permissions;
        String title;
        String description;
        /**
         * Null once the answer has been delivered, or after recreation; both handlers check it
         * first.
         */
        Callback callback;
        private View tip;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system after the caller is gone: nobody waits for the answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The card takes its layout params from the content view but is attached by addView,
            // so it lies above the screen's own views.
            ViewGroup content = requireActivity().findViewById(android.R.id.content);
            tip = LayoutInflater.from(requireContext()).inflate(R.layout.fw_permission_tip, content, false);
            ((TextView) tip.findViewById(R.id.fw_permission_title)).setText(title);
            ((TextView) tip.findViewById(R.id.fw_permission_description)).setText(description);
            content.addView(tip);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // An empty results array comes back when the request is interrupted, and it counts as
            // denied here.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (tip != null && tip.getParent() != null) {
                ((ViewGroup) tip.getParent()).removeView(tip);
            }
            // The callback is taken and cleared before the caller is told, so a repeated delivery
            // stops at the check above.
            Callback done = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            done.onResult(granted);
        }
    }
}

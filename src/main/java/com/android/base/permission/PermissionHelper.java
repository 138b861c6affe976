package com.android.base.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The answers reach the callback through a view-less fragment added to the
 * activity, so the activity needs no code for them.
 */
public class PermissionHelper {
    private static final String TAG = "base_permission_fragment";
    private static final int REQUEST_CODE = 3001;

    /**
     * Asks for those of the permissions not granted yet. When none is missing the callback runs
     * at once.
     */
    public static void request(FragmentActivity activity, PermissionCallback callback, String... permissions) {
        PermissionFragment fragment = fragment(activity);
        fragment.permissions = permissions;
        fragment.callback = callback;
        List<String> missing = fragment.missing();
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Opens the app's page in the system settings. Back from it, the permissions of the last
     * request are checked again: onGranted, or onDenied(false, true).
     */
    public static void requestFromSettings(FragmentActivity activity, int requestCode, PermissionCallback callback) {
        PermissionFragment fragment = fragment(activity);
        fragment.callback = callback;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        fragment.startActivityForResult(intent, requestCode);
    }

    private static PermissionFragment fragment(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions = new String[0];
        PermissionCallback callback;

        List<String> missing() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            return missing;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // A fragment restored by the system has lost its callback.
            if (callback == null) return;
            if (grantResults.length == 0) {
                callback.onDenied(false, true);
                return;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    callback.onDenied(shouldShowRequestPermissionRationale(permissions[i]), false);
                    return;
                }
            }
            callback.onGranted();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (callback == null) return;
            if (missing().isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(false, true);
            }
        }
    }
}

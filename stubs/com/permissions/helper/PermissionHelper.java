package com.permissions.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission helper library, which no registry serves: holds one runtime
 * permission request (the permissions, who asks, the callback) for the activity that runs it.
 */
public class PermissionHelper {
    public final String tag = "PermissionHelper";
    public final int requestCode = 1001;
    public String[] permissions;
    public Activity activity;
    public Fragment fragment;
    public PermissionCallback callback;
    public boolean rationaleBeforeRequest;

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }

    public PermissionHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public Context getContext() {
        return activity != null ? activity : fragment.getContext();
    }

    /**
     * True when the system would explain any of the permissions before asking again.
     */
    public boolean shouldShowRationale(String[] permissions) {
        Activity host = activity != null ? activity : fragment.getActivity();
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(host, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The permissions not granted yet.
     */
    public String[] permissionsToRequest(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public void onGranted() {
        Log.d(tag, "granted");
    }

    public void onDenied(boolean bySystem) {
        Log.d(tag, bySystem ? "denied by system" : "denied");
    }

    public void onPartiallyGranted(String[] granted) {
        Log.d(tag, "partially granted: " + granted.length);
    }
}

package com.ixdalia.lishijie.acgfun.util.permission;

/**
 * Outcome of a permission request made with requestPermissionsWithRationale. Override
 * onPermissionGranted/onPermissionDenied, or the shorter onGranted/onDenied they forward to.
 */
public abstract class PermissionCallback {

    public void onPermissionGranted(int requestCode, String... permissions) {
        onGranted(requestCode, permissions);
    }

    public void onPermissionDenied(int requestCode, String... permissions) {
        onDenied(requestCode, permissions);
    }

    public void onGranted(int requestCode, String... permissions) {
    }

    public void onDenied(int requestCode, String... permissions) {
    }
}

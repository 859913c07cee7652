/*
 * Holds the permission groups the app requests and runs runtime permission requests for a Fragment
 * or Activity host. A Request checks current grants, may show a rationale dialog, then asks the
 * system; the host must pass the system's result to dispatchResult, which splits granted from
 * refused and reports to the host as a PermissionListener. The settings screen is opened with
 * SETTINGS_REQUEST_CODE so its return can be told apart from other results.
 */
package com.ixdalia.lishijie.acgfun.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission groups the app asks for, and runtime requests: with(host) builds a request that
 * explains itself before asking; the host passes the system's answer to dispatchResult, which calls
 * its PermissionListener. A permission refused for good leads to the app's settings screen
 * (request code SETTINGS_REQUEST_CODE).
 */
public class PermissionConstants {

    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * STORAGE and HOME_PERMISSIONS refer to the same array instances as PERMISSION_STORAGE and
     * PERMISSION_MAIN, so changing an element through one name shows through the other.
     */
    public static final String[] STORAGE = PERMISSION_STORAGE;
    public static final String[] PERMISSION_PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSION_MAIN = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    public static final String[] HOME_PERMISSIONS = PERMISSION_MAIN;

    /**
     * Request code of the app-settings screen opened after a refusal for good.
     */
    public static final int SETTINGS_REQUEST_CODE = 105;

    /**
     * What a page hears about its request.
     */
    public interface PermissionListener {
        void onPermissionGranted(int requestCode, String... permissions);

        void onPermissionDenied(int requestCode, String... permissions);
    }

    /**
     * True only when each listed permission is granted; a null context or array gives false, while
     * an empty array gives true because the loop finds nothing missing.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly one host field is set; Request treats the Fragment as the host when it is present.
     */
    public static Request with(Fragment fragment) {
        return new Request(fragment, null);
    }

    public static Request with(Activity activity) {
        return new Request(null, activity);
    }

    /**
     * Hands the system's answer to the host (a Fragment or Activity that is a PermissionListener).
     * All granted: onPermissionGranted. Some refused: onPermissionDenied, unless one was refused
     * for good ("don't ask again"), which first offers the settings screen.
     */
    public static void dispatchResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        // A host that does not implement PermissionListener gets no callback and no settings
        // dialog.
        if (!(host instanceof PermissionListener)) {
            return;
        }
        final PermissionListener listener = (PermissionListener) host;
        List<String> denied = new ArrayList<>();
        // Walking both arrays to the shorter length keeps a result array shorter than the
        // permission array from throwing; e.g. permissions {A, B} with results {GRANTED, DENIED}
        // leaves denied = {B}.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && grantResults.length == 0) {
            // An interrupted request reports no results: every permission counts as refused.
            for (String p : permissions) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted(requestCode, permissions);
            return;
        }
        // Only the refused permissions go on to the dialog and to onPermissionDenied, not the full
        // requested list.
        final String[] deniedArray = denied.toArray(new String[0]);
        Activity activity = activityOf(host);
        // Without an Activity, as for a fragment not attached to one, no dialog can be shown, so
        // the refusal is reported directly.
        if (activity != null && isDeniedForGood(activity, deniedArray)) {
            showSettingsDialog(host, activity, requestCode, deniedArray, listener);
        } else {
            listener.onPermissionDenied(requestCode, deniedArray);
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false for a refused permission the system will
     * no longer prompt for; one such permission is enough to treat the whole refused set as
     * refused for good.
     */
    private static boolean isDeniedForGood(Activity activity, String[] denied) {
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void showSettingsDialog(final Object host, Activity activity, final int requestCode,
                                           final String[] denied, final PermissionListener listener) {
        // A finishing Activity cannot host a dialog, so the refusal is reported without one.
        if (activity.isFinishing()) {
            listener.onPermissionDenied(requestCode, denied);
            return;
        }
        // The message is built from the request code's rationale; an unknown code yields an empty
        // text, which selects the fixed fallback message instead.
        String text = PermissionRationale.getRationale(activity, requestCode);
        // Not cancelable, so the dialog closes only through one of its two buttons and the outcome
        // is always decided by a choice.
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(text) ? "请在设置中开启所需权限" : text + "，请在设置中开启")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going to settings calls neither listener method here; only the cancel
                        // button reports the refusal.
                        openSettings(host);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPermissionDenied(requestCode, denied);
                    }
                })
                .show();
    }

    /**
     * Opens this app's details page in system settings, identified by a package URI built from the
     * host Activity's package name.
     */
    private static void openSettings(Object host) {
        Activity activity = activityOf(host);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Starting from the Fragment delivers the result to that Fragment's onActivityResult
        // rather than the Activity's.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    /**
     * Returns null for any other host type and for a fragment not attached to an Activity, since
     * getActivity() then returns null.
     */
    private static Activity activityOf(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return host instanceof Activity ? (Activity) host : null;
    }

    /**
     * One permission request. request() grants at once what is already granted, explains first
     * when the system says so (and a rationale was given), and otherwise asks the system.
     */
    public static class Request {
        private final Fragment fragment;
        private final Activity activity;
        /**
         * Left at 0 when requestCode(...) is never called.
         */
        private int requestCode;
        private String[] permissions = new String[0];
        private int positiveText = android.R.string.ok;
        private int negativeText = android.R.string.cancel;
        private String rationale;

        private Request(Fragment fragment, Activity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permissions(String[] permissions) {
            // A null array becomes empty; with no permissions, hasPermission is true, so request()
            // reports a grant at once.
            this.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public Request positiveText(int resId) {
            this.positiveText = resId;
            return this;
        }

        public Request negativeText(int resId) {
            this.negativeText = resId;
            return this;
        }

        public Request rationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public void request() {
            // The Fragment takes precedence as host, matching the order ask() uses to send the
            // system request.
            final Object host = fragment != null ? fragment : activity;
            Activity context = activityOf(host);
            if (context == null) {
                return;
            }
            // Already granted: the listener hears onPermissionGranted synchronously and no system
            // prompt appears.
            if (hasPermission(context, permissions)) {
                if (host instanceof PermissionListener) {
                    ((PermissionListener) host).onPermissionGranted(requestCode, permissions);
                }
                return;
            }
            // The rationale dialog appears only when some permission wants an explanation, a
            // rationale text was set and the Activity is not finishing; otherwise the system
            // prompt goes out directly.
            boolean explain = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                    explain = true;
                    break;
                }
            }
            if (explain && !TextUtils.isEmpty(rationale) && !context.isFinishing()) {
                new AlertDialog.Builder(context)
                        .setMessage(rationale)
                        .setCancelable(false)
                        .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting proceeds to the system prompt, whose answer reaches
                                // dispatchResult only through the host.
                                ask();
                            }
                        })
                        .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining reports every requested permission as denied without
                                // asking the system.
                                if (host instanceof PermissionListener) {
                                    ((PermissionListener) host).onPermissionDenied(requestCode, permissions);
                                }
                            }
                        })
                        .show();
            } else {
                ask();
            }
        }

        private void ask() {
            if (fragment != null) {
                // The Fragment's own requestPermissions routes the answer to that Fragment; the
                // Activity path goes through ActivityCompat.
                fragment.requestPermissions(permissions, requestCode);
            } else if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }
}

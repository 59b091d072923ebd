package com.belvenix.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions and reports the outcome to a PermissionCallback. Build one with
 * with, then call setPermissions, setCallback and finally request. request asks the system only
 * for permissions not yet granted and stores the callback in a static map under a fresh request
 * code. Results come back only when the host passes its onRequestPermissionsResult arguments to
 * the static method of the same name, which looks up the callback, removes it and calls it.
 */
public class PermissionRequest {

    /**
     * Shared across all requests. Pre-incrementing means the first code handed out is 1.
     */
    private static int requestCodeCounter = 0;
    /**
     * Static, so a callback stays reachable until its result arrives, even though the request
     * object is gone.
     */
    private static SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    private Object host; //activity or fragment
    private PermissionCallback callback;
    private String[] permissions;

    private PermissionRequest(Object host) {
        this.host = host;
    }

    /**
     * A Fragment yields its activity, which is null when the fragment is detached, and any other
     * host yields null.
     */
    private static Activity resolveActivity(Object host) {
        if (host != null) {
            if (host instanceof Activity) {
                return (Activity) host;
            } else if (host instanceof Fragment) {
                return ((Fragment) host).getActivity();
            }
        }
        return null;
    }

    public static PermissionRequest with(Activity host) {
        return new PermissionRequest(host);
    }

    private static List<String> findDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unknown codes, and codes stored with a null callback, are ignored.
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the callback runs, so each code is answered at most once.
            pendingCallbacks.remove(requestCode);
            // An interrupted request delivers no results, which grants nothing.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                // A single refusal denies the whole request. For example, results of granted and
                // denied lead to onDenied.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /**
     * Only called from request's API 23+ branch, where requestPermissions exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void dispatchRequest(Object host, String[] permissions, int requestCode) {
        if (host instanceof Activity) {
            ((Activity) host).requestPermissions(permissions, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        }
    }

    private static int nextRequestCode() {
        return ++requestCodeCounter;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // Below API 23 permissions are granted at install, so the callback succeeds without a
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            Activity activity = resolveActivity(host);
            if (activity == null) {
                throw new IllegalArgumentException(host.getClass().getName() + " is not supported");
            }
            List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
            // An empty permission array also lands here, and reports granted.
            if (deniedPermissions.isEmpty()) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                int requestCode = nextRequestCode();
                // Only the permissions still missing are sent to the system dialog.
                String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                dispatchRequest(host, deniedPermissionArray, requestCode);
                pendingCallbacks.put(requestCode, callback);
            }
        }
    }

}

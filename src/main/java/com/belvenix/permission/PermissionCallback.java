package com.belvenix.permission;

/**
 * Reports a PermissionRequest outcome: onGranted when every permission is held, otherwise
 * onDenied.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();

}

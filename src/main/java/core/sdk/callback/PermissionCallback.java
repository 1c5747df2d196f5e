/*
 * Callback that PermissionHelper.requestPermission calls with the request code it was given.
 */
package core.sdk.callback;

public interface PermissionCallback {
    void onResult(int requestCode);
}

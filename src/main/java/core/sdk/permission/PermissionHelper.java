package core.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import core.sdk.callback.PermissionCallback;

public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only when the permission is not granted yet. The answer goes to the activity, and the
     * callback gets the request code.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, PermissionCallback callback) {
        if (!hasPermission(activity, permission)) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
        if (callback != null) callback.onResult(requestCode);
    }
}

/*
 * Reports whether the activity's window has a display cutout; it answers false before Android P
 * and while the decor view has no root insets yet.
 */
package core.sdk.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class DeviceInfo {
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

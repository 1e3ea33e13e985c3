// Stand-in for PermissionsDispatcher's PermissionUtils (the app's renamed copy `permission.*`; the served AAR
// pulls androidx): permission checks on the framework's calls.
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

public class PermissionUtils {

    /**
     * Unlike PermissionsDispatcher, a permission the running Android version doesn't know is not
     * skipped, so it counts as not granted.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        for (String p : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    /** True when there is at least one result and all are granted. */
    public static boolean allGranted(int... grantResults) {
        if (grantResults.length == 0) return false;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}

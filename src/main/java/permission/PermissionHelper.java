package permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Runtime permissions: the grant state of one permission, and a request (request code 1, the one
 * WebViewActivity.onRequestPermissionsResult handles).
 */
public final class PermissionHelper {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static void request(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 1);
        }
    }
}

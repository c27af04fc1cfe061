package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class NotifyUtil {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

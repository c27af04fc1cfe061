package transfer;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import app.web.main.WebViewActivity;

/**
 * Status-bar colouring and the page text zoom shared by the web view setups.
 */
public final class TransferCallback {
    public static int textZoom = 100;   // page text zoom in percent

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Tints the status bar with the colour the finished page shows at its top (the caller reads it). */
    public static void applyPageColor(WebViewActivity activity, int color) {
        setStatusBarColor(activity, color);
    }
}

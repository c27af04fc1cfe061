package compat;

import android.view.WindowManager;

/**
 * Lets a full-screen window cover the display cutout (API 28+).
 */
public final class CutoutCompat {
    /**
     * The field exists from API 28, so callers must check the SDK level first.
     */
    public static void applyShortEdges(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}

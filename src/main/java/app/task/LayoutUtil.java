package app.task;

import android.view.View;

public final class LayoutUtil {
    /**
     * False for left-to-right and for any direction that is not right-to-left.
     */
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}

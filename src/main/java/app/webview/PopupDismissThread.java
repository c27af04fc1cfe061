package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.PopupWindow;

/** Dismisses the popup menu shown over a fullscreen video after a short pause, on the UI thread. */
public final class PopupDismissThread extends Thread {
    public static final long PAUSE_MS = 3000L;
    public final PopupWindow popup;

    public PopupDismissThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        // Sleeps on this thread and not on the UI thread. A PopupWindow must be dismissed on the
        // main thread, so the dismiss is posted.
        SystemClock.sleep(PAUSE_MS);
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}

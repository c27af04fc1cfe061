package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import app.web.main.WebViewActivity;

/** Empties the clipboard, then runs again on its handler 2 s later (0 = X5, 1 = system page). */
public final class DelayedClipboardClearer implements Runnable {
    public static final long INTERVAL_MS = 2000L;
    public final WebViewActivity activity;
    public final Handler handler;
    public final int kind;

    public DelayedClipboardClearer(WebViewActivity activity, Handler handler, int kind) {
        this.activity = activity;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty plain-text clip replaces whatever was copied.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        // Re-posts itself, so it repeats every 2 s until it is removed from the handler with
        // removeCallbacks(this).
        handler.postDelayed(this, INTERVAL_MS);
    }
}

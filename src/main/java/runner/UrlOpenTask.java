package runner;

import android.app.Activity;

import app.web.main.WebViewActivity;
import app.webview2.AppUtils;

/**
 * Runs on the main thread after handleUrl found a downloadable file: kind 3 opens the download panel for it.
 */
public final class UrlOpenTask implements Runnable {
    public final WebViewActivity host;
    public final Activity activity;
    public final String url;
    public final int kind;

    public UrlOpenTask(WebViewActivity host, Activity activity, String url, int kind) {
        this.host = host;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            AppUtils.bindButtons(activity, url);
        }
    }
}

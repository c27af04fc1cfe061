package app.dialog;

import app.task.TaskRunner;
import app.web.main.WebViewActivity;

/** The X5 page's download listener: TaskRunner kind 8 hands the URL to handleUrl off the main thread. */
public final class HandlerHolder implements com.tencent.smtt.sdk.DownloadListener {
    public WebViewActivity activity;

    public HandlerHolder(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Each download gets a new thread. A URL that kind 8 leaves unhandled comes back through
        // AppTask kind 10.
        new Thread(new TaskRunner(this, 8, url)).start();
    }
}

package ui;

import app.task.TaskRunner;
import app.web.main.WebViewActivity;

/** The system page's download listener: TaskRunner kind 9 hands the URL to handleUrl off the main thread. */
public final class BrowserClient implements android.webkit.DownloadListener {
    public WebViewActivity host;

    public BrowserClient(WebViewActivity host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new Thread(new TaskRunner(this, 9, url)).start();
    }
}

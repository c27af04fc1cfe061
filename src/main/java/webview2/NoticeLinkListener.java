package webview2;

import android.content.DialogInterface;

import app.web.main.WebViewActivity;

/**
 * The start-up notice's link button: loads the notice's address in the page.
 */
public final class NoticeLinkListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;

    public NoticeLinkListener(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadUrl(url);
    }
}

package ui;

import android.view.View;

import app.web.main.WebViewActivity;
import config.AppConfig;

/**
 * The kernel choice on the selector: kind 0 the system kernel, kind 1 (the hint) the X5 kernel unless isInValid
 * (then the configured kernel stays).
 * Closes the selector and has the page built in the chosen kernel, which loads the home page.
 */
public final class WebViewChoiceListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final boolean isInValid;
    public final int kind;

    public WebViewChoiceListener(WebViewActivity activity, boolean isInValid, int kind) {
        this.activity = activity;
        this.isInValid = isInValid;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            AppConfig.useX5WebView = false;
        } else if (!isInValid) {
            AppConfig.useX5WebView = true;
        }
        if (activity.currentWebView != null) {   // the kernel shown so far leaves the screen
            View shown = AppConfig.pullToRefresh ? (View) activity.currentWebView.getParent() : activity.currentWebView;
            shown.setVisibility(View.GONE);
        }
        activity.selectorPanel.setVisibility(View.GONE);
        activity.delayHandler.sendEmptyMessage(1);
    }
}

package app.ui;

import android.content.Intent;
import android.view.View;

import com.syderix.scanner.screens.activity.FlashlightActivity;

import app.web.main.WebViewActivity;
import webapp.browser.main.custom.CustomWebView;

/**
 * Clicks on the browser screen's buttons. mode: 4 back, 5 forward, 7 go, 8 home, 9 refresh, 10 logo (popup menu),
 * 3/6 popup items (open the page in another browser / leave), 0 scanner, 11-14 selector views (close the selector).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final int mode;

    public ActionClickListener(WebViewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        WebViewActivity activity = this.activity;
        // Chooses which of the two page views each button drives; a null currentWebView makes it
        // false.
        boolean x5 = activity.currentWebView instanceof CustomWebView;
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity, FlashlightActivity.class));
                break;
            case 3:
                activity.popupMenu.dismiss();
                // With no page, or a page without a URL yet, the last requested URL is opened
                // instead.
                String url = activity.currentWebView == null ? null
                        : x5 ? activity.x5WebView.getUrl() : activity.webViewWrapper.getUrl();
                WebViewActivity.openInBrowser(activity, url == null ? activity.currentUrl : url);
                break;
            case 4:
                // Back, forward and refresh do nothing without a page.
                if (activity.currentWebView == null) break;
                if (x5) { if (activity.x5WebView.canGoBack()) activity.x5WebView.goBack(); }
                else if (activity.webViewWrapper.canGoBack()) activity.webViewWrapper.goBack();
                // The buttons are refreshed even when there was no history step to take.
                activity.updateNavButtons();
                break;
            case 5:
                if (activity.currentWebView == null) break;
                if (x5) { if (activity.x5WebView.canGoForward()) activity.x5WebView.goForward(); }
                else if (activity.webViewWrapper.canGoForward()) activity.webViewWrapper.goForward();
                activity.updateNavButtons();
                break;
            case 6:
                activity.popupMenu.dismiss();
                activity.exitOnDoubleBack();
                break;
            case 7:
                activity.loadUrl(activity.urlInput.getText().toString());
                break;
            case 8:
                activity.loadHomeUrl();
                break;
            case 9:
                if (activity.currentWebView == null) break;
                if (x5) activity.x5WebView.reload();
                else activity.webViewWrapper.reload();
                break;
            case 10:
                activity.popupMenu.showAsDropDown(activity.logoView);
                break;
            case 11:
            case 12:
            case 13:
            // All four selector views share one action.
            case 14:
                activity.selectorPanel.setVisibility(View.GONE);
                break;
        }
    }
}

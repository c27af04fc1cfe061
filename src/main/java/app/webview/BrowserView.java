/*
 * Sets up a SystemWebView for the browser. It creates the page and chrome clients, registers a
 * JavaScript bridge, restores the saved text zoom, applies fixed WebSettings and prepares the
 * progress bar, and installs the two clients last. The chrome client and the bridge both receive
 * this object and share its progress, animator and custom-view fields. animateProgress runs one
 * progress animation at a time.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import config.AppConfig;

import java.util.ArrayList;

import app.web.main.MainApplication;
import app.web.main.StringCodec;
import app.web.main.WebViewActivity;
import webapp.browser.main.kernel.SystemWebView;

import transfer.TransferCallback;

import app.ui.PageWebClient;

public final class BrowserView {

    public final SystemWebView webView;

    public final WebViewActivity host;

    public final Context context;

    public final ProgressBar progressBar;

    public WebSettings settings;

    /**
     * Kept so that a new animateProgress call can cancel the animation still running.
     */
    public ValueAnimator progressAnimator;

    public int progress = 0;

    public View loadingView;

    public View customView;

    public WebChromeClient.CustomViewCallback customViewCallback;

    public BrowserView(WebViewActivity host, SystemWebView webView, ProgressBar progressBar, WebViewActivity context) {
        new ArrayList<>();

        PageWebClient pageWebClient = new PageWebClient(1, this);
        BrowserChromeClient browserChromeClient = new BrowserChromeClient(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        settings = webView.getSettings();

        JsBridge jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge,
                StringCodec.decodeString(decodeString("w7ljxIljY8SJdzdwbHhJUHVuNGhseElOcVlYWmhYMjlpYXU2ZmlHWEVnOGVZeDV6RWd3PT1jY8SJYWXEiw==")));

        settings.setBlockNetworkImage(false);

        // MainApplication.instance must already be set; otherwise construction fails with
        // IllegalStateException before any zoom is read.
        Context appContext = MainApplication.instance;
        if (appContext == null) throw new IllegalStateException();

        int textZoom = TransferCallback.textZoom;
        SharedPreferences prefs = AppConfig.sharedPreferences;

        if (prefs == null) {
            AppConfig.sharedPreferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        // The zoom saved under key ts takes priority, with the current TransferCallback.textZoom
        // as its default; the preferences object is created on first use.
        TransferCallback.textZoom = AppConfig.sharedPreferences.getInt("ts", textZoom);

        // Values below 50 are reset to 100 and written back with commit, which saves
        // synchronously. A stored 30 becomes 100 both in memory and in preferences, while a stored
        // 120 is kept.
        if (TransferCallback.textZoom < 50) {
            TransferCallback.textZoom = 100;
            appContext = MainApplication.instance;
            if (appContext == null) throw new IllegalStateException();

            textZoom = TransferCallback.textZoom;

            if (AppConfig.sharedPreferences == null) {
                AppConfig.sharedPreferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.sharedPreferences.edit().putInt("ts", textZoom).commit();
        }
        textZoom = TransferCallback.textZoom;
        this.settings.setTextZoom(textZoom);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);

        String ua = AppConfig.userAgent;

        // An empty configured user agent leaves the WebView's default in place.
        if (!"".equals(ua)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        settings.setCacheMode(AppConfig.cacheEnabled ?
                WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Creates the directory as a side effect; the path itself is not used
        webView.getContext()
                .getApplicationContext()
                .getDir(StringCodec.decodeString(decodeString("ZMeWxItjY8SJWW1YRWhlNmZpR1hFZzJOaFkyaGw3cCtJWmNTRDdwK0lZY1NGY2PEicecYsSN")), Context.MODE_MULTI_PROCESS)
                .getPath();

        // getDir creates the directory if it is missing, so the database path exists before
        // setDatabasePath is called.
        String dbPath = webView.getContext()
                .getDir(StringCodec.decodeString(decodeString("ZseYxI1jY8SJWm1iRWgrNmZpR1hFZzJSaGRHRmlZWE5sN3ArSVpjU0R4NWhoeEljPWNjxIllw7nEjw==")), Context.MODE_MULTI_PROCESS)
                .getPath();

        settings.setDatabasePath(dbPath);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        progressBar.setProgress(0);
        // A max of 100 lets progress percentages be set directly.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // The clients are installed only after every setting above is applied, so their first
        // callbacks see the configured WebView.
        webView.setWebViewClient(pageWebClient);
        webView.setWebChromeClient(browserChromeClient);
    }

    public static void __placeholder_never_used() {
    }

    /**
     * Base64-decodes the input and keeps the text after the first separator, up to the next one if
     * there is one. It then unescapes quotes and newlines and drops escaped carriage returns. On
     * any exception, such as invalid Base64 or a missing separator, it returns the input
     * unchanged.
     */
    public static String decodeString(String input) {
        String decodedString;
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            String text = new String(bytes);
            decodedString = text.split("cc\u0109")[1];
        } catch (Exception e) {
            return input;
        }
        return decodedString
                .replace("\\'", "'")
                .replace("\\n", "\n")
                .replace("\\r", "");
    }

    public final void animateProgress(int from, int to, int duration) {
        // Update listeners are removed before cancel, so the old animation sends no further values
        // into this object while the new one runs.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // Example: animateProgress(96, 100, 100) steps from 96 to 100 over 100 ms, slowing toward
        // the end because of the decelerate interpolator.
        progressAnimator = ValueAnimator.ofInt(from, to);

        progressAnimator.addUpdateListener(new ItemClickListener(0, this));

        progressAnimator.addListener(new DialogParams(0, this));

        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}

/*
 * Sets up an X5 web view, its settings and its progress bar for a host activity, and animates that
 * bar's progress. The constructor builds a web client and a chrome client around this object,
 * registers a JavaScript bridge, restores the text zoom from shared preferences, applies script,
 * storage, cache and display settings, and attaches the two clients last. The clients, the bridge
 * and the animation listeners are each given this object, so they can reach its public fields and
 * views. animateProgress cancels a running progress animation before it starts a new one.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;

import app.ui.BrowserWebClient;
import transfer.TransferCallback;
import config.AppConfig;

import app.web.main.MainApplication;
import app.web.main.StringCodec;
import app.web.main.WebViewActivity;
import webapp.browser.main.kernel.X5WebView;

public final class WebViewConfigurator {
    public View fullscreenView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View videoView;
    /**
     * Replaced on every animateProgress call; a running one is cancelled first.
     */
    public ValueAnimator progressAnimator;
    public int progressValue = 0;
    public final WebViewActivity host;
    public final X5WebView webView;
    public final ProgressBar progressBar;
    public final Context appContext;
    public WebSettings webSettings;

    public static void noOp(String first, String second) {
    }

    // Decodes a Base64 payload and returns its second segment; on failure the input comes back unchanged.
    public static String decodeString(String _base64) {
        try {
            // The bytes are decoded with the platform default charset, and escaped single quotes
            // are unescaped before the other two replacements run.
            return new String(Base64.decode(_base64, Base64.DEFAULT)).split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return _base64;
        }
    }

    /**
     * Both clients are built here but set on the web view only as the last two steps, after the
     * settings, focus and progress bar are ready. The activity passed as context is the one stored
     * as appContext.
     */
    public WebViewConfigurator(WebViewActivity host, X5WebView webView, ProgressBar progressBar, WebViewActivity context) {

        new ArrayList<>();
        BrowserWebClient webClient = new BrowserWebClient(1, this);
        BrowserChromeClient2 chromeClient = new BrowserChromeClient2(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.appContext = context;

        this.webSettings = this.webView.getSettings();

        // The bridge gets this object, and its script-visible name is passed through both
        // decoders.
        this.webView.addJavascriptInterface(new JsBridge2(this), StringCodec.decodeString(decodeString("")));

        this.webSettings.setBlockNetworkImage(false);

        // Preferences can't be opened without the application singleton, so construction fails
        // with IllegalStateException.
        Context appContext = MainApplication.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }

        // The current static zoom is the fallback when the preference holds no entry.
        int defaultZoom = TransferCallback.textZoom;

        // Opens the preferences lazily in multi-process mode and caches them in AppConfig for
        // later callers.
        if (AppConfig.sharedPreferences == null) {
            AppConfig.sharedPreferences = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences storedPreferences = AppConfig.sharedPreferences;

        TransferCallback.textZoom = storedPreferences.getInt("", defaultZoom);

        // A stored text zoom below 50 is reset to 100 and saved back.
        int zoom;
        // A stored 120 is used as is. A stored 30 becomes 100, and that 100 is written back with
        // commit, which saves it synchronously before setTextZoom runs.
        if (TransferCallback.textZoom >= 50) {
            zoom = TransferCallback.textZoom;
        } else {
            zoom = 100;
            TransferCallback.textZoom = 100;

            Context currentContext = MainApplication.instance;
            if (currentContext == null) {
                throw new IllegalStateException();
            }

            if (AppConfig.sharedPreferences == null) {
                AppConfig.sharedPreferences = currentContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }

            SharedPreferences savedPreferences = AppConfig.sharedPreferences;

            savedPreferences.edit().putInt("", zoom).commit();
        }

        // The static value equals zoom in both branches.
        this.webSettings.setTextZoom(TransferCallback.textZoom);

        WebSettings settings = webView.getSettings();
        // Scripts may open windows and pages may read files. Zoom controls and multiple windows
        // are off, and a wide viewport with overview mode fits pages to the screen width.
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

        String value = AppConfig.userAgent;

        // An empty configured agent keeps the web view's default user agent.
        if (!"".equals(value)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        int cacheMode;
        // One flag drives both the cache mode and the app cache. LOAD_DEFAULT follows normal cache
        // rules, while LOAD_NO_CACHE always loads from the network.
        if (AppConfig.cacheEnabled) {
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }

        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context dirContext = webView.getContext().getApplicationContext();

        value = "";
        value = StringCodec.decodeString(decodeString(value));
        // getDir creates the directory if it is absent and returns it, so the cache path always
        // exists.
        settings.setAppCachePath(dirContext.getDir(value, Context.MODE_MULTI_PROCESS).getPath());
        // The database directory comes from the view's own context, not the application context.
        dirContext = webView.getContext();

        value = "";
        value = StringCodec.decodeString(decodeString(value));
        settings.setDatabasePath(dirContext.getDir(value, Context.MODE_MULTI_PROCESS).getPath());
        // Uses the platform constant so pages loaded over HTTPS never load HTTP subresources.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Extension-only calls run only when the view reports an extension; the bundle flags are
        // passed through invokeMiscMethod.
        if (webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            value = "";
            value = StringCodec.decodeString(decodeString(value));
            bundle.putBoolean(value, true);

            bundle.putBoolean(StringCodec.decodeString(decodeString("")), false);

            bundle.putInt(StringCodec.decodeString(decodeString("")), 1);

            value = "";
            value = StringCodec.decodeString(decodeString(value));
            webView.getX5WebViewExtension().invokeMiscMethod(value, bundle);
        }

        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarFadingEnabled(false);
        }

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // Resets the bar to empty on a 0 to 100 scale before any page loads.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }

    public static String emptyString() {
        return "";
    }

    /**
     * Duration is in milliseconds. For example, animateProgress(20, 80, 500) counts from 20 to 80
     * over half a second, fast at first and slowing toward 80.
     */
    public final void animateProgress(int startProgress, int endProgress, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Update listeners are removed before cancel so the old animator stops feeding values;
            // its other listeners still get the cancel and end calls.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(startProgress, endProgress);
        // Both listeners get this object, so they can reach the progress bar and the fields.
        progressAnimator.addUpdateListener(new ItemClickListener(1, this));
        progressAnimator.addListener(new DialogParams(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}

package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.webview.WebViewConfigurator;

import transfer.TransferCallback;

import config.AppConfig;

import app.web.main.StringCodec;
import app.web.main.WebViewActivity;

final public class BrowserWebClient extends WebViewClient {

    final public int mode;
    final public Object target;

    public BrowserWebClient(final int mode, Object target) {
        this.mode = mode;
        this.target = target;
        blank();
    }

    public static String blank() {
        return "";
    }

    // Base64-decodes an embedded string and unescapes it; returns the input unchanged if decoding fails.
    public static String decodeText(String raw) {
        String afterDecode;
        try {
            Looper.getMainLooper();
            byte[] b64Decoded = Base64.decode(raw, 0);
            Parcel.obtain();
            String decoded = new String(b64Decoded);
            blank();
            discard("", "");
            afterDecode = decoded.split("")[1];
        } catch (Exception ex) {
            blank();
            return raw;
        }
        Executors.defaultThreadFactory();
        blank();
        Collections.emptySet();
        blank();
        Looper.getMainLooper();
        afterDecode = afterDecode.replace("\\'", "'");
        System.nanoTime();
        blank();
        blank();
        discard("\n", "\n");
        afterDecode = afterDecode.replace("", "\n");
        Thread.currentThread();
        blank();
        discard("", "");
        blank();
        ViewConfiguration.getPressedStateDuration();
        afterDecode = afterDecode.replace("", "");
        Collections.emptyList();
        blank();
        return afterDecode;
    }

    public static void discard(String a, String b) {
    }

    private static boolean hostMatches(String url, String entry) {
        String host = Uri.parse(url).getHost();
        String allowed = entry.trim().toLowerCase(Locale.ROOT);
        if (host == null || allowed.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(allowed) || host.endsWith("." + allowed);
    }

    @Override
    final public void onLoadResource(WebView view, String url) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(view, url);
                blank();
                break;
            default:
                super.onLoadResource(view, url);
                blank();
                break;
        }
    }

    @Override
    final public void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0: {
                super.onPageFinished(view, url);
                String themeColor = AppConfig.themeColor;
                blank();
                String extra = "";
                discard("", "");

                if ("".equals(themeColor)) {
                    Bitmap webviewBmp = view.getDrawingCache();
                    if (webviewBmp != null) {
                        int color = webviewBmp.getPixel(100, 3);
                        TransferCallback.applyPageColor((WebViewActivity) this.target, color);
                    }
                }

                final WebViewActivity self = (WebViewActivity) this.target;
                self.delayHandler.sendEmptyMessageDelayed(0, 5000L);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    self.updateNavButtons();
                }

                if (!"".equals(AppConfig.customScript)) {
                    self.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }

                if (!AppConfig.baseScriptDisabled) {
                    WebView web = self.x5WebView;
                    blank();
                    ViewConfiguration.getLongPressTimeout();
                    web.evaluateJavascript(StringCodec.decodeString(decodeText("")), null);
                }

                WebView web = self.x5WebView;
                blank();
                Collections.emptySet();
                final StringBuilder statement = new StringBuilder(StringCodec.decodeString(decodeText("")));

                if (AppConfig.extraScriptEnabled) {
                    blank();
                    discard("", "");
                    extra = StringCodec.decodeString(decodeText(""));
                }

                statement.append(extra);
                blank();
                final String javascript = statement.append(StringCodec.decodeString(decodeText(""))).toString();
                web.evaluateJavascript(javascript, null);
                blank();
            }
            break;
            default: {
                final WebViewConfigurator configurator = (WebViewConfigurator) this.target;

                configurator.progressBar.setVisibility(View.GONE);
                configurator.webView.setVisibility(View.VISIBLE);

                WebViewActivity owner = configurator.host;
                if (owner != null) {
                    owner.setUrlText(view.getTitle());
                }
                super.onPageFinished(view, url);
                blank();
            }
        }
    }

    @Override
    final public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 1: {
                WebViewActivity owner = ((WebViewConfigurator) this.target).host;
                if (owner != null) {
                    owner.setUrlText(url);
                }
                blank();
                break;
            }
            default:
                super.onPageStarted(webview, url, bitmap);
                blank();
                break;
        }
    }

    @Override
    final public void onReceivedError(WebView webview, int errorCode, String description, String url) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(webview, errorCode, description, url);
                blank();
                break;
            default:
                super.onReceivedError(webview, errorCode, description, url);
                blank();
                break;
        }
    }

    @Override
    final public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 1:
                handler.cancel();
                blank();
                break;
            default:
                super.onReceivedSslError(webview, handler, error);
                blank();
                break;
        }
    }

    @Override
    final public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (this.mode) {
            case 1:
                blank();
                return null;
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                blank();
                return response;
            }
        }
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        switch (this.mode) {
            case 1:
                return this.shouldOverrideUrlLoading(webview, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webview, request);
        }
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = true;
        switch (this.mode) {
            case 0: {
                final WebViewActivity self = (WebViewActivity) this.target;

                if (WebViewActivity.isWebUrl(self, url.toLowerCase())) {
                    String hosts = AppConfig.allowedHosts;
                    blank();
                    ViewConfiguration.getLongPressTimeout();
                    if (!hosts.equals("")) {
                        String hostList = AppConfig.allowedHosts;
                        blank();
                        Thread.currentThread();
                        boolean notListed = true;

                        for (final String allowedHost : hostList.split(",")) {
                            if (hostMatches(url, allowedHost)) {
                                notListed = false;
                                break;
                            }
                        }

                        // Hosts not in the list are opened outside the app.
                        if (notListed) {
                            WebViewActivity.openInBrowser(self.self, url);
                            return handled;
                        }
                    }
                    handled = false;
                } else {
                    WebViewActivity.openExternalUrl(self, url);
                }
                return handled;
            }
            default: {
                openPage:
                {
                    Uri uri;
                    boolean startsWith;
                    try {
                        blank();
                        if (url.startsWith(StringCodec.decodeString(decodeText("")))) {
                            break openPage;
                        }
                        blank();
                        discard("", "");
                        if (url.startsWith(StringCodec.decodeString(decodeText("")))) {
                            break openPage;
                        }
                        blank();
                        discard("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break openPage;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break openPage;
                        }
                        blank();
                        discard("", "");
                        startsWith = url.startsWith(StringCodec.decodeString(decodeText("")));
                    } catch (Exception ex) {
                        break openPage;
                    }

                    blank();
                    VelocityTracker.obtain();
                    String prefix = StringCodec.decodeString(decodeText(""));

                    // Other schemes are handed to another app through an intent.
                    try {
                        if (!startsWith) {
                            blank();
                            Locale.getDefault();
                            if (!url.startsWith(StringCodec.decodeString(decodeText("")))) {
                                blank();
                                SystemClock.uptimeMillis();
                                if (!url.startsWith("")) {
                                    blank();
                                    TimeUnit.values();
                                    if (!url.startsWith(StringCodec.decodeString(decodeText("")))) {
                                        blank();
                                        SystemClock.uptimeMillis();
                                        if (!url.startsWith(StringCodec.decodeString(decodeText("")))) {
                                            blank();
                                            discard("", "");
                                            if (!url.startsWith(StringCodec.decodeString(decodeText("")))) {
                                                blank();
                                                discard("", "");
                                                if (!url.startsWith(StringCodec.decodeString(decodeText("")))) {
                                                    blank();
                                                    discard("", "");
                                                    if (!url.startsWith(StringCodec.decodeString(decodeText("")))
                                                            && !url.startsWith(prefix)) {
                                                        blank();
                                                        discard("", "");
                                                        if (!url.startsWith(StringCodec.decodeString(decodeText("")))) {
                                                            return handled;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        blank();
                        Resources.getSystem();
                        String action = StringCodec.decodeString(decodeText(""));
                        Intent intent = new Intent(action, uri);
                        ((WebViewConfigurator) this.target).appContext.startActivity(intent);
                        return handled;
                    } catch (Exception ex) {
                        return handled;
                    }
                }

                final WebViewConfigurator configurator = (WebViewConfigurator) this.target;
                configurator.progressValue = 0;

                ProgressBar progressBar = configurator.progressBar;
                progressBar.setProgress(0);

                progressBar.setVisibility(View.VISIBLE);

                configurator.animateProgress(0, 95, 400);

                return false;
            }
        }
    }
}

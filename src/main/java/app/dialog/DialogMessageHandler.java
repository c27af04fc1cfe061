package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Locale;

import shell.res.R;

import app.ui.LongClickListener;
import app.ui.DelayedClipboardClearer;
import app.ui.BrowserWebClient;
import app.ui.PageWebClient;
import ui.BrowserClient;
import app.ui.RefreshHandler;
import app.webview.BrowserView;
import app.webview.WebViewConfigurator;
import app.webview2.ImageLongClickListener;
import app.webview2.LinkLongClickListener;
import app.webview2.ResultListener;
import config.AppConfig;

import app.web.main.StringCodec;
import com.syderix.scanner.screens.activity.FlashlightActivity;
import webapp.browser.main.custom.CustomWebView;
import webapp.browser.main.kernel.SystemWebView;
import webapp.browser.main.kernel.X5WebView;
import app.web.main.WebViewActivity;

public final class DialogMessageHandler extends Handler {
    public final Object target;
    public final int kind;

    public DialogMessageHandler(DialogInterface dialog) {
        this.kind = 0;
        this.target = new WeakReference(dialog);
        empty();
    }

    public DialogMessageHandler(ResultListener realListener) {
        this.kind = 1;
        this.target = new WeakReference(realListener);
        empty();
    }

    public DialogMessageHandler(WebViewActivity webViewActivity) {
        this.kind = 2;
        this.target = webViewActivity;
        empty();
    }

    public static String empty() { return ""; }
    public static void trace(String a, String b) {}

    public static String decodeText(String payload) {
        String text;
        try {
            byte[] decodedBytes = Base64.decode(payload, Base64.DEFAULT);
            System.nanoTime();
            String nestedDecodedString = new String(decodedBytes);
            empty();
            Thread.yield();
            String[] parts = nestedDecodedString.split("");
            Looper.getMainLooper();
            text = parts[1];
        } catch (Exception e) {
            empty();
            return payload;
        }
        Locale.getDefault();
        empty();
        trace("\\'", "\\'");
        empty();
        trace("'", "'");
        String unescaped = text.replace("\\'", "'");
        Thread.yield();
        empty();
        trace("", "");
        empty();
        trace("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        Runtime.getRuntime();
        empty();
        Collections.emptyList();
        empty();
        Collections.emptySet();
        String result = withNewlines.replace("", "");
        SystemClock.uptimeMillis();
        empty();
        return result;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.kind) {
            case 0:
                switch (msg.what) {
                    case DialogInterface.BUTTON_NEUTRAL:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE:
                        ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), msg.what);
                        break;
                    case 1:
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                }
                empty();
                return;
            case 1:
                ResultListener realListener = (ResultListener) ((WeakReference) this.target).get();
                if (realListener != null && msg != null) {
                    FlashlightActivity flashlightActivity = (FlashlightActivity) realListener;
                    int what = msg.what;
                    empty();
                    System.currentTimeMillis();
                    String toastText = StringCodec.decodeString(decodeText(""));
                    if (what == 101) {
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(flashlightActivity, toastText, Toast.LENGTH_SHORT).show();
                        }
                        flashlightActivity.finish();
                        Dialog progressDialog = flashlightActivity.progressDialog;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (what == 102) {
                        Toast.makeText(flashlightActivity, toastText, Toast.LENGTH_SHORT).show();
                        flashlightActivity.finish();
                        Dialog progressDialog2 = flashlightActivity.progressDialog;
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                    }
                }
                empty();
                return;
            default:
                switch (msg.what) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        boolean useX5WebView = AppConfig.useX5WebView;
                        empty();
                        String geolocationDirName = StringCodec.decodeString(decodeText(""));
                        empty();

                        ViewConfiguration.getPressedStateDuration();
                        String databaseDirName = StringCodec.decodeString(decodeText(""));
                        if (useX5WebView) {
                            WebViewActivity webViewActivity = (WebViewActivity) this.target;
                            webViewActivity.currentWebView = webViewActivity.findViewById(AppConfig.pullToRefresh ? R.id.ee : R.id.ec);
                            webViewActivity.x5WebView = (X5WebView) webViewActivity.currentWebView;
                            webViewActivity.x5WebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            webViewActivity.currentWebView.setLayoutParams(params);
                            if (!AppConfig.longPressDisabled) {
                                webViewActivity.currentWebView.setOnLongClickListener(new LongClickListener(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new DelayedClipboardClearer(webViewActivity, handler, 0), 2000L);
                            }
                            webViewActivity.initProgressBar();
                            webViewActivity.x5WebView.setWebViewPage(webViewActivity);
                            webViewActivity.x5WebView.setDownloadListener(new HandlerHolder(webViewActivity));
                            X5WebView x5WebView = webViewActivity.x5WebView;
                            ProgressBar progressBar = webViewActivity.progressBar;
                            WebViewActivity activity = webViewActivity.self;
                            new WebViewConfigurator(webViewActivity, x5WebView, progressBar, activity);
                            X5WebView longClickTarget = webViewActivity.x5WebView;
                            longClickTarget.setOnLongClickListener(new ImageLongClickListener(webViewActivity, longClickTarget));
                            webViewActivity.x5WebView.setWebViewClient(new BrowserWebClient(0, webViewActivity));
                            WebSettings settings = webViewActivity.x5WebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setAppCacheEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            empty();
                            trace("", "");
                            settings.setAppCachePath(webViewActivity.getDir(StringCodec.decodeString(decodeText("")), Context.MODE_PRIVATE).getPath());
                            settings.setDatabasePath(webViewActivity.getDir(databaseDirName, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(webViewActivity.getDir(geolocationDirName, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.optionalSettingsDisabled) {
                                webViewActivity.setX5Options();
                            }
                            long startTime = System.currentTimeMillis();
                            empty();
                            Looper.getMainLooper();
                            String logPrefix = StringCodec.decodeString(decodeText(""));
                            String logMessage = new StringBuilder(logPrefix).append(System.currentTimeMillis() - startTime).toString();
                            empty();
                            trace("", "");
                            TbsLog.d(StringCodec.decodeString(decodeText("")), logMessage);
                            CookieSyncManager.createInstance(webViewActivity);
                            webViewActivity.loadHomeUrl();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            WebViewActivity webViewActivity = (WebViewActivity) this.target;
                            webViewActivity.currentWebView = webViewActivity.findViewById(AppConfig.pullToRefresh ? R.id.ef : R.id.ed);
                            webViewActivity.webViewWrapper = (SystemWebView) webViewActivity.currentWebView;
                            webViewActivity.webViewWrapper.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            webViewActivity.webViewWrapper.setLayoutParams(params);
                            if (!AppConfig.longPressDisabled) {
                                webViewActivity.webViewWrapper.setOnLongClickListener(new LongClickListener(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new DelayedClipboardClearer(webViewActivity, handler, 1), 2000L);
                            }
                            webViewActivity.initProgressBar();
                            webViewActivity.webViewWrapper.setWebViewPage(webViewActivity);
                            webViewActivity.webViewWrapper.setDownloadListener(new BrowserClient(webViewActivity));
                            SystemWebView systemWebView = webViewActivity.webViewWrapper;
                            ProgressBar progressBar = webViewActivity.progressBar;
                            WebViewActivity activity = webViewActivity.self;
                            new BrowserView(webViewActivity, systemWebView, progressBar, activity);
                            SystemWebView longClickTarget = webViewActivity.webViewWrapper;
                            longClickTarget.setOnLongClickListener(new LinkLongClickListener(webViewActivity, longClickTarget));
                            webViewActivity.webViewWrapper.setWebViewClient(new PageWebClient(0, webViewActivity));
                            android.webkit.WebSettings settings = webViewActivity.webViewWrapper.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(webViewActivity.getDir(databaseDirName, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(webViewActivity.getDir(geolocationDirName, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.optionalSettingsDisabled) {
                                webViewActivity.setX5Options();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(webViewActivity);
                            webViewActivity.loadHomeUrl();
                            CookieSyncManager.getInstance().sync();
                        }
                        WebViewActivity webViewActivity2 = (WebViewActivity) this.target;
                        if (webViewActivity2.currentWebView instanceof CustomWebView) {
                            webViewActivity2.findViewById(R.id.ec).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
                            PtrClassicFrameLayout ptrClassicFrameLayout2 = webViewActivity2.findViewById(R.id.d_);
                            ptrClassicFrameLayout2.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
                            ptrClassicFrameLayout2.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout2.setPtrHandler(new RefreshHandler(this, ptrClassicFrameLayout2, 0));
                        } else {
                            webViewActivity2.findViewById(R.id.ed).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
                            PtrClassicFrameLayout ptrClassicFrameLayout = webViewActivity2.findViewById(R.id.da);
                            ptrClassicFrameLayout.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
                            ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout.setPtrHandler(new RefreshHandler(this, ptrClassicFrameLayout, 1));
                        }
                        super.handleMessage(msg);
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                        break;
                    }
                }
                empty();
                return;
        }
    }
}

package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import app.res.R;

import app.web.main.WebViewActivity;
import webapp.browser.main.kernel.SystemWebView;

public final class LinkLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public LinkLongClickListener(WebViewActivity activity, SystemWebView webView) {
        this.activity = activity;
        this.webView = webView;
        marker();
    }

    @Override
    public boolean onLongClick(View v) {
        WebViewActivity wva = (WebViewActivity) activity;
        if (!wva.checkStoragePermission()) return false;
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!AppConfig.menuEnabled) return true;
            AppConfig.load(activity);
            String[] menuItems = {activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)};
            AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(menuItems, 0, new ImageMenuListener(this, result)).create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));
            dialog.show();
            return true;
        }
        return false;
    }

    // Decodes the Base64 text, keeps the part after the separator and restores escaped characters.
    public static String decodeValue(String encoded) {
        String decodeBase64;
        try {
            byte[] decodedBytes = Base64.decode(encoded, 0);
            Collections.emptySet();
            String decode = new String(decodedBytes);
            marker();
            verifyPair("eǘć", "eǘć");
            String[] cutBase64 = decode.split("eǘć");
            Thread.yield();
            decodeBase64 = cutBase64[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        marker();
        verifyPair("\\'", "\\'");
        marker();
        verifyPair("'", "'");
        decodeBase64 = decodeBase64.replace("\\'", "'");
        Thread.yield();
        marker();
        verifyPair("\\n", "\\n");
        marker();
        TimeUnit.values();
        decodeBase64 = decodeBase64.replace("\\n", "\n");
        System.nanoTime();
        marker();
        Thread.currentThread();
        marker();
        verifyPair("", "");
        decodeBase64 = decodeBase64.replace("\\r", "");
        Resources.getSystem();
        marker();
        return decodeBase64;
    }

    public static void verifyPair(String start, String end) {}

    public static String marker() {
        return "idirs918m23nk54nsd5wmt6p1cwswc8s2c9w";
    }
}

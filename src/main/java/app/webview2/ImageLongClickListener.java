package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import config.AppConfig;
import app.res.R;

import app.web.main.WebViewActivity;
import webapp.browser.main.kernel.X5WebView;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public ImageLongClickListener(WebViewActivity activity, X5WebView webView) {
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
    public static String decodeEntry(String encoded) {
        String decodeBase64;
        try {
            System.currentTimeMillis();
            byte[] decodedBytes = Base64.decode(encoded, 0);
            Collections.emptyList();
            String decode = new String(decodedBytes);
            marker();
            checkPair("ūǔą", "ūǔą");
            String[] cutBase64 = decode.split("ūǔą");
            Executors.defaultThreadFactory();
            decodeBase64 = cutBase64[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        VelocityTracker.obtain();
        marker();
        checkPair("\\'", "\\'");
        marker();
        Executors.defaultThreadFactory();
        decodeBase64 = decodeBase64.replace("\\'", "'");
        marker();
        Locale.getDefault();
        marker();
        checkPair("\n", "\n");
        decodeBase64 = decodeBase64.replace("\\n", "\n");
        Calendar.getInstance();
        marker();
        marker();
        ViewConfiguration.getPressedStateDuration();
        decodeBase64 = decodeBase64.replace("\\r", "");
        Runtime.getRuntime();
        marker();
        return decodeBase64;
    }

    public static void checkPair(String startVal, String expected) {}

    public static String marker() {
        return "jah8zi3fnbbbhu6d";
    }
}

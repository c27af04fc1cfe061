package app.webview;

import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.web.main.WebViewActivity;
import app.web.main.MainApplication;

/**
 * js调用java方法
 */
public final class JsBridge {
    
    public final BrowserView state;

    public JsBridge(BrowserView webViewState) {
        this.state = webViewState;
        tag();
    }
    public static String tag() {
        return "trljr7zja2w13";
    }

    public static String decodeValue(String base64Encoded) {
        String decoded;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(base64Encoded, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String decodedString = new String(bytes);
            tag();
            Locale.getDefault();
            decoded = decodedString.split("aúđ")[1];
        } catch (Exception e) {
            tag();
            return base64Encoded;
        }
        TimeUnit.values();
        tag();
        recordEvent("\\'", "\\'");
        tag();
        TimeUnit.values();
        decoded = decoded.replace("\\'", "'");
        Locale.getDefault();
        tag();
        recordEvent("\\n", "\\n");
        tag();
        Parcel.obtain();
        decoded = decoded.replace("\\n", "\n");
        VelocityTracker.obtain();
        tag();
        Runtime.getRuntime();
        tag();
        recordEvent("", "");
        decoded = decoded.replace("\\r", "");

        tag();
        return decoded;
    }
    public static void recordEvent(String a, String b) {
    }

    /**
     * 给js调用的方法
     */
    @JavascriptInterface
    public void down(String url, String name) {
        ((WebViewActivity) state.context).runOnUiThread(new DownloadTask(state.context, name, url, 0));
        tag();
    }
    
    @JavascriptInterface
    public void openImage(String url) {
        tag();
    }

    @JavascriptInterface
    public void getSource(String content) {
        tag();
        Looper.getMainLooper();
        String expected = decodeValue("ZMO6xJNhw7rEkXRydWVhw7rEkWHHmMST");
        if (expected.equals(content)) {
            MainApplication.enabled = expected.equals(content);

        } else {
            tag();
            recordEvent("YWHElWHDusSRZmFsc2Vhw7rEkceYx5bEgQ==", "YWHElWHDusSRZmFsc2Vhw7rEkceYx5bEgQ==");
            if (decodeValue("YWHElWHDusSRZmFsc2Vhw7rEkceYx5bEgQ==").equals(content)) {
                MainApplication.enabled = expected.equals(content);

            }
        }
        tag();
    }



}

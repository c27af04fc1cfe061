/*
 * Exposes methods to page JavaScript: a download request, which runs as a DownloadTask on the UI
 * thread, and a source check that sets MainApplication.enabled.
 */
package app.webview;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.web.main.MainApplication;
import app.web.main.WebViewActivity;

public final class JsBridge2 {

    public final WebViewConfigurator holder;

    /**
     * JavaScript bridge calls arrive on a background thread, so the download work is posted to the
     * UI thread.
     */
    @JavascriptInterface
    public void down(String url, String name) {
        ((WebViewActivity) holder.appContext).runOnUiThread(new DownloadTask(holder.appContext, name, url, 1));
    }

    /**
     * Sets MainApplication.enabled to true when source matches the first decoded value and to
     * false when it matches the second; any other string leaves the flag unchanged.
     */
    @JavascriptInterface
    public void getSource(String source) {
        String expected = decodeString("Y2bEj8eax5bEj3RydWXHmseWxI9lx5TEkQ==");
        if (!expected.equals(source)) {
            String other = decodeString("ZsO6xJHHmseWxI9mYWxzZceax5bEj8ecx5jEkw==");
            if (other.equals(source)) {
                MainApplication.enabled = expected.equals(source);
            }
        } else {
            MainApplication.enabled = expected.equals(source);
        }
    }

    @JavascriptInterface
    public void openImage(String url) {
    }

    public JsBridge2(WebViewConfigurator holderVar) {
        holder = holderVar;
    }

    /**
     * Uses the same decoding scheme as the other classes but with its own separator; any failure
     * returns the input as given.
     */
    public static String decodeString(String input) {
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            String decodedString = new String(bytes);
            decodedString = decodedString.split("\u01da\u01d6\u010f")[1];
            return decodedString
                    .replace("\\'", "'")
                    .replace("\\n", "\n")
                    .replace("\\r", "");
        } catch (Exception e) {
            return input;
        }
    }
}

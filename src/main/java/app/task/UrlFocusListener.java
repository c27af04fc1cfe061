/*
 * Reacts to focus changes in one of two ways, chosen by kind. For kind 0 it relays the event to
 * the SearchView's stored query-text focus listener; for any other kind it drives a
 * WebViewActivity's URL field. Gaining focus empties that field when the active web view has a
 * URL. Losing focus fills it with the page title, cut to 14 characters plus an ellipsis, then
 * hides the soft keyboard. decodeText recovers stored Base64 strings, here the input-method
 * service name.
 */
package app.task;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.web.main.StringCodec;
import app.web.main.WebViewActivity;
import webapp.browser.main.custom.CustomWebView;

/** Focus listener for two places:
 *  - {@code SearchView}'s query field (kind 0 — forwards to the
 *    search view's saved {@link View.OnFocusChangeListener}), and
 *  - the main WebView activity's URL bar (any other kind — clears the
 *    field on focus and shows the shortened page title when focus is lost).
 */
public final class UrlFocusListener implements View.OnFocusChangeListener {

    public final int kind;          // 0 = SearchView, otherwise WebView activity
    /**
     * This is cast to SearchView for kind 0 and to WebViewActivity otherwise, so it must match
     * kind.
     */
    public final KeyEvent.Callback host;

    public UrlFocusListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.host = callback;
        sentinelMarker();
    }

    private void hideKeyboard(View view) {
        sentinelMarker();
        TimeUnit.values();
        // The service name comes from decoding a stored string and is cast to InputMethodManager;
        // flag 0 hides the keyboard for the view's window token.
        InputMethodManager imm =
                (InputMethodManager) ((WebViewActivity) host).getSystemService(
                        StringCodec.decodeString(decodeText("Y8eWxI1lw7rEjVpNTzh4SXZ1bjRobHhJTnBibkIxZEY5dFpYUm9iMlR1bjRobHhJUEhuR1hFaXc9PWXDusSNxavHlsSP")));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Returns a fixed marker string; calling it has no effect.
    public static String sentinelMarker () {
        return "zaiepk3nb2j";
    }

    // Decodes an obfuscated Base64 string; returns the input unchanged if it can't be decoded.
    public static String decodeText (String encoded) {
        // Uses the same scheme as ActionClickListener.decodeText but with a different
        // three-character delimiter: decode from Base64, split, keep the second piece, and on any
        // exception return the argument unchanged.
        String result;
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String decoded = new String(bytes);
            sentinelMarker();
            String delimiter = "e\u00fa\u010d";
            unusedTrace(delimiter, "e\u00fa\u010d");
            String[] parts = decoded.split("e\u00fa\u010d");
            Locale.getDefault();
            result = parts[1];
        } catch (Exception exception) {
            sentinelMarker();
            return encoded;
        }
        Thread.yield();
        sentinelMarker();
        TimeUnit.values();
        sentinelMarker();
        // Escapes are then undone: backslash-quote becomes a quote, backslash followed by n
        // becomes a newline, and backslash followed by r is dropped.
        String unescaped = result.replace("\\'", "'");
        VelocityTracker.obtain();
        sentinelMarker();
        String newlineToken = "\\n";
        unusedTrace(newlineToken, "\\n");
        sentinelMarker();
        String actualNewline = "\n";
        unusedTrace(actualNewline, "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Calendar.getInstance();
        sentinelMarker();
        String crToken = "\\r";
        unusedTrace(crToken, "\\r");
        sentinelMarker();
        Calendar.getInstance();
        String cleaned = withNewlines.replace("\\r", "");
        VelocityTracker.obtain();
        sentinelMarker();
        return cleaned;
    }

    // No-op.
    public static void unusedTrace(String message, String reference) {}

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        KeyEvent.Callback host = this.host;
        switch (kind) {
            case 0:
                SearchView sv = (SearchView) host;
                View.OnFocusChangeListener saved = sv.mOnQueryTextFocusChangeListener;
                // The relayed event names the SearchView, not the inner view whose focus changed;
                // when no listener is stored, nothing happens.
                if (saved != null) saved.onFocusChange(sv, hasFocus);
                sentinelMarker();
                break;
            default:
                WebViewActivity activity = (WebViewActivity) host;
                // With no current web view, focus changes have no effect.
                if (activity.currentWebView != null) {
                    if (hasFocus) {
                        // The URL and title are read from x5WebView when the current view is a
                        // CustomWebView, and from webViewWrapper otherwise.
                        boolean hasUrl = (activity.currentWebView instanceof CustomWebView)
                                ? activity.x5WebView.getUrl() != null
                                : activity.webViewWrapper.getUrl() != null;
                        if (hasUrl) {
                            sentinelMarker();
                            // The field is cleared only when a page URL exists, so focusing before
                            // any page has loaded keeps the existing text.
                            activity.urlInput.setText("");
                        }
                    } else {
                        String title = (activity.currentWebView instanceof CustomWebView)
                                ? activity.x5WebView.getTitle()
                                : activity.webViewWrapper.getTitle();
                        // Titles longer than 14 characters are cut: a 20-character title becomes
                        // its first 14 characters plus three dots, 17 characters in all. A title
                        // of exactly 14 characters stays as it is, and a null title skips this
                        // step.
                        if (title != null && title.length() > 14) {
                            String shortened = String.valueOf(title.subSequence(0, 14));
                            sentinelMarker();
                            unusedTrace("...", "...");
                            title = shortened + "...";
                        }
                        activity.urlInput.setText(title);
                        // The keyboard is hidden only when focus is lost, using the window token
                        // of the view that lost focus.
                        hideKeyboard(view);
                    }
                }
                sentinelMarker();
        }
    }
}

/*
 * Routes a view click to one of four behaviours picked by a fixed mode integer: running a
 * ClickAction, passing a toolbar menu item to the window callback, starting a file download for a
 * URL, or copying an EditText's text to the clipboard and showing a toast. Each constructor fixes
 * mode together with the host and subject objects. onClick casts those two fields to the types the
 * chosen branch expects, so a mismatched pairing fails with ClassCastException on click rather
 * than at construction. decodeText turns stored Base64 strings into the text used at runtime for a
 * system-service name, a download directory and messages.
 */
package app.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import action.ClickAction;
import app.web.main.StringCodec;
import app.web.main.WebViewActivity;
import app.ui.DownloadListener;
import download.DownloadInfo;
import download.SessionHolder;
import download.SessionRegistry;
import menu.TitleMenuItem;

/** Shared {@link android.view.View.OnClickListener}; what a click does depends on {@link #mode}.
 *
 *  <p>Modes:
 *  <ul>
 *    <li><b>0</b> — runs the {@link ClickAction} held in {@link #host}.</li>
 *    <li><b>1</b> — hands the toolbar's menu item to the window callback via
 *        {@code Window.Callback.onMenuItemSelected(0, item)}.</li>
 *    <li><b>2</b> — starts downloading the URL held in {@link #host} and
 *        switches the activity's start/stop buttons.</li>
 *    <li><b>any other</b> — copies the text field's contents into the
 *        clipboard and shows a toast.</li>
 *  </ul>
 */
public final class ActionClickListener implements View.OnClickListener {

    /** 0 = run action, 1 = menu item, 2 = start download, other = copy text. */
    public final int mode;
    /**
     * Per mode this holds a ClickAction (0), the TitleMenuItem built by the toolbar constructor
     * (1), the download URL as a String (2), or the Activity used for the clipboard service and
     * the toast (any other).
     */
    public final Object host;
    /**
     * Per mode this holds the ToolbarWrapper whose window callback receives the item (1), the
     * WebViewActivity whose buttons are switched (2), or the EditText whose text is copied (any
     * other); mode 0 never reads it.
     */
    public final Object subject;

    public ActionClickListener(Activity activity, EditText text) {
        // Any value outside 0 to 2 selects the copy-to-clipboard branch, and 3 is the value used
        // here.
        mode = 3;
        host = activity;
        subject = text;
        sentinelTag();
    }

    public ActionClickListener(KeyEvent.Callback callback, Object host, int mode) {
        this.mode = mode;
        // The arguments are swapped on assignment: the callback becomes subject and the host
        // argument becomes host, so for mode 2 the callback must be a WebViewActivity and host
        // must be a URL String.
        this.subject = callback;
        this.host = host;
        sentinelTag();
    }

    // Mode 1: the menu item is built from the toolbar's context and title.
    public ActionClickListener(ToolbarWrapper actionBarWrapper) {
        mode = 1;
        subject = actionBarWrapper;
        // The item stored in host is the one passed to onMenuItemSelected on every click.
        host = new TitleMenuItem(actionBarWrapper.toolbar.getContext(), actionBarWrapper.title);
        sentinelTag();
    }

    @Override
    public void onClick(View view) {
        // Each case returns right after its handler, so only one behaviour runs per click.
        switch (mode) {
            case 0:
                runAction();
                return;
            case 1:
                selectMenuItem();
                return;
            case 2:
                executeDownload();
                return;
            default:
                copyToClipboard();
        }
    }

    private void runAction() {
        ((ClickAction) host).perform();
        sentinelTag();
    }

    private void selectMenuItem() {
        ToolbarWrapper actionBarWrapper = (ToolbarWrapper) subject;
        Window.Callback cb = actionBarWrapper.windowCallback;
        // Nothing is dispatched until the wrapper has a window callback and its menu is prepared;
        // clicks made before then are dropped without any effect.
        if (cb != null && actionBarWrapper.menuPrepared) cb.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (TitleMenuItem) host);
        sentinelTag();
    }

    private void copyToClipboard() {
        Activity activity = (Activity) host;
        sentinelTag();
        unusedCheck("x5ZmxIdkw7rEgXc3cGh4Skh1bjRobHhJTmpiR2x3WW05aGNtVHVuNGhseElOang1akVrdz09ZMO6xIFjZMSH",
                "x5ZmxIdkw7rEgXc3cGh4Skh1bjRobHhJTmpiR2x3WW05aGNtVHVuNGhseElOang1akVrdz09ZMO6xIFjZMSH");
        // The service name is produced by decoding a stored string, and the result is cast to
        // ClipboardManager, so the decoded name must resolve to that service.
        ClipboardManager cm =
                (ClipboardManager) activity.getSystemService(
                        StringCodec.decodeString(decodeText("x5ZmxIdkw7rEgXc3cGh4Skh1bjRobHhJTmpiR2x3WW05aGNtVHVuNGhseElOang1akVrdz09ZMO6xIFjZMSH")));
        EditText editText = (EditText) subject;
        // The field's current text serves as both the clip label and the clip content.
        cm.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
        sentinelTag();
        System.currentTimeMillis();
        // The toast text is decoded the same way and shown for a short time with the activity as
        // context.
        Toast.makeText(
                activity,
                StringCodec.decodeString(decodeText("Y8O6xIlkw7rEgTdwK0lac1NUN3ArSVpjU0Q1cHk2NVptbzU2Q0I1YmV5NTd1UDVvdTM2TFNkNVlpdzVZbXE1WWlINXAyLzdwK0laY1NEWWNlVXhKVT1kw7rEgcO6x5rEiQ==")),
                Toast.LENGTH_SHORT).show();
        sentinelTag();
    }

    // Returns a fixed marker string; calling it has no effect.
    public static String sentinelTag () {
        return "ompa2h99zw878akr6l9cd5";
    }

    // Decodes an obfuscated Base64 string; returns the input unchanged if it can't be decoded.
    public static String decodeText (String encoded) {
        // The input is decoded from Base64, turned into a string in the platform default charset,
        // split on a three-character delimiter, and the second piece is kept; for example, a
        // decoded value of A, delimiter, B, delimiter, C yields B. If the input is not valid
        // Base64, or the decoded text has no delimiter so that parts[1] throws, the original
        // argument is returned unchanged.
        String result;
        try {
            Thread.yield();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            String decoded = new String(bytes);
            sentinelTag();
            String delimiter1 = "d\u00fa\u0101";
            unusedCheck(delimiter1, "d\u00fa\u0101");
            String[] parts = decoded.split("d\u00fa\u0101");
            System.nanoTime();
            result = parts[1];
        } catch (Exception exception) {
            sentinelTag();
            return encoded;
        }
        ViewConfiguration.getLongPressTimeout();
        sentinelTag();
        SystemClock.elapsedRealtime();
        sentinelTag();
        Parcel.obtain();
        // After the piece is extracted, escapes are undone in this order: backslash-quote becomes
        // a quote, backslash followed by n becomes a real newline, and backslash followed by r is
        // removed.
        String unescaped = result.replace("\\'", "'");
        Calendar.getInstance();
        sentinelTag();
        String newlineToken = "\\n";
        unusedCheck(newlineToken, "\\n");
        sentinelTag();
        String actualNewline = "\n";
        unusedCheck(actualNewline, "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        sentinelTag();
        String crToken = "\\r";
        unusedCheck(crToken, "\\r");
        sentinelTag();
        String actualCr = "";
        unusedCheck(actualCr, "");
        String cleaned = withNewlines.replace("\\r", "");
        System.currentTimeMillis();
        sentinelTag();
        return cleaned;
    }

    // No-op.
    public static void unusedCheck(String value, String reference) {}

    // Starts downloading the URL held in host and switches the activity's
    // start/stop buttons.
    private void executeDownload() {
        Object lock = SessionHolder.lock;
        SessionHolder holder = SessionRegistry.instance;
        String url = (String) host;
        holder.getClass();
        // Each click builds a fresh DownloadInfo for the URL, and every field below must be set
        // before start() is called.
        DownloadInfo task = new DownloadInfo(url);
        sentinelTag();
        // The target directory comes from a decoded string; pathAsDirectory marks that path as a
        // directory and fileName is left null.
        task.path = StringCodec.decodeString(decodeText(
                "x5jHmsSDZMO6xIFaV1RFamU2ZmlHWEVneTl6WkdOaGNtUXZVR2xqZEhWeVpYUHVuNGhseElOaVpNU1Bkw7rEgWTHmsSD"));
        task.pathAsDirectory = true;
        task.fileName = null;
        // Sets the callback interval to 300 and the handler's minimum interval to 400. A
        // DownloadListener holding this listener receives the task's callbacks.
        task.callbackInterval = 300;
        task.handler.options.minInterval = 400;
        task.listener = new DownloadListener(this);
        // If the newly built task already reports started, the decoded message is thrown as an
        // IllegalStateException before start() runs and before any button changes.
        if (task.started) {
            sentinelTag();
            String message = StringCodec.decodeString(decodeText("x5bHmMSFZMO6xIFaR2JFais2ZmlHWEVnMGxtSUhsdmRTQnpkR0Z5ZENCMGFHVWdkR0Z6YXlCdFlXNTFZV3hzZVN3Z2FYUWdiV1ZoYm5NZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQnpieUI1YjNVZ2JYVnpkQ0J1YjNRZ2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqY21WaFpIa29LU0J2Y2lCSmJsRjFaWFZsVkdGemF5TmxibkYxWlhWbEtDa2dZbVZtYjNKbElIbHZkU0J6ZEdGeWRDZ3BJSFJvYVhNZ2JXVjBhRzlrTGlCR2IzSWdaR1YwWVdsc09pQkpaaUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhkb1lYUWdhWE1nYW5WemRDQmhiaUJwYzI5c1lYUmxaQ0IwWVhOckxDQjViM1VnYW5WemRDQnVaV1ZrSUhSdklHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnZEc4Z2MzUmhjblFnZEdocGN5QjBZWE5yTENCMGFHRjBYQ2R6SUdGc2JDNGdTVzRnYjNSb1pYSWdkMjl5WkhNc0lFbG1JSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnZVc5MUlHMTFjM1FnYm05MElHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbFlXUjVLQ2tnYldWMGFHOWtJRzl5SUVsdVVYVmxkV1ZVWVhOckkyVnVjWFZsZFdVb0tTQnRaWFJvYjJRZ1ltVm1iM0psSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa3NJRWxtSUhsdmRTQmtieUIwYUdGMElHRnVaQ0JwWmlCMGFHVnlaU0JwY3lCMGFHVWdjMkZ0WlNCc2FYTjBaVzVsY2lCdlltcGxZM1FnZEc4Z2MzUmhjblFnWVNCeGRXVjFaU0JwYmlCaGJtOTBhR1Z5SUhSb2NtVmhaQ3dnZEdocGN5QjBZWE5ySUcxaGVTQmlaU0JoYzNObGJXSnNaV1FnWW5rZ2RHaGxJSEYxWlhWbExDQnBiaUIwYUdGMElHTmhjMlVzSUhkb1pXNGdlVzkxSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2diV0Z1ZFdGc2JIa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJJRzl5SUhSb2FYTWdkR0Z6YXlCcGN5QnpkR0Z5ZEdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnZEdobGNtVWdhWE1nWVc0Z1pYaGpaWEIwYVc5dUlHSjFjbWxsWkNCcGJpQjBhR1Z5WlN3Z1ltVmpZWFZ6WlNCMGFHbHpJSFJoYzJzZ2IySnFaV04wSUdseklITjBZWEowWldRZ2RIZHZJSFJwYldWeklIZHBkR2h2ZFhRZ1pHVmpiR0Z5WlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbGRYTmxLQ2tnT2lBeExpQjViM1VnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQnRZVzUxWVd4c2VUc2dJREl1SUhSb1pTQnhkV1YxWlNCemRHRnlkQ0IwYUdseklIUmhjMnNnWVhWMGIyMWhkR2xqWVd4c2VTN3VuNGhseElQSG1HSEVrUT09ZMO6xIFmZcSF"));
            throw new IllegalStateException(message);
        }
        task.start();
        // The buttons switch only after start() returns without throwing: the download button is
        // disabled and the stop button is enabled.
        WebViewActivity activity = (WebViewActivity) subject;
        activity.downloadButton.setEnabled(false);
        activity.stopButton.setEnabled(true);
        sentinelTag();
    }
}

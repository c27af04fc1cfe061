package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a system WebView alert or confirm. The kind fixed at construction, not the pressed
 * button, decides between confirm and cancel.
 */
public final class JsDialogListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsDialogListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 1 alert OK, 3 confirm OK; 0 alert cancel, 2 confirm cancel
        if (this.kind == 1 || this.kind == 3) {
            this.result.confirm();
        } else {
            this.result.cancel();
        }
    }
}

package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Does the same as JsDialogListener, but for the X5 kernel's JsResult. The kind, not the button,
 * picks confirm or cancel.
 */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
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

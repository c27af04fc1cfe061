package app.ui;

import android.content.DialogInterface;

import app.web.main.WebViewActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public CancelListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the chooser resolves the pending file callbacks, the same as its cancel
        // button (DialogActionListener kind 3).
        this.activity.cancelFileCallbacks();
    }
}

package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.AlertParams;
import app.dialog.DialogBase;
import app.dialog.DialogBuilder;

/**
 * Builds a page dialog from these fields. Set them before show(), because later changes do not
 * reach the built dialog.
 */
public final class JsDialog {
    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public JsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        DialogBuilder builder = new DialogBuilder(this.context);
        AlertParams params = (AlertParams) builder.params;
        params.title = this.title;
        params.message = this.message;
        params.positiveButtonText = this.positiveText;
        params.positiveButtonListener = this.positiveListener;
        params.negativeButtonText = this.negativeText;
        params.negativeButtonListener = this.negativeListener;
        // Cancelling by the back key or an outside touch is passed to the negative listener as a
        // press of the negative button.
        params.onCancelListener = cancelled -> this.negativeListener.onClick(cancelled, DialogInterface.BUTTON_NEGATIVE);
        DialogBase dialog = builder.create();
        dialog.show();
    }
}

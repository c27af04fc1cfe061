package app.dialog;

import android.os.Message;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogController alert;

    public ButtonClickListener(int kind, DialogController alert) {
        this.kind = kind;
        this.alert = alert;
    }

    @Override
    public void onClick(View v) {
        DialogController alert = this.alert;
        Message message = null;
        if (v == alert.positiveButton && alert.positiveButtonMessage != null) {
            // Message.obtain copies the stored message, so the original can be sent again on the
            // next click.
            message = Message.obtain(alert.positiveButtonMessage);
        } else if (v == alert.negativeButton && alert.negativeButtonMessage != null) {
            message = Message.obtain(alert.negativeButtonMessage);
        } else if (v == alert.neutralButton && alert.neutralButtonMessage != null) {
            message = Message.obtain(alert.neutralButtonMessage);
        }
        if (message != null) {
            message.sendToTarget();
        }
        // Every click, whether or not its button had a message, then sends what 1 with the dialog
        // to the controller's handler.
        alert.messageHandler.obtainMessage(1, alert.dialog).sendToTarget();
    }
}

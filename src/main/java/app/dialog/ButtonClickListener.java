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
        DialogController a = this.alert;
        Message m = null;
        if (v == a.positiveButton && a.positiveButtonMessage != null) {
            m = Message.obtain(a.positiveButtonMessage);
        } else if (v == a.negativeButton && a.negativeButtonMessage != null) {
            m = Message.obtain(a.negativeButtonMessage);
        } else if (v == a.neutralButton && a.neutralButtonMessage != null) {
            m = Message.obtain(a.neutralButtonMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        a.messageHandler.obtainMessage(1, a.dialog).sendToTarget();
    }
}

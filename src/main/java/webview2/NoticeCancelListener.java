package webview2;

import android.content.DialogInterface;

/**
 * The start-up notice's close button: closes it, or leaves the app when the notice may not be closed.
 */
public final class NoticeCancelListener implements DialogInterface.OnClickListener {
    public final boolean closable;

    public NoticeCancelListener(boolean closable) {
        this.closable = closable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!closable) {
            System.exit(0);
        }
    }
}

package sign;

import android.content.DialogInterface;

import app.web.main.WebViewActivity;
import config.AppConfig;

/**
 * The button of the licence dialog: asks the licence server again.
 */
public final class SignDialogListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String signId;
    public final String signUrl;

    public SignDialogListener(WebViewActivity activity, String signId, String signUrl) {
        this.activity = activity;
        this.signId = signId;
        this.signUrl = signUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.verifySignature(activity, signId, signUrl);
    }
}

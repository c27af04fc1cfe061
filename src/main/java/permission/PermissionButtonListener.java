package permission;

import android.view.View;

import app.web.main.WebViewActivity;
import download.SessionRegistry;

/** Buttons of the download panel: kind 2 (second button) stops the running download, kind 1 (third button) closes the panel. */
public final class PermissionButtonListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final int kind;

    public PermissionButtonListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            SessionRegistry.instance.stopAll();
        } else {
            activity.downloadPanel.setVisibility(View.GONE);
        }
    }
}

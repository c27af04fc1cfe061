package app.webview;

import android.content.DialogInterface;

/** The "deny" button of the page's geolocation prompt (X5 kernel): the origin stays ungranted. */
public final class GeolocationListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BrowserChromeClient2 client;

    public GeolocationListener(int kind, BrowserChromeClient2 client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the prompt. The callback is never invoked, so the origin is neither granted
        // nor remembered.
        dialog.dismiss();
    }
}

package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** The "allow" button of the page's geolocation prompt (X5 kernel). */
public final class DialogBase implements DialogInterface.OnClickListener {
    public final BrowserChromeClient2 client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    /**
     * The client is held but never used in onClick.
     */
    public DialogBase(BrowserChromeClient2 client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Grants the origin without retaining it (third argument false), so the page is asked
        // again on its next request.
        this.callback.invoke(this.origin, true, false);
    }
}

package app.webview2;

import android.app.Activity;
import android.content.DialogInterface;

import app.web.main.WebViewActivity;

/** The image long-press menu {b4 save, b8 show in this page, b7 open in another browser, ai cancel}; every choice closes it. */
public final class ImageMenuListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;

    public ImageMenuListener(ImageLongClickListener owner, com.tencent.smtt.sdk.WebView.HitTestResult result) {
        this.activity = owner.activity;
        // For an image hit, getExtra() holds the image's URL. It can be null.
        this.url = result.getExtra();
    }

    public ImageMenuListener(LinkLongClickListener owner, android.webkit.WebView.HitTestResult result) {
        this.activity = owner.activity;
        this.url = result.getExtra();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the item's position in the menu: 0 saves, 1 shows the image here and 2 opens
        // another browser. Position 3 (cancel) and any other position only close the menu.
        switch (which) {
            case 0:
                AppUtils.bindButtons(activity, url);
                break;
            case 1:
                ((WebViewActivity) activity).loadUrl(url);
                break;
            case 2:
                WebViewActivity.openInBrowser((WebViewActivity) activity, url);
                break;
            default:
                break;
        }
        // Runs after every choice, cancel included.
        dialog.dismiss();
    }
}

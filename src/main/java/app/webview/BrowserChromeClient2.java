/*
 * Handles the X5 WebView's browser-chrome callbacks for a page set up by a WebViewConfigurator,
 * whose fields this class reads and writes as shared state. JavaScript alerts, confirms and
 * geolocation prompts become JsDialog instances, and the dialogs' listeners complete the page's
 * request. Progress updates drive the holder's progress bar and reveal the WebView, and titles go
 * to the hosting WebViewActivity. onShowCustomView moves a full-screen view into the activity's
 * decor view, and onHideCustomView later undoes that using the view and callback stored on the
 * holder, so the two calls must pair.
 */
package app.webview;

import app.webview2.AnalyticsEvent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import browser.app.R;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.web.main.MainApplication;
import app.web.main.StringCodec;
import app.web.main.WebViewActivity;

import app.task.TaskRunner;

import app.ui.JsDialog;

public final class BrowserChromeClient2 extends WebChromeClient {

    public final WebViewConfigurator holder;

    @Override
    public View getVideoLoadingProgressView() {

        // Inflated once and cached on the holder, so later calls return the same view; the null
        // root leaves it without a parent, so the WebView can attach it.
        if (holder.videoView == null) {
            holder.videoView = LayoutInflater.from(holder.appContext).inflate(R.layout.ag, null);
        }

        return holder.videoView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        final WebViewConfigurator configurator = holder;

        String promptStart = StringCodec.decodeString(decodeString(""));

        try {
            JsDialog jsDialog = new JsDialog(configurator.appContext);
            jsDialog.title = configurator.appContext.getString(R.string.au);
            jsDialog.message = promptStart + Uri.parse(origin).getHost() + StringCodec.decodeString(decodeString(""));
            jsDialog.positiveText = StringCodec.decodeString(decodeString(""));
            // Only the positive listener gets the callback and origin; the negative listener is
            // built from a code and this client alone.
            jsDialog.positiveListener = new DialogBase(this, callback, origin);
            jsDialog.negativeText = StringCodec.decodeString(decodeString(""));
            jsDialog.negativeListener = new GeolocationListener(0, this);
            jsDialog.show();
        } catch (Exception ignored) {
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        // With native video on, onShowCustomView never stores a full-screen view, so there is
        // nothing to undo; a null view likewise means no full-screen session is active.
        if (AppConfig.nativeVideo) return;
        final WebViewConfigurator configurator = holder;
        if (configurator.fullscreenView == null) {
            return;
        }
        Context context = configurator.appContext;
        // Picks portrait when AppConfig.screenOrientation differs from the decoded setting and
        // landscape when it matches.
        int orientation = !AppConfig.screenOrientation.equals(decodeString("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        ((Activity) context).setRequestedOrientation(orientation);
        // The teardown reverses onShowCustomView: the view is hidden and removed from the decor
        // view, and the field is cleared so a later show starts fresh. The WebView is then told
        // through the stored callback and made visible again.
        configurator.fullscreenView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(configurator.fullscreenView);
        configurator.fullscreenView = null;
        configurator.customViewCallback.onCustomViewHidden();
        configurator.webView.setVisibility(View.VISIBLE);
        if (context instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) context;
            activity.setFullScreen(AppConfig.fullScreen);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        Context context = holder.appContext;
        // Returning true claims the alert, so the dialog's listeners must complete jsResult; if
        // building or showing the dialog throws, the result is cancelled so the script is not left
        // waiting.
        try {
            JsDialog jsDialog = new JsDialog(context);
            jsDialog.title = context.getString(R.string.au);
            jsDialog.message = message;
            jsDialog.positiveText = context.getString(R.string.ak);
            jsDialog.positiveListener = new JsResultListener(jsResult, 1);
            jsDialog.negativeText = context.getString(R.string.ai);
            jsDialog.negativeListener = new JsResultListener(jsResult, 0);
            jsDialog.show();
        } catch (Exception ignored) {
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        // Works like onJsAlert but uses a different title and its own pair of listener codes.
        JsDialog jsDialog = new JsDialog(holder.appContext);
        Context context = holder.appContext;

        jsDialog.title = context.getString(R.string.av);
        jsDialog.message = message;
        jsDialog.positiveText = context.getString(R.string.ak);
        jsDialog.positiveListener = new JsResultListener(jsResult, 3);
        jsDialog.negativeText = context.getString(R.string.ai);
        jsDialog.negativeListener = new JsResultListener(jsResult, 2);
        jsDialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ((Activity)
                holder.appContext)
                .runOnUiThread(new TaskRunner(this, 11, request));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebViewConfigurator configurator = holder;
        int currentProgress = configurator.progressValue;

        // Near completion the bar animates to full: with progressValue 96 and newProgress 45,
        // animateProgress(96, 100, 100) runs over 100 ms. Both conditions are needed, so an early
        // callback of 10 does not finish a bar that stands at 96.
        if (currentProgress >= 95 && newProgress >= 40) {
            configurator.animateProgress(currentProgress, 100, 100);
        }

        // From 40 percent the bar is hidden, and from 60 percent the WebView is shown; each check
        // skips the call when the view is already in that state.
        if (newProgress >= 40 && configurator.progressBar.getVisibility() == View.VISIBLE) {
            configurator.progressBar.setVisibility(View.GONE);
        }

        if (newProgress >= 60 && configurator.webView.getVisibility() != View.VISIBLE) {
            configurator.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewActivity host = holder.host;
        if (host != null) {
            host.setPageTitle(title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(final View view, IX5WebChromeClient.CustomViewCallback callback) {
        // The EventBus post and the two MainApplication flags come before any view work, so they
        // also happen in the native-video case and the duplicate case below.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        MainApplication.inFullscreenVideo = MainApplication.enabled = true;
        final WebViewConfigurator configurator = holder;
        Context context = configurator.appContext;
        if (context instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) context;
            activity.setFullScreen(true);
        }
        if (AppConfig.nativeVideo) {
            callback.onCustomViewHidden();
        } else {
            configurator.webView.setVisibility(View.GONE);
            // A full-screen view is already in place, so the new one is dismissed and the method
            // returns before the popup step, keeping the first view and its callback.
            if (configurator.fullscreenView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }

            // A View can have only one parent, so addView would throw if the custom view were
            // still attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            final LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Stored on the holder, together with the callback below, so onHideCustomView can find
            // and remove it.
            configurator.fullscreenView = view;

            ((ViewGroup) ((Activity) context)
                    .getWindow()
                    .getDecorView())
                    .addView(configurator.fullscreenView, layoutParameters);

            configurator.customViewCallback = callback;
        }
        // This branch casts the context to WebViewActivity without the instanceof check used
        // above, so the popup option needs that activity type.
        if (AppConfig.showPopup) {
            WebViewActivity activity = (WebViewActivity) context;
            PopupWindow popupMenu = activity.popupMenu;
            popupMenu.showAsDropDown(activity.findViewById(R.id.dm));
            new PopupDismissThread(popupMenu).start();
        }
        super.onShowCustomView(view, callback);
    }

    /**
     * Returning true tells the WebView the app will deliver the result through filePathCallback;
     * the callback is stored on the activity before its menu is shown.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ((WebViewActivity) holder.appContext).filesCallback = filePathCallback;
        ((WebViewActivity) holder.appContext).showMenu();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        ((WebViewActivity) holder.appContext).fileCallback = uploadMsg;
        ((WebViewActivity) holder.appContext).showMenu();
    }

    public BrowserChromeClient2(WebViewConfigurator webViewConfigurator) {
        super();
        holder = webViewConfigurator;
        new ArrayList<>();
    }

    /**
     * Base64-decodes the input, splits the text and keeps the second piece, then applies the
     * replacements. Any exception, such as invalid Base64 or a split with fewer than two pieces,
     * returns the input unchanged.
     */
    public static String decodeString(String input) {
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            String decodedString = new String(bytes);
            decodedString = decodedString.split("")[1];
            return decodedString
                    .replace("\\'", "'")
                    .replace("", "\n")
                    .replace("", "");
        } catch (Exception e) {
            return input;
        }
    }
}

package app.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.ui.JsDialog;
import app.task.TaskRunner;
import app.webview2.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.R;

import app.web.main.WebViewActivity;
import app.web.main.MainApplication;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页文件选择：在onShowFileChooser回调中弹出选择框让用户选择文件
 */
public final class BrowserChromeClient extends WebChromeClient
{
    public final BrowserView state;
    public static final int initialState = 0;
    public BrowserChromeClient(BrowserView webViewState)
    {
        this.state = webViewState;
        
        @SuppressWarnings("unused")
		java.util.List<Void> drop = new ArrayList<Void>();
    }
    
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams)
    {
        WebViewActivity activity = (WebViewActivity) state.context;
        activity.systemFileCallback = callback;
        activity.showMenu();
        return true;
    }
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        AnalyticsEvent analytics = new AnalyticsEvent(332341);
        EventBus.getDefault().post(analytics);
        MainApplication.enabled = true;
        
        MainApplication.inFullscreenVideo = true;
        if (state.context instanceof WebViewActivity)
        {
            WebViewActivity activity = (WebViewActivity) state.context;
            activity.setFullScreen(true);
        }
        if (AppConfig.nativeVideo)
        {
            callback.onCustomViewHidden();
        }
        else
        {
            state.webView.setVisibility(View.GONE);
            if (state.customView != null)
            {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            state.customView = view;
            ((ViewGroup) ((Activity) state.context).getWindow().getDecorView()).addView(state.customView, layoutParameters);
            state.customViewCallback = callback;
        }
        if (AppConfig.showPopup)
        {
            WebViewActivity activity = (WebViewActivity) state.context;
            PopupWindow popupMenu = activity.popupMenu;
            popupMenu.showAsDropDown(activity.findViewById(R.id.popup_anchor));
            new PopupDismissThread(popupMenu).start();
        }
        super.onShowCustomView(view, callback);
    }
    
    @Override
    public void onHideCustomView()
    {
        if (!AppConfig.nativeVideo)
        {
            if (state.customView == null)
            {
                return;
            }
            Activity activity = (Activity) state.context;
            String screenOrientation = AppConfig.screenOrientation;
            activity.setRequestedOrientation(!screenOrientation.equals(decodeText("x5bHmsSPZcecxI1mYWxzZWXHnMSNw7rHmsSP")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            state.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) state.context).getWindow().getDecorView()).removeView(state.customView);
            state.customView = null;
            state.customViewCallback.onCustomViewHidden();
            state.webView.setVisibility(View.VISIBLE);
            if (state.context instanceof WebViewActivity)
            {
                ((WebViewActivity) state.context).setFullScreen(AppConfig.fullScreen);
            }
        }
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        try
        {
            JsDialog builder = new JsDialog(state.context);
            builder.title = state.context.getString(R.string.alert_title);
            builder.message = message;
            builder.positiveText = state.context.getString(R.string.positive_button);
            builder.positiveListener = new JsDialogListener(result, 1);
            builder.negativeText = state.context.getString(R.string.negative_button);
            builder.negativeListener = new JsDialogListener(result, 0);
            builder.show();
        }
        catch (Exception e)
        {
            result.cancel();
        }
        return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, String msg, final JsResult result)
    {
        JsDialog builder = new JsDialog(state.context);
        builder.title = state.context.getString(R.string.confirm_title);
        builder.message = msg;
        builder.positiveText = state.context.getString(R.string.positive_button);
        builder.positiveListener = new JsDialogListener(result, 3);
        builder.negativeText = state.context.getString(R.string.negative_button);
        builder.negativeListener = new JsDialogListener(result, 2);
        builder.show();
        return true;
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
        WebViewActivity activity = state.host;
        if (activity != null)
        {
            activity.setPageTitle(title);
        }
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }
    

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        super.onReceivedIcon(view, icon);
        
    }
    
    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
    {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }
    
    /** 返回视频加载完成前显示的视图 */
    @Override
    public View getVideoLoadingProgressView()
    {
        if (state.loadingView == null)
        {
            state.loadingView = LayoutInflater.from(state.context).inflate(R.layout.video_loading_progress, null);
        }
        return state.loadingView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        int currentProgress = state.progress;
        if (currentProgress >= 95 && newProgress >= 40)
        {
            state.animateProgress(currentProgress, 100, 100);
        }
        if (newProgress >= 40 && state.progressBar.getVisibility() == View.VISIBLE)
        {
            state.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && state.webView.getVisibility() != View.VISIBLE)
        {
            state.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        
        
    }
    @Override
    public void onPermissionRequest(final PermissionRequest request)
    {
        Activity activity = (Activity) state.context;
        activity.runOnUiThread(new TaskRunner(this, 10, request));
        
        
    }

    public static String marker()
    {
        return "dr3g1b6tj7hfm8g8ebl155ye05rmd";
    }

    public static void noop(String value, String marker)
    {
    }

    public static String decodeText(String encoded)
    {
        String value;
        try
        {
            Collections.emptySet();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(data);
            marker();
            noop("e\u01dc\u010d", "e\u01dc\u010d");
            String[] parts = decoded.split("e\u01dc\u010d");
            Looper.getMainLooper();
            value = parts[1];
        }
        catch (Exception e)
        {
            marker();
            return encoded;
        }
        Calendar.getInstance();
        marker();
        Collections.emptySet();
        marker();
        noop("'", "'");
        String temp = value.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        marker();
        marker();
        noop("\n", "\n");
        String temp1 = temp.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        noop("\\r", "\\r");
        marker();
        noop("", "");
        String temp2 = temp1.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        marker();
        return temp2;
    }

}

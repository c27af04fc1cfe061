/*
 * Runs a browser shell activity that shows pages in either the Tencent X5 engine or a system
 * WebView wrapper, with an address bar, navigation buttons, an engine selector panel, a popup menu
 * and a download panel. onCreate reads static AppConfig values to set up window flags,
 * orientation, permissions, notice and signature dialogs, analytics and click listeners. The
 * active engine is held in currentWebView, and loadUrl, updateNavButtons, onBackPressed, onKeyDown
 * and the file-upload handlers branch on whether it is a CustomWebView (X5) or not. Upload results
 * flow from onActivityResult into fileCallback, filesCallback or systemFileCallback, each cleared
 * after it is answered. Static helpers send URLs to external apps or to an installed browser.
 */
package app.web.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ActionClickListener;
import app.ui.CancelListener;
import app.ui.CountdownTimer;
import app.ui.DialogActionListener;
import app.ui.EnterKeyListener;
import app.ui.JsDialog;
import ui.WebViewChoiceListener;

import app.dialog.AlertParams;
import app.dialog.DialogBase;
import app.dialog.DialogBuilder;
import app.dialog.DialogMessageHandler;

import app.webview2.AnalyticsEvent;
import app.webview2.AppConfigTable;
import app.webview2.AppUtils;
import webview2.NoticeCancelListener;
import webview2.NoticeLinkListener;
import webview2.StatisticsTask;

import task.InputTouchListener;
import app.task.TaskRunner;
import app.task.UrlFocusListener;
import task.UrlTextWatcher;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import compat.CutoutCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import settings.AppSettings;

import permission.PermissionHelper;

import sign.SignDialogListener;

import transfer.TransferCallback;

import runner.UrlOpenTask;

import config.AppConfig;

import shell.app.R;

import webapp.browser.main.custom.CustomWebView;
import webapp.browser.main.kernel.SystemWebView;
import webapp.browser.main.kernel.X5WebView;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * WebView 页面。
 */
public class WebViewActivity extends Activity {
    /**
     * Static, so it is shared by every instance; exitOnDoubleBack measures the gap from it, and
     * its initial 0 makes the first back press always count as a first press.
     */
    public static long lastBackPressTime = 0;
    /**
     * Filled once in the static initializer with two strings, each made by running an encoded
     * value through decodeBase64 and then StringCodec.decodeString.
     */
    public static final String[] lookupKeys;
    static {
        placeholder();
        Locale.getDefault();
        String[] keys = new String[2];
        keys[0] = StringCodec.decodeString(decodeBase64(""));
        placeholder();
        trace("", "");
        keys[1] = StringCodec.decodeString(decodeBase64(""));
        lookupKeys = keys;
        placeholder();
    }
    /**
     * Points at the same Handler object as MainApplication.mainHandler, read once when the
     * instance is constructed.
     */
    public final Handler mainHandler = MainApplication.mainHandler;
    /**
     * Holds the home URL picked by loadHomeUrl, including its appended query parameter; loadUrl
     * does not update it.
     */
    public String currentUrl = "";
    public ViewGroup selectorPanel;                    // 内核选择面板
    public ImageButton backButton, forwardButton;
    public ImageButton refreshButton;        // 刷新按钮
    public ImageButton homeButton;           // 主页按钮
    public ImageView logoView;               // 标志图片
    public EditText urlInput;                // 输入地址栏
    public ImageButton goButton;             // “前往”按钮
    /**
     * Null until initProgressBar runs; setFullScreen looks the bar up by id instead of reading
     * this field.
     */
    public ProgressBar progressBar = null;               // 加载进度条
    public LinearLayout bottomBar;                  //底部控制栏
    // 权限获取
    public boolean storagePermissionFlag = false;
    public FrameLayout webContainer;            //系统内核承载布局
    public WebView systemWebView;                //系统内核
    public FrameLayout x5Container;             //腾讯X5内核承载布局
    public X5WebView x5WebView;                  //腾讯X5内核
    /**
     * System-engine wrapper, used whenever currentWebView is not a CustomWebView, so it must be
     * non-null in that case before navigation methods run.
     */
    public SystemWebView webViewWrapper;
    public TextView hintView;
    /**
     * Set to this in onCreate; the dialog branch of exitOnDoubleBack and setFullScreen reach
     * strings and the window through it, so they need onCreate to have run.
     */
    public WebViewActivity self;           //主类
    /**
     * Target of a camera capture; onActivityResult hands it to the pending upload callback when
     * request code 11 returns RESULT_OK.
     */
    public Uri cameraUri;//文件上传-拍照
    /**
     * Active engine view; methods test it with instanceof CustomWebView to pick x5WebView and
     * otherwise use webViewWrapper. While it is null, loadUrl returns at once and onNewIntent
     * ignores new URLs.
     */
    public ViewGroup currentWebView;                 //当前使用的为WEBVIEW
    /**
     * onCreate queues message 1 on it 10 ms after setup, and onDestroy clears everything still
     * queued.
     */
    public final DialogMessageHandler delayHandler = new DialogMessageHandler(this);   //消息处理
    /**
     * Kept to at most one: checkStoragePermission dismisses the previous dialog before building a
     * new one.
     */
    public DialogBase permissionDialog;                    //权限对话框
    public PopupWindow popupMenu;                           //右上角菜单
    public View downloadPanel;                       //下载面板
    public TextView titleView;                       //下载面板标题
    public Button downloadButton, stopButton, closeButton; //下载面板上的按钮：下载、停止、关闭
    /**
     * Set in onCreate only when the launching intent carries an http or https URI; loadHomeUrl
     * then loads it in place of the home URL.
     */
    public URL startUrl;
    /**
     * Single-file X5 upload callback; answered with one Uri or null and then cleared.
     */
    public ValueCallback fileCallback;
    /**
     * Multi-file X5 upload callback; answered with a Uri array or null and then cleared.
     */
    public ValueCallback filesCallback;
    /**
     * Upload callback for the system engine; answered with a Uri array or null and then cleared.
     */
    public android.webkit.ValueCallback systemFileCallback;

    public WebViewActivity() {
        placeholder();
        ViewConfiguration.getPressedStateDuration();
        placeholder();
    }

    /**
     * Returns true as soon as url starts with one of four decoded prefixes, checked in order; a
     * null url throws NullPointerException at the first startsWith.
     */
    public static boolean isWebUrl(WebViewActivity activity, String url) {
        placeholder();
        trace("", "");
        if (url.startsWith(StringCodec.decodeString(decodeBase64("")))) {
            return true;
        }
        placeholder();
        Thread.yield();
        if (url.startsWith(StringCodec.decodeString(decodeBase64("")))) {
            return true;
        }
        placeholder();
        trace("", "");
        if (url.startsWith(StringCodec.decodeString(decodeBase64("")))) {
            return true;
        }
        placeholder();
        trace("", "");
        return url.startsWith(StringCodec.decodeString(decodeBase64("")));
    }

    // 启动外部应用处理 url
    public static void openExternalUrl(WebViewActivity activity, String url) {
        try {
            // Parses with intent-URI syntax, so both plain scheme links and intent: links become
            // an Intent; a malformed URI throws URISyntaxException, which the catch logs under the
            // tag "==".
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing component and selector leaves only implicit resolution
            // among activities that accept browsable intents, so the parsed link cannot name an
            // explicit target.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // When nothing resolves the parsed intent, it is replaced by a fresh intent with the
            // raw URL as data; which decoded action it gets depends on whether the URL contains a
            // decoded marker.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                placeholder();
                trace("", "");
                if (url.contains(StringCodec.decodeString(decodeBase64("")))) {
                    placeholder();
                    trace("", "");
                    String action = StringCodec.decodeString(decodeBase64(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                }
                else {
                    placeholder();
                    trace("", "");
                    String action = StringCodec.decodeString(decodeBase64(""));
                    Uri uri = Uri.parse(url);
                    intent = new Intent(action, uri);
                }
            }
            // Starting can still fail with ActivityNotFoundException when the fallback intent has
            // no handler either; the catch below then logs the message.
            activity.startActivity(intent);
        } catch (Exception e) {
            placeholder();
            trace("==", "==");
            Log.e("==", e.getMessage());
        }
        placeholder();
    }

    /**
     * Looks for an installed activity whose app label contains one of three decoded names and
     * opens the URL there by explicit class; otherwise shows a system chooser.
     */
    public static void openInBrowser(WebViewActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        placeholder();
        String queryAction = StringCodec.decodeString(decodeBase64(""));
        Intent webIntent = new Intent(queryAction, null);
        placeholder();
        System.currentTimeMillis();
        webIntent.addCategory(StringCodec.decodeString(decodeBase64("")));
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the same ones
        // an implicit startActivity could reach.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(webIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        placeholder();
        trace("", "");
        String viewAction = StringCodec.decodeString(decodeBase64(""));
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                // Labels are lowercased with Locale.ROOT so matching does not change with the
                // device language, as it could for the letter "I" under a Turkish locale.
                String appLabel = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                placeholder();
                ViewConfiguration.getLongPressTimeout();
                // A candidate is skipped only when its label contains none of the three
                // substrings; the first match in query order is launched by package and class name
                // and the method returns.
                if (!appLabel.contains(StringCodec.decodeString(decodeBase64("")))) {
                    placeholder();
                    trace("", "");
                    if (!appLabel.contains(StringCodec.decodeString(decodeBase64("")))) {
                        placeholder();
                        Parcel.obtain();
                        if (!appLabel.contains(StringCodec.decodeString(decodeBase64("")))) {
                            continue;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setAction(viewAction);
                intent.setData(Uri.parse(url));
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(intent);
                placeholder();
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(viewAction);
        intent.setData(Uri.parse(url));
        // The chooser is shown only when some activity can view the URL; with no handler nothing
        // is started and no exception is thrown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aj)));
        }
        placeholder();
    }

    /**
     * Returns the empty string and has no side effects.
     */
    public static String placeholder() {
        return "";
    }

    /**
     * Compares the scheme case-insensitively, so "HTTPS" passes; a URI with no scheme has a null
     * scheme and yields false.
     */
    private static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Has an empty body, so calls to it do nothing.
     */
    public static void trace(String first, String second) {}

    /**
     * Decodes Base64 with flags 0 (the default alphabet) and then post-processes the text; any
     * exception during decoding or indexing returns the input unchanged.
     */
    public static String decodeBase64(String encodeStr) {
        String str;
        try {
            Resources.getSystem();
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below handles.
            byte[] decoded = Base64.decode(encodeStr, 0);
            String decodedStr = new String(decoded);
            placeholder();
            trace("", "");
            String decodedArr[] = decodedStr.split("");
            Parcel.obtain();
            // Index 1 throws ArrayIndexOutOfBoundsException when the split gives fewer than two
            // parts, which also takes the catch path.
            str = decodedArr[1];
        } catch (Exception e) {
            placeholder();
            return encodeStr;
        }
        Executors.defaultThreadFactory();
        placeholder();
        trace("\\'", "\\'");
        placeholder();
        trace("'", "'");
        // Turns each backslash-quote pair into a bare quote.
        String unescaped = str.replace("\\'", "'");
        VelocityTracker.obtain();
        placeholder();
        trace("", "");
        placeholder();
        Runtime.getRuntime();
        String withLineBreaks = unescaped.replace("", "\n");
        System.nanoTime();
        placeholder();
        placeholder();
        trace("", "");
        String result = withLineBreaks.replace("", "");
        placeholder();
        return result;
    }

    // 根据WebView状态更新按钮状态
    public final void updateNavButtons() {
        // Buttons are fully opaque (255) when that direction is possible and drawn at 120 of 255
        // otherwise; history is read from x5WebView or webViewWrapper according to the type of
        // currentWebView, and the one chosen must be non-null.
        if (currentWebView instanceof CustomWebView) {
            // 更新返回按钮
            if (x5WebView.canGoBack()) {backButton.setAlpha(255);}
            else {backButton.setAlpha(120);}
            // 更新前进按钮
            if (x5WebView.canGoForward()) {forwardButton.setAlpha(255);}
            else {forwardButton.setAlpha(120);}
        }
        else {
            // 更新返回按钮
            if (webViewWrapper.canGoBack()) {backButton.setAlpha(255);}
            else {backButton.setAlpha(120);}
            // 更新前进按钮
            if (webViewWrapper.canGoForward()) {forwardButton.setAlpha(255);}
            else {forwardButton.setAlpha(120);}
        }
        placeholder();
    }
    /**
     * 检测存储权限
     */
    public final boolean checkStoragePermission() {
        // Reset first so the return value reflects only this check, not an earlier grant.
        storagePermissionFlag = false;
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 30 and later the all-files access state decides; without it a dialog is shown
        // with separate negative and default button listeners.
        if (sdkInt >= Build.VERSION_CODES.R) {//Android11
            if (Environment.isExternalStorageManager()) {storagePermissionFlag = true;}
            else {
                // Dismissing the previous dialog keeps only one permission dialog on screen when
                // the check runs again.
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                DialogBuilder dialogBuilder = new DialogBuilder(this);
                AlertParams titleParams = (AlertParams) dialogBuilder.params;
                titleParams.title = titleParams.context.getText(R.string.b6);
                AlertParams messageParams = (AlertParams) dialogBuilder.params;
                messageParams.message = messageParams.context.getText(R.string.as);
                DialogActionListener clickListener = new DialogActionListener(this, 1);
                AlertParams buttonParams = (AlertParams) dialogBuilder.params;
                buttonParams.negativeButtonText = buttonParams.context.getText(R.string.ai);
                ((AlertParams) dialogBuilder.params).negativeButtonListener = clickListener;
                dialogBuilder.setDefaultButton(new DialogActionListener(this, 0));
                permissionDialog = dialogBuilder.create();
                permissionDialog.show();
            }
        } else if (sdkInt <= Build.VERSION_CODES.M) {//Android6.0
            storagePermissionFlag = true;
        } else {
            placeholder();
            trace("", "");
            // The permission name comes from a decoded string; when it is denied, a dialog with a
            // single default button is shown rather than a direct request.
            if (PermissionHelper.check(this, StringCodec.decodeString(decodeBase64(""))) == PackageManager.PERMISSION_GRANTED) {
                storagePermissionFlag = true;
            } else {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                DialogBuilder dialogBuilder = new DialogBuilder(this);
                AlertParams titleParams = (AlertParams) dialogBuilder.params;
                titleParams.title = titleParams.context.getText(R.string.b6);
                AlertParams messageParams = (AlertParams) dialogBuilder.params;
                messageParams.message = messageParams.context.getText(R.string.as);
                dialogBuilder.setDefaultButton(new DialogActionListener(this, 2));
                permissionDialog = dialogBuilder.create();
                permissionDialog.show();
            }
        }
        // A false result only means access is missing now; a later grant with request code 1
        // updates storagePermissionFlag in onRequestPermissionsResult, not this return value.
        return storagePermissionFlag;
    }

    //设置X5参数
    public final void setX5Options() {
        // Runs only when the X5 engine exists and exposes its extension interface; with the system
        // engine nothing happens.
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            // The bundle carries two flags (true, then false) and the int 2 under decoded keys,
            // and is passed to the extension through invokeMiscMethod under a decoded method name.
            Bundle options = new Bundle();
            placeholder();
            trace("", "");
            options.putBoolean(StringCodec.decodeString(decodeBase64("")), true);
            placeholder();
            options.putBoolean(StringCodec.decodeString(decodeBase64("")), false);
            placeholder();
            trace("", "");
            options.putInt(StringCodec.decodeString(decodeBase64("")), 2);
            IX5WebViewExtension ext = x5WebView.getX5WebViewExtension();
            placeholder();
            trace("", "");
            ext.invokeMiscMethod(StringCodec.decodeString(decodeBase64("")), options);
        }
        placeholder();
    }

    // 双击返回键退出功能
    public final void exitOnDoubleBack() {
        // Without the exit dialog, two presses within 2000 ms quit. With presses at 10000 and
        // 11500 ms, the first (10000 − 0 > 2000) shows a toast and stores 10000, the second (1500
        // ≤ 2000) exits; a gap of exactly 2000 ms also exits.
        if (!AppConfig.exitDialog) {   //双击退出
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                SystemClock.uptimeMillis();
                // System.exit(0) ends the whole process after finish, so other activities and
                // background threads stop with it.
                System.exit(0);
            }
            placeholder();
            return;
        }
        //弹窗退出
        JsDialog exitDialog = new JsDialog(this);
        // In the dialog branch nothing exits here; the positive button gets DialogActionListener
        // mode 5 and the negative one mode 4.
        exitDialog.title = self.getString(R.string.b6);
        exitDialog.message = getString(R.string.an);
        String positiveText = self.getString(R.string.ak);
        DialogActionListener positiveListener = new DialogActionListener(this, 5);
        exitDialog.positiveText = positiveText;
        exitDialog.positiveListener = positiveListener;
        String negativeText = getString(R.string.az);
        DialogActionListener negativeListener = new DialogActionListener(this, 4);
        exitDialog.negativeText = negativeText;
        exitDialog.negativeListener = negativeListener;
        exitDialog.show();
        placeholder();
    }

    /**
     * 运行时权限申请
     */
    public final void requestPermissions() {
        // 初始化友盟
        String umengKey = AppConfig.umengKey;
        placeholder();
        Calendar.getInstance();
        // The analytics SDK is initialised only when a key is configured; an empty key skips it.
        if (!umengKey.equals("")) {UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);}
        // Runtime requests happen only when enabled in config and on API 22 or higher (strictly
        // above LOLLIPOP).
        if (AppConfig.requestPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //动态申请权限
            String enablePermissions = AppConfig.permissionFlags;
            placeholder();
            Locale.getDefault();
            // The setting must split into exactly four comma-separated entries, one per permission
            // group; any other count requests nothing. Boolean.parseBoolean accepts only "true" in
            // any case, so "true,false,yes,TRUE" enables groups 1 and 4.
            String[] flags = enablePermissions.split(",");
            List<String> permissionList = new ArrayList<>();
            // Once set this stays true, and later groups skip their own check by short-circuit
            // evaluation but still add their names.
            boolean isRequestPermission = false;
            if (flags.length == 4) {
                boolean firstGroupEnabled = Boolean.parseBoolean(flags[0]);
                boolean secondGroupEnabled = Boolean.parseBoolean(flags[1]);
                boolean thirdGroupEnabled = Boolean.parseBoolean(flags[2]);
                boolean fourthGroupEnabled = Boolean.parseBoolean(flags[3]);
                if (firstGroupEnabled) {
                    placeholder();
                    System.currentTimeMillis();
                    String firstPermission = StringCodec.decodeString(decodeBase64(""));
                    int firstPermissionFlag = PermissionHelper.check(this, firstPermission);
                    placeholder();
                    trace("", "");
                    String secondPermission = StringCodec.decodeString(decodeBase64(""));
                    if (firstPermissionFlag != PackageManager.PERMISSION_GRANTED
                            || PermissionHelper.check(this, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                        isRequestPermission = true;
                    }
                    // Names are added whether granted or not, so a request, once needed, covers
                    // every enabled group, including already granted permissions.
                    permissionList.add(firstPermission);
                    permissionList.add(secondPermission);
                }
                if (secondGroupEnabled) {
                    placeholder();
                    String permission = StringCodec.decodeString(decodeBase64(""));
                    if (isRequestPermission
                            || PermissionHelper.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        isRequestPermission = true;
                    }
                    permissionList.add(permission);
                }
                if (thirdGroupEnabled) {
                    placeholder();
                    VelocityTracker.obtain();
                    String permission = StringCodec.decodeString(decodeBase64(""));
                    if (isRequestPermission
                            || PermissionHelper.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        isRequestPermission = true;
                    }
                    permissionList.add(permission);
                }
                if (fourthGroupEnabled) {
                    placeholder();
                    trace("", "");
                    String laterPermission = StringCodec.decodeString(decodeBase64(""));
                    placeholder();
                    String earlierPermission = StringCodec.decodeString(decodeBase64(""));
                    if (isRequestPermission
                            || PermissionHelper.check(this, earlierPermission) != PackageManager.PERMISSION_GRANTED
                            || PermissionHelper.check(this, laterPermission) != PackageManager.PERMISSION_GRANTED) {
                        isRequestPermission = true;
                    }
                    permissionList.add(earlierPermission);
                    permissionList.add(laterPermission);
                }
            }
            //权限申请
            if (isRequestPermission) {
                // With groups 1 and 3 enabled and only group 3's permission missing, the array
                // holds three names: group 1's two, then group 3's one.
                String[] request = permissionList.toArray(new String[0]);
                PermissionHelper.request(this, request);
            }
        }
        placeholder();
    }

    /**
     * Must run after setContentView because it looks the bar up by id; a maximum of 100 lets
     * progress be set as a percentage.
     */
    public final void initProgressBar() {
        progressBar = findViewById(R.id.dn);
        progressBar.setMax(100);
        try {
            // 替换进度条样式
            Drawable progressDrawable = getResources().
                    getDrawable(R.drawable.cm);
            // If the drawable cannot be loaded or applied, the exception is swallowed and the
            // default style stays.
            progressBar.setProgressDrawable(progressDrawable);
        } catch (Exception e) {
        }
        placeholder();
    }

    /**
     * 处理 URL 链接
     */
    public final boolean handleUrl(Activity activity, String url) {
        // Returns false when external links are disabled or the URL is rejected after reading its
        // response headers; returns true when the URL was handled as a special prefix or passed to
        // UrlOpenTask.
        if (!AppConfig.allowExternalLinks) {
            AppUtils.showMessage(activity, activity.getString(R.string.ax));
            return false;
        }
        placeholder();
        trace("", "");
        // URLs with this decoded prefix never touch the network: a message is shown and, for a
        // narrower decoded prefix, a script is built and run in the current engine.
        if (url.startsWith(StringCodec.decodeString(decodeBase64("")))) {
            AppUtils.showMessage(this, activity.getString(R.string.bb));
            placeholder();
            trace("", "");
            if (url.startsWith(StringCodec.decodeString(decodeBase64("")))) {
                placeholder();
                Locale.getDefault();
                String head = StringCodec.decodeString(decodeBase64(""));
                // The script is prefix + head + url + middle + url + tail, so the URL appears
                // twice; posting to currentWebView runs it on the UI thread and needs
                // currentWebView to be non-null.
                StringBuilder builder = new StringBuilder(head).append(url);
                placeholder();
                trace("", "");
                StringBuilder scriptBuilder = builder.append(StringCodec.decodeString(decodeBase64(""))).append(url);
                placeholder();
                Runtime.getRuntime();
                String script = scriptBuilder.append(StringCodec.decodeString(decodeBase64(""))).toString();
                placeholder();
                trace("", "");
                String prefix = StringCodec.decodeString(decodeBase64(""));
                final String postUrl = new StringBuilder(prefix).append(script).toString();
                currentWebView.post(new TaskRunner(this, 7, postUrl));
            }
            return true;
        }
        HttpURLConnection connection = null;
        try {
            // getHeaderFields sends the GET request, so this branch does blocking network I/O;
            // called on the main thread, Android throws NetworkOnMainThreadException, which the
            // catch turns into false.
            connection = (HttpURLConnection) new URL(url).openConnection();
            placeholder();
            trace("GET", "GET");
            connection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            placeholder();
            trace("", "");
            List<String> headerList = headerFields.get(StringCodec.decodeString(decodeBase64("")));
            // A missing decoded header rejects the URL, and so does a header list whose string
            // form contains a decoded marker.
            if (headerList == null) {
                return false;
            }
            String headers = headerList.toString();
            placeholder();
            trace("", "");
            if (headers.contains(StringCodec.decodeString(decodeBase64("")))) {
                return false;
            }
            placeholder();
            trace("", "");
            // A second decoded header, when present, is stored against the URL through
            // AppUtils.putParam in the list's string form, such as "[value]".
            List<String> paramList = headerFields.get(StringCodec.decodeString(decodeBase64("")));
            if (paramList != null) {
                AppUtils.putParam(url, paramList.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is closed on every path, including the early returns inside try.
            if (connection != null) connection.disconnect();
        }
        Runnable runnable = new UrlOpenTask(this, activity, url, 3);
        // UrlOpenTask runs inline when the caller is the main thread (matched by thread id) and is
        // posted to the main handler otherwise, so it always runs on the main thread.
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            runnable.run();
        } else {
            MainApplication.mainHandler.post(runnable);
        }
        return true;

    }

    /**
     * 加载主页
     */
    public final void loadHomeUrl() {
        // Both the local value and currentUrl start as the configured value; with several
        // comma-separated homes one is picked uniformly, so "a.com,b.com" gives each a 1 in 2
        // chance.
        String homeUrl = currentUrl = AppConfig.homeUrl;
        placeholder();
        trace(",", ",");
        if (homeUrl.contains(",")) {//如果有多个主页，随机进行选择
            String[] sites = currentUrl.split(",");
            currentUrl = sites[new Random().nextInt(sites.length)];
        }
        StringBuilder builder = new StringBuilder().append(currentUrl);
        String url = currentUrl;
        placeholder();
        String urlSeparator = "?";
        trace("?", "?");
        if (url.contains("?")) {
            placeholder();
            urlSeparator = "&";
            trace("&", "&");
        }
        StringBuilder separatorBuilder = builder.append(urlSeparator);
        placeholder();
        Collections.emptySet();
        StringBuilder paramBuilder = separatorBuilder.append(StringCodec.decodeString(decodeBase64("")));
        ContentResolver contentResolver = getContentResolver();
        placeholder();
        Calendar.getInstance();
        // The identifier source joins a secure setting value, the package name and Build.SERIAL; a
        // null setting becomes the text "null" in the concatenation.
        String ua = Settings.Secure.getString(contentResolver, StringCodec.decodeString(decodeBase64("")))
                + getPackageName() + Build.SERIAL;
        try {
            placeholder();
            ViewConfiguration.getLongPressTimeout();
            TimeUnit.values();
            // If the digest algorithm is unavailable, the catch leaves the raw concatenation in
            // ua, and that unhashed text is appended instead.
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] uaBytes = ua.getBytes();
            Calendar.getInstance();
            byte[] digestBytes = digest.digest(uaBytes);
            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking with 0xff maps a negative byte to 0–255, and one-digit results get a
                // leading zero: byte 0x0A gives "0a" and byte −1 gives "ff". The first 10 hex
                // characters keep the digest's first 5 bytes.
                String byteHex = Integer.toHexString(digestBytes[i] & 0xff);
                if (byteHex.length() < 2) {hexBuilder.append(0);}
                hexBuilder.append(byteHex);
            }
            ua = hexBuilder.toString().substring(0, 10);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // currentUrl keeps the parameterised home URL even when an external start URL is loaded
        // instead.
        currentUrl = paramBuilder.append(ua).toString();
        bottomBar.setVisibility(View.VISIBLE);
        loadUrl(startUrl == null ? currentUrl : startUrl.toString());
        // The engine selector is hidden once a page starts loading.
        selectorPanel.setVisibility(View.GONE);
        placeholder();
    }

    /**
     * 在地址栏显示网页标题
     */
    public final void setPageTitle(String title) {
        // Shows the text as given; unlike setUrlText it starts no navigation.
        urlInput.setText(title);
    }

    /**
     * 加载URL
     */
    public final void loadUrl(String url) {
        // Returns silently when no engine is active, and any exception from loading or focusing is
        // swallowed, so callers get no failure signal.
        try {
            if (null == currentWebView) {
                placeholder();
                return;
            }
            if (currentWebView instanceof CustomWebView) x5WebView.loadUrl(url);
            else                            webViewWrapper.loadUrl(url);
            currentWebView.requestFocus();
        } catch (Exception ignore) {
        }
        placeholder();
    }

    /**
     * 处理 文件选择的回调
     */
    public final void handleFileChooserResult(
            int requestCode, int resultCode, Intent data) {
        // Acts only on request code 10000 with a pending callback of the active engine; any other
        // case returns without effect.
        if (currentWebView instanceof CustomWebView) {
            if (requestCode == 10000 && filesCallback != null)
            {
                Uri[] results = null;

                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        // With clip data each picked item becomes one entry, so three files give a
                        // three-element array; a non-null data string then replaces it with a
                        // single Uri.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // Clearing after delivery makes the callback answered only once; a later result
                // with nothing pending is ignored.
                filesCallback.onReceiveValue(results);
                filesCallback = null;
            } else {
                placeholder();
                return;
            }
        }
        else {
            if (requestCode == 10000 && systemFileCallback != null) {
                Uri[] results = null;

                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // Same rules as the X5 path: null on cancel, clip items or a single data Uri
                // otherwise, then the callback is cleared.
                systemFileCallback.onReceiveValue(results);
                systemFileCallback = null;

            }
        }
        placeholder();
    }
    /**
     * 设置地址栏内容
     */
    public final void setUrlText(String url) {
        urlInput.setText(url);
        placeholder();
        trace("", "");
        // Tests four decoded markers in order and loads a fixed decoded URL for the first one
        // found; at most one load happens, and a URL with no marker only updates the text field.
        if (url.contains(StringCodec.decodeString(decodeBase64("")))) {
            placeholder();
            SystemClock.elapsedRealtime();
            loadUrl(StringCodec.decodeString(decodeBase64("")));
        } else {
            placeholder();
            Looper.getMainLooper();
            if (url.contains(StringCodec.decodeString(decodeBase64("")))) {
                placeholder();
                SystemClock.elapsedRealtime();
                loadUrl(StringCodec.decodeString(decodeBase64("")));
            } else {
                placeholder();
                Collections.emptySet();
                if (url.contains(StringCodec.decodeString(decodeBase64("")))) {
                    placeholder();
                    SystemClock.elapsedRealtime();
                    loadUrl(StringCodec.decodeString(decodeBase64("")));
                } else {
                    placeholder();
                    trace("", "");
                    if (url.contains(StringCodec.decodeString(decodeBase64("")))) {
                        placeholder();
                        SystemClock.elapsedRealtime();
                        loadUrl(StringCodec.decodeString(decodeBase64("")));
                    }
                }
            }
        }
        placeholder();
    }

    /**
     * EventBus delivers these events on the main thread once onCreate has registered this
     * instance, so loadUrl and the timer are started there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(AnalyticsEvent event) {
        int code = event.code;
        // Code 33221 carries a URL string in data (the cast throws ClassCastException for other
        // types) and loads it.
        if (code == 33221) {
            String scanResult = (String) event.data;
            loadUrl(scanResult);
        }
        // Code 332341 starts a mode-1 timer lasting 1500 ms with 500 ms ticks; the two checks are
        // independent, though one code can match only one of them.
        if (event.code == 332341) {
            long millisInFuture = 1500;
            long countDownInterval = 500;
            CountdownTimer timer = new CountdownTimer(this, millisInFuture, countDownInterval,1);
            timer.start();
        }
        placeholder();
    }

    /**
     * 显示菜单
     */
    public final void showMenu() {
        // Reloads AppConfig before building the three-item menu; item clicks go to
        // DialogActionListener mode 3 and dismissal to CancelListener.
        AppConfig.load(this);
        String[] items = new String[] {getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        DialogActionListener itemListener = new DialogActionListener(this, 3);
        AlertParams params = (AlertParams) dialogBuilder.params;
        params.items = items;
        params.onClickListener = itemListener;
        params.onCancelListener = new CancelListener(this);
        dialogBuilder.create().show();
        placeholder();
    }

    /**
     * 选择文件回调
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        placeholder();
        Runtime.getRuntime();
        // The log line joins request code, result code and the intent with decoded separators and
        // is written at error level under the tag "==".
        String logHead = StringCodec.decodeString(decodeBase64(""));
        StringBuilder builder = new StringBuilder(logHead).append(requestCode);
        placeholder();
        Parcel.obtain();
        StringBuilder logBuilder = builder.append(StringCodec.decodeString(decodeBase64(""))).append(resultCode);
        placeholder();
        trace("", "");
        String logInfo = logBuilder.append(StringCodec.decodeString(decodeBase64(""))).append(data).toString();
        placeholder();
        Log.e("==", logInfo);
        // Camera results (request code 11) deliver cameraUri: the system engine always as a
        // one-element array, X5 to the multi-file callback if pending and otherwise to the
        // single-file one.
        if (resultCode == Activity.RESULT_OK) {
            if (!(currentWebView instanceof CustomWebView)) {
                switch (requestCode) {
                    case 0:
                        break;
                    case 11:
                        if (systemFileCallback != null) {
                            systemFileCallback.onReceiveValue(new Uri[]{cameraUri});
                            systemFileCallback = null;
                        }
                        break;
                }
            } else {
                switch (requestCode) {
                    case 0:
                        break;
                    case 11:
                        if (filesCallback != null) {
                            filesCallback.onReceiveValue(new Uri[]{cameraUri});
                            filesCallback = null;
                        } else if (fileCallback != null) {
                            fileCallback.onReceiveValue(cameraUri);
                            fileCallback = null;
                        }
                        break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result answers every pending callback of the active engine with null and
            // clears it, so the code-10000 block below then finds nothing pending and returns.
            cancelFileCallbacks();
        }
        // For request 10000 on X5 a lone single-file callback gets data.getData(), which is null
        // unless RESULT_OK came with data; a pending multi-file callback is passed on to
        // handleFileChooserResult.
        if (requestCode == 10000) {
            if (currentWebView instanceof CustomWebView) {
                // X5内核 文件上传选择回调
                if (fileCallback == null && filesCallback == null) {
                    placeholder();
                    return;
                }
                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                if (filesCallback == null) {
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(uri);
                        fileCallback = null;
                    }
                } else {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else {

                if (systemFileCallback == null) {
                    placeholder();
                    return;
                }
                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                if (systemFileCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
        placeholder();
    }

    /**
     * 返回上个页面或返回App
     */
    @Override
    public final void onBackPressed() {
        // Goes back in the active engine's history when possible, otherwise defers to
        // exitOnDoubleBack; in the system branch a null currentWebView skips canGoBack and goes
        // straight to the exit logic.
        if (currentWebView instanceof CustomWebView) {  //X5内核的网页，通过x5WebView进行返回操作
            if ((currentWebView != null && x5WebView.canGoBack())) {
                x5WebView.goBack();
            } else {
                exitOnDoubleBack();
            }
        } else {//非X5内核的网页，通过webViewWrapper进行返回操作
            if ((currentWebView != null && webViewWrapper.canGoBack())) {
                webViewWrapper.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                exitOnDoubleBack();
            }
        }
        placeholder();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        placeholder();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Full-screen mode lets the window draw outside system bar limits, and on API 28 and later
        // extends layout into display cutouts through CutoutCompat.
        if (AppConfig.fullScreen) {
            //设置沉浸式状态栏
            int sdkInt = Build.VERSION.SDK_INT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (sdkInt >= Build.VERSION_CODES.P) {
                CutoutCompat.applyShortEdges(lp);
            }

            getWindow().setAttributes(lp);

        }
        placeholder();
        Thread.currentThread();
        // An empty colour string leaves the status bar alone; Color.parseColor throws
        // IllegalArgumentException for a malformed value.
        if (!"".equals(AppConfig.statusBarColor)) {
            TransferCallback.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        placeholder();
        trace("", "");
        if (!"".equals(AppConfig.screenOrientation)) {
            placeholder();
            trace("", "");
            // Portrait when the configured value equals a decoded reference string, landscape for
            // any other non-empty value.
            setRequestedOrientation(decodeBase64("").equals(AppConfig.screenOrientation)?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // An intent that only brought an existing task to the front finishes this new instance at
        // once, before layout or any registration.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            placeholder();
            return;
        }
        // Looks up a decoded key in the shared config table with a decoded fallback when it is
        // absent; isInValid becomes true when the value equals a decoded reference.
        Hashtable configValues = AppConfigTable.values;
        placeholder();
        trace("", "");
        String configKey = StringCodec.decodeString(decodeBase64(""));
        String configValue;
        if (configValues.containsKey(configKey)) {
            configValue = (String) configValues.get(configKey);
        } else {
            placeholder();
            SystemClock.elapsedRealtime();
            configValue = decodeBase64("");
        }
        placeholder();
        ViewConfiguration.getLongPressTimeout();
        boolean isInValid = configValue.equals(decodeBase64(""));
        // Disabling the selector forces isInValid, so runtime permissions are requested here at
        // startup.
        if (!AppConfig.showSelector) {isInValid = true;}
        if (isInValid) {
            requestPermissions();
        }
        // 渲染界面
        setContentView(R.layout.aa);
        // 右上角菜单的对应事件
        View popupMenuView = getLayoutInflater().inflate(R.layout.ae, null);
        // The popup wraps its content and closes on outside touches; its two entries use
        // ActionClickListener modes 3 and 6.
        popupMenu = new PopupWindow(popupMenuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setOutsideTouchable(true); //设置空白处可点击
        popupMenuView.findViewById(R.id.e5).setOnClickListener(new ActionClickListener(this, 3));
        popupMenuView.findViewById(R.id.e6).setOnClickListener(new ActionClickListener(this, 6));
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // Checking isRegistered first avoids the EventBusException thrown when the same subscriber
        // registers twice; onDestroy unregisters.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        // 从外部链接打开时记录起始地址
        if (intent != null) {
            // A launch without data makes getData() return null, and the resulting
            // NullPointerException is swallowed; only http and https URIs are kept as startUrl.
            try {
                String url = intent.getData().toString();
                if (isHttpUri(intent.getData())) {
                    startUrl = new URL(url);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }
        // 硬件加速
        try {
            // Build.VERSION.SDK is the API level as a string; if parsing fails, the exception is
            // swallowed and the flag is not set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {
        }
        selectorPanel = findViewById(R.id.d9);
        bottomBar = findViewById(R.id.d8);
        // FLAG_SECURE blocks screenshots and screen recording of this window when config disallows
        // screenshots.
        if (!AppConfig.allowScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        backButton = findViewById(R.id.cv);
        forwardButton = findViewById(R.id.cy);
        refreshButton = findViewById(R.id.cx);
        homeButton = findViewById(R.id.cz);
        urlInput = findViewById(R.id.dy);
        goButton = findViewById(R.id.d0);
        logoView = findViewById(R.id.cs);

        View topBar = findViewById(R.id.e2);  //显示地址栏
        topBar.setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(AppConfig.showBottomNav ? View.VISIBLE : View.GONE);  //显示底部导航按钮

        // 返回按钮的对应事件
        backButton.setOnClickListener(new ActionClickListener(this, 4));

        // 前进按钮的对应事件
        forwardButton.setOnClickListener(new ActionClickListener(this, 5));

        // 当回车按下后，用输入的url更新同步到WebView
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        // 设置“前往”按钮事件
        goButton.setOnClickListener(new ActionClickListener(this, 7));
        // 焦点事件
        UrlFocusListener listener = new UrlFocusListener(this, 1);
        urlInput.setOnFocusChangeListener(listener);
        // 监听输入事件
        UrlTextWatcher urlWatcher = new UrlTextWatcher(this, 1);
        urlInput.addTextChangedListener(urlWatcher);

        // 点击HOME按钮
        homeButton.setOnClickListener(new ActionClickListener(this, 8));
        // 点击刷新按钮
        refreshButton.setOnClickListener(new ActionClickListener(this, 9));
        // 点击APP logo
        logoView.setOnClickListener(new ActionClickListener(this, 10));
        // The message is handled on the main looper, so even with a 10 ms delay it runs only after
        // onCreate has returned.
        delayHandler.sendEmptyMessageDelayed(1, 10L);

        //显示公告弹窗
        if (AppConfig.showNotice) {
            // The notice cannot be dismissed by back or an outside touch; closable only reaches
            // the negative-button listener, and the later setCancelable(false) repeats the builder
            // setting.
            String title = getString(R.string.b6);
            String message = AppConfig.noticeMessage;
            final String positiveUrl = AppConfig.noticeUrl;
            final boolean closable = AppConfig.noticeClosable;
            String negativeBtn = getString(R.string.ai);
            DialogInterface.OnClickListener negativeListener = new NoticeCancelListener(closable);
            String positiveBtn = getString(R.string.ak);
            DialogInterface.OnClickListener positiveListener = new NoticeLinkListener(this, positiveUrl);
            AlertDialog noticeDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(negativeBtn, negativeListener)
                    .setPositiveButton(positiveBtn, positiveListener)
                    .create();
            if (!closable) noticeDialog.setCancelable(false);
            noticeDialog.show();
        }
        //统计
        if (AppConfig.statisticsEnabled) {
            // Analytics work runs on a new plain thread; on API 22 and later a missing permission
            // triggers a request for it plus a second decoded one, and the task starts without
            // waiting for the answer.
            String statisticsUrl = AppConfig.statisticsUrl;
            final boolean withLocation = AppConfig.statisticsLocation;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                placeholder();
                Calendar.getInstance();
                String permission = StringCodec.decodeString(decodeBase64(""));
                if (PermissionHelper.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    placeholder();
                    trace("", "");
                    PermissionHelper.request(this, new String[]{StringCodec.decodeString(decodeBase64("")), permission});
                }
            }
            StatisticsTask statisticsTask = new StatisticsTask(this, statisticsUrl, withLocation);
            new Thread(statisticsTask).start();
        }

        //校验签名
        signCheck:
        if (AppConfig.signCheck) {
            // The labeled block lets an expired stored date leave early and skip the signature
            // verification below.
            String signId = AppConfig.signId;
            String signUrl = AppConfig.signUrl;
            int appUaNum = AppSettings.uaNumber;
            SharedPreferences sp = getPreferences(0);
            placeholder();
            Thread.currentThread();
            String signDate = StringCodec.decodeString(decodeBase64(""));
            placeholder();
            trace("", "");
            // A stored date is parsed with the Date(String) constructor, which throws
            // IllegalArgumentException for text it cannot read; a date at or before now shows a
            // non-cancelable dialog whose only button goes to SignDialogListener.
            if (!sp.getString(signDate, "").equals("")) {
                String info = getPreferences(0).getString(signDate, "");
                if (new Date(info).compareTo(new Date()) <= 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    placeholder();
                    trace("", "");
                    alertDialog.setMessage(StringCodec.decodeString(decodeBase64("")));
                    placeholder();
                    trace("", "");
                    alertDialog.setTitle(StringCodec.decodeString(decodeBase64("")));
                    alertDialog.setCancelable(false);
                    SignDialogListener signListener = new SignDialogListener(this, signId, signUrl);
                    placeholder();
                    Parcel.obtain();
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringCodec.decodeString(decodeBase64("")),
                            signListener);
                    alertDialog.show();
                    break signCheck;
                }
                placeholder();
                trace("", "");
                // For a future date, a long toast shows it formatted with a decoded
                // SimpleDateFormat pattern in the default locale.
                String toastHead = StringCodec.decodeString(decodeBase64(""));
                StringBuilder toastBuilder = new StringBuilder(toastHead);
                placeholder();
                Collections.emptySet();
                String datePattern = StringCodec.decodeString(decodeBase64(""));
                DateFormat format = new SimpleDateFormat(datePattern);
                String storedDate = getPreferences(0).getString(signDate, "");
                StringBuilder dateBuilder = toastBuilder.append(format.format(new Date(storedDate)));
                placeholder();
                VelocityTracker.obtain();
                Toast.makeText(this,
                        dateBuilder.append(StringCodec.decodeString(decodeBase64(""))).toString(),
                        Toast.LENGTH_LONG).show();
            }
            SharedPreferences statePrefs = getPreferences(0);
            placeholder();
            Calendar.getInstance();
            // When the stored state equals a decoded reference, verification runs only if the
            // stored signature differs from AppConfig.getSignature; any other state always
            // verifies.
            String signState = statePrefs.getString(StringCodec.decodeString(decodeBase64("")), "");
            placeholder();
            if (signState.equals(decodeBase64(""))) {
                SharedPreferences signPrefs = getPreferences(0);
                placeholder();
                Calendar.getInstance();
                if (!signPrefs.getString(StringCodec.decodeString(decodeBase64("")), "")
                        .equals(AppConfig.getSignature(this))) {
                    AppConfig.verifySignature(this, signId, signUrl);
                }
            }
            else {
                AppConfig.verifySignature(this, signId, signUrl);
            }
        }

        if (AppConfig.showSelector) {
            selectorPanel.setVisibility(View.VISIBLE);
        }
        else {
            selectorPanel.setVisibility(View.GONE);
        }
        EditText urlEdit = new EditText(this);
        InputTouchListener touchListener = new InputTouchListener(1, this);
        urlEdit.setOnTouchListener(touchListener);

        titleView = findViewById(R.id.dj);
        downloadButton = findViewById(R.id.dh);
        stopButton = findViewById(R.id.dk);
        closeButton = findViewById(R.id.di);
        downloadPanel = findViewById(R.id.d7);
        if (!AppConfig.allowScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截图
        }
        // With the selector off, onCreate stops here and the engine views and their listeners
        // below stay unset.
        if (!AppConfig.showSelector) {
            placeholder();
            return;
        }
        findViewById(R.id.selector_row).setVisibility(View.VISIBLE);
        // 要显示的内核
        RelativeLayout webContent = findViewById(R.id.ds);
        ImageView systemWebViewButton = findViewById(R.id.dd);
        systemWebView = findViewById(R.id.eb);
        webContainer = findViewById(R.id.dc);
        TextView closeView = findViewById(R.id.e4);
        TextView hideView = findViewById(R.id.e3);
        x5Container = findViewById(R.id.db);
        hintView = findViewById(R.id.d3);
        // A valid config in automatic mode shows the system engine container and hides the hint;
        // otherwise the container is hidden and, in automatic mode, a table value that differs
        // from a decoded reference starts a fresh instance of this activity and finishes this one.
        if (!isInValid && AppConfig.autoKernel) {
            if (hintView != null) hintView.setVisibility(View.GONE);
            if (webContainer != null) {webContainer.setVisibility(View.VISIBLE);}
        }
        else {
            if (webContainer != null) {webContainer.setVisibility(View.GONE);}
            if (AppConfig.autoKernel) {
                Hashtable keyTable = AppConfigTable.values;
                placeholder();
                SystemClock.uptimeMillis();
                String tableKey = StringCodec.decodeString(decodeBase64(""));
                String keyValue;
                if (keyTable.containsKey(tableKey)) {
                    keyValue = (String) keyTable.get(tableKey);
                } else {
                    placeholder();
                    ViewConfiguration.getLongPressTimeout();
                    keyValue = decodeBase64("");
                }
                placeholder();
                Collections.emptySet();
                if (!keyValue.equals(decodeBase64("")))
                {
                    Intent intentActivity = new Intent(this, WebViewActivity.class);
                    startActivity(intentActivity);
                    finish();
                }
            }
        }
        //点击事件
        closeView.setOnClickListener(new ActionClickListener(this, 11));
        hideView.setOnClickListener(new ActionClickListener(this, 12));
        // Both engine choices use WebViewChoiceListener with the isInValid flag: index 0 for the
        // image button, index 1 for the hint view.
        systemWebViewButton.setOnClickListener(new WebViewChoiceListener(this, isInValid, 0));
        hintView.setOnClickListener(new WebViewChoiceListener(this, isInValid, 1));
        findViewById(R.id.df).setOnClickListener(new ActionClickListener(this, 13));
        findViewById(R.id.dg).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.cw).setOnClickListener(new ActionClickListener(this, 0));
        // The hint starts hidden and is shown outside automatic mode (or with an invalid config)
        // only when showHint is on; that same case starts a mode-0 timer of 3000 ms with 1000 ms
        // ticks.
        hintView.setVisibility(View.GONE);
        if (!AppConfig.autoKernel || isInValid) {
            hintView.setVisibility(AppConfig.showHint ? View.VISIBLE : View.GONE);
            long millisInFuture = 3000;
            long countDownInterval = 1000;
            CountdownTimer timer = new CountdownTimer(this, millisInFuture, countDownInterval,0);
            timer.start();
        }
        placeholder();
    }

    @Override
    public final void onDestroy() {
        // 移除消息队列
        if (delayHandler != null) {
            // Dropping queued messages first keeps a delayed message from reaching a destroyed
            // activity.
            delayHandler.removeCallbacksAndMessages(null);
        }
        // Only the active engine is destroyed, chosen by the type of currentWebView.
        if (currentWebView != null) {
            if (currentWebView instanceof CustomWebView) {
                x5WebView.destroy();  //X5内核
            } else {
                webViewWrapper.destroy();  //系统内核
            }
        }
        // Matches the registration in onCreate so events stop reaching this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        placeholder();
    }

    //处理物理返回键事件
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press during full-screen video first leaves video mode: orientation is restored
        // from config and the bars follow AppConfig.fullScreen.
        if ((keyCode == KeyEvent.KEYCODE_BACK && MainApplication.inFullscreenVideo)) {
            MainApplication.inFullscreenVideo = false;
            String rotateScreen = AppConfig.screenOrientation;
            placeholder();
            trace("", "");
            if (!"".equals(rotateScreen)) {
                String rotateDirection = AppConfig.screenOrientation;
                placeholder();
                trace("", "");
                setRequestedOrientation(decodeBase64("").equals(rotateDirection) ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setFullScreen(AppConfig.fullScreen);
            // With back navigation enabled and history available, it also goes back, refreshes the
            // button states and consumes the key; otherwise the event goes to the default
            // handling.
            if (AppConfig.backNavigation) {
                if (currentWebView instanceof CustomWebView) {
                    if ((currentWebView != null && x5WebView.canGoBack())) {
                        // goBack()表示返回webView的上一页面
                        x5WebView.goBack();
                        // 按钮状态（是否可回退/前进）更新
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {updateNavButtons();}
                        return true;
                    }
                }
                else {
                    if ((currentWebView != null && webViewWrapper.canGoBack())) {
                        webViewWrapper.goBack(); // goBack()表示返回webView的上一页面
                        // 按钮状态（是否可回退/前进）更新
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {updateNavButtons();}
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 新的 Intent 到达时加载其中的地址
     */
    @Override
    public final void onNewIntent(Intent data) {
        // Loads only http or https data and only when an engine is already active; other intents
        // are ignored.
        if ((data != null && currentWebView != null)) {
            if (data.getData() != null && isHttpUri(data.getData())) loadUrl(data.getData().toString());
        }
        placeholder();
    }

    @Override
    public final void onPause() {
        super.onPause();
        placeholder();
    }

    /**
     * 获取权限回调
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // Request code 1 sets the storage flag from the first result only; the empty arrays of a
        // cancelled request count as denied.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            storagePermissionFlag = grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        placeholder();
    }

    @Override
    public final void onResume() {
        super.onResume();
        placeholder();
    }

    /**
     * 取消上传回调的文件
     */
    public final void cancelFileCallbacks() {
        // Answers each pending callback of the active engine with null and clears it, so the page
        // sees the pick as cancelled.
        if (currentWebView instanceof CustomWebView) {
            if (filesCallback != null) {
                filesCallback.onReceiveValue(null);
                filesCallback = null;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            placeholder();
        }
        else {
            if (systemFileCallback != null) {
                systemFileCallback.onReceiveValue(null);
                systemFileCallback = null;
            }
            placeholder();
        }
    }


    /**
     * 设置全屏模式
     *
     * @param enable 是否全屏
     */
    public final void setFullScreen(boolean enable) {
        // 根据配置文件隐藏地址栏
        if (AppConfig.showTopBar) {findViewById(R.id.e2).setVisibility(enable ? View.GONE : View.VISIBLE);}

        //根据配置文件隐藏底部导航按钮
        if (AppConfig.showBottomNav) {findViewById(R.id.cu).setVisibility(enable ? View.GONE : View.VISIBLE);}

        // 隐藏进度条
        findViewById(R.id.dn).setVisibility(enable ? View.GONE : View.VISIBLE);
        // 设置全屏
        self.getWindow().setFlags(enable ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The bars are hidden only when config shows them at all; FLAG_FULLSCREEN is set or
        // cleared through its mask, so enable=false passes flags 0 with that mask and clears only
        // that bit.
        placeholder();
    }

}

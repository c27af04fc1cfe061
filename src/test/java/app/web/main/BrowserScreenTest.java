package app.web.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import app.webview2.AnalyticsEvent;
import com.syderix.scanner.screens.activity.FlashlightActivity;
import config.AppConfig;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shell.app.R;
import webapp.browser.main.kernel.SystemWebView;

/** The browser screen, each part driven from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ActivityController<WebViewActivity> build(Intent intent) {
        ActivityController<WebViewActivity> c = intent == null ? Robolectric.buildActivity(WebViewActivity.class).setup()
                : Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // The licence check answers from a background thread, so the looper must run before its
        // dialog can appear.
        idle(50);
        licence = behindLicence(c.get());
        return c;
    }

    /**
     * Overwritten by every build(). Tests read it to tell the licence dialog apart from others.
     */
    static AlertDialog licence;

    /** The app starts behind the licence check: waits for its refusal dialog (the stand-in, or no server, refuses). */
    public static AlertDialog behindLicence(Activity a) {
        String message = a.getString(R.string.sign_message);
        // Each round runs 10 ms of looper time and also sleeps 10 ms of real time, giving the
        // background answer about 5 s in all.
        for (int i = 0; i < 500; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Shown dialogs pile up across activities within a test, so only a dialog whose
                // base context is this activity counts.
                if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a && d instanceof AlertDialog
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
            }
            idle(10);
            LockSupport.parkNanos(10_000_000);
        }
        throw new AssertionError("no licence dialog");
    }

    static WebViewActivity start() {
        return build(null).get();
    }

    static String loaded(WebViewActivity a) {
        return shadowOf((WebView) a.webViewWrapper).getLastLoadedUrl();
    }

    static void click(WebViewActivity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
    }

    static boolean key(View target, int code) {
        // The up event is sent too, because back handling completes on key-up. Only the down
        // result is returned.
        boolean down = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(10);
        return down;
    }

    @Test
    public void startAppliesWindowOptionsAndLoadsHomeOrTheOpeningLink() {
        AppConfig.fullScreen = true;
        AppConfig.statusBarColor = "#112233";
        AppConfig.screenOrientation = "landscape";
        AppConfig.allowScreenshot = false;
        AppConfig.requestPermissions = true;
        // Four entries in the flag list. The request below carries four permissions under request
        // code 1.
        AppConfig.permissionFlags = "true,false,false,true";
        WebViewActivity a = start();
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // A six-digit colour parses with full alpha: "#112233" becomes 0xFF112233.
        assertEquals(0xFF112233, a.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(EventBus.getDefault().isRegistered(a));
        assertTrue(a.currentWebView instanceof SystemWebView);
        assertTrue(loaded(a).startsWith("https://example.com/?"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.d8).getVisibility());

        // A VIEW intent's link replaces the home page on start.
        ActivityController<WebViewActivity> c = build(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.test/a")));
        assertEquals("https://link.test/a", loaded(c.get()));
        // A new intent to the running activity loads its link in the same page.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.test/b")));
        assertEquals("https://link.test/b", loaded(c.get()));
        c.pause().stop().destroy();
        // Destroying the activity must unregister it from the default bus, or the bus would keep
        // the dead activity.
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    @Test
    public void homePageGetsItsParameterAndOneOfSeveralIsPickedAtRandom() {
        AppConfig.homeUrl = "https://a.test/p?x=1,https://b.test/";
        WebViewActivity a = start();
        Set<String> seen = new HashSet<>();
        // With a fair pick, 30 presses miss one of the two addresses with chance 2^-29.
        for (int i = 0; i < 30; i++) {
            click(a, R.id.cz);
            String url = loaded(a);
            // A home URL that has a query gets "&"; one without a query gets "?".
            assertTrue(url, url.startsWith("https://a.test/p?x=1&") || url.startsWith("https://b.test/?"));
            seen.add(url.substring(0, 10));
        }
        assertEquals(2, seen.size());
    }

    @Test
    public void addressBarLoadsTypedAddressAndShowsPageTitle() {
        WebViewActivity a = start();
        a.urlInput.setText("https://typed.test/enter");
        // key-down only: the key-up moves focus down to the page, which Robolectric's WebView refuses
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://typed.test/enter", loaded(a));
        a.urlInput.setText("https://typed.test/go");
        click(a, R.id.d0);
        assertEquals("https://typed.test/go", loaded(a));

        WebView wv = a.webViewWrapper;
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "Page title");
        assertEquals("Page title", a.urlInput.getText().toString());
    }

    @Test
    public void navigationButtonsActOnThePageAndBackKeyLeavesOnSecondPressWithin2s() throws Exception {
        WebViewActivity a = start();
        WebView wv = a.webViewWrapper;
        shadowOf(wv).pushEntryToHistory("https://one.test/");
        shadowOf(wv).pushEntryToHistory("https://two.test/");
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://two.test/");
        // Alpha 255 marks an active button and 120 a dimmed one. After two history entries only
        // back is possible.
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
        click(a, R.id.cv);
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertEquals(120, a.backButton.getImageAlpha());
        assertEquals(255, a.forwardButton.getImageAlpha());
        click(a, R.id.cy);
        assertEquals(1, shadowOf(wv).getGoForwardInvocations());
        click(a, R.id.cx);
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        click(a, R.id.cz);
        assertTrue(loaded(a).startsWith("https://example.com/?"));

        View root = a.getWindow().getDecorView();
        key(root, KeyEvent.KEYCODE_BACK);                     // history: back, no toast
        assertEquals(2, shadowOf(wv).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
        // Clearing the stored time makes the next press count as a first press.
        WebViewActivity.lastBackPressTime = 0;
        key(root, KeyEvent.KEYCODE_BACK);                     // no history: first press
        assertEquals(a.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);                                   // the code reads the wall clock
        key(root, KeyEvent.KEYCODE_BACK);                     // more than 2 s later: a first press again
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // A second press within 2 s calls System.exit. ExitGuard stops the exit and reports it.
        assertTrue(ExitGuard.exits(() -> key(root, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());

        AppConfig.exitDialog = true;
        WebViewActivity b = start();
        // With exitDialog set, the back key shows a dialog and the activity stays open.
        key(b.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(b.isFinishing());
    }

    @Test
    public void logoPopupMenuAndScannerButton() {
        assertFalse(start().findViewById(R.id.cw).isShown()); // shipped showSelector=false: no selector row
        AppConfig.showSelector = true;
        WebViewActivity a = start();
        assertTrue(a.findViewById(R.id.cw).isShown());
        click(a, R.id.cs);
        assertTrue(a.popupMenu.isShowing());
        String page = loaded(a);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "other.browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        // Registers a second browser so the chooser for the current page has a target.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(page)), browser);
        a.popupMenu.getContentView().findViewById(R.id.e5).performClick();
        assertFalse(a.popupMenu.isShowing());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a view intent for the page that was showing.
        assertEquals(page, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        click(a, R.id.cs);
        // The exit item acts like a first back press, so reset the time to get the toast.
        WebViewActivity.lastBackPressTime = 0;
        a.popupMenu.getContentView().findViewById(R.id.e6).performClick();
        assertFalse(a.popupMenu.isShowing());
        assertEquals(a.getString(R.string.b3), ShadowToast.getTextOfLatestToast());

        click(a, R.id.cw);
        assertEquals(FlashlightActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AnalyticsEvent scan = new AnalyticsEvent(33221);
        scan.data = "https://scanned.test/";
        // A scan result posted on the default bus loads its data as the page.
        EventBus.getDefault().post(scan);
        idle(10);
        assertEquals("https://scanned.test/", loaded(a));
    }

    @Test
    public void selectorHintCountsDownAndChoiceSwitchesKernel() {
        AppConfig.showSelector = true;
        AppConfig.useX5WebView = true;
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity a = c.get();
        // Every selector option must hide the panel.
        for (int id : new int[]{R.id.e4, R.id.e3, R.id.df, R.id.dg}) {
            a.selectorPanel.setVisibility(View.VISIBLE);
            a.findViewById(id).performClick();
            assertEquals(View.GONE, a.selectorPanel.getVisibility());
        }
        assertEquals(View.VISIBLE, a.hintView.getVisibility());
        // The hint counts down from 3, one step per second, and is gone after about 3 s.
        assertTrue(a.hintView.getText().toString().contains("3"));
        idle(1000);
        assertTrue(a.hintView.getText().toString().contains("2"));
        idle(2100);
        assertEquals(View.GONE, a.hintView.getVisibility());
        assertTrue(a.currentWebView instanceof webapp.browser.main.kernel.X5WebView);
        // Switching to the system kernel also hides the ec view and reloads the home page.
        click(a, R.id.dd);
        assertTrue(a.currentWebView instanceof SystemWebView);
        assertEquals(View.GONE, a.findViewById(R.id.ec).getVisibility());
        assertTrue(loaded(a).startsWith("https://example.com/?"));
    }
}

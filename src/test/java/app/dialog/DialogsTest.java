package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewStub;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.task.TaskRunner;
import app.web.main.WebViewActivity;
import config.AppConfig;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import shell.res.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    final List<Object> got = new ArrayList<>();
    final DialogInterface.OnClickListener rec = (d, w) -> got.add(w);

    static WebViewActivity start() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        idle();
        app.web.main.BrowserScreenTest.behindLicence(a);
        return a;
    }
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }
    static DialogBase shown() { return (DialogBase) ShadowDialog.getLatestDialog(); }
    static String text(DialogBase d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }
    static void click(DialogBase d, int id) { d.findViewById(id).performClick(); idle(); }
    static void item(DialogBase d, int pos) { shadowOf(d.alert.listView).performItemClick(pos); idle(); }
    DialogBuilder builder(WebViewActivity a, CharSequence title, CharSequence message) {
        DialogBuilder b = new DialogBuilder(a);
        ((AlertParams) b.params).title = title;
        ((AlertParams) b.params).message = message;
        return b;
    }

    @Test public void builderShowsPartsAndClicksReachListeners() {
        WebViewActivity a = start();
        DialogBuilder b = builder(a, "T", "M");
        ((AlertParams) b.params).negativeButtonText = "No";
        ((AlertParams) b.params).negativeButtonListener = rec;
        b.setDefaultButton(rec);
        b.create().show();
        DialogBase d = shown();
        assertEquals("T", text(d, R.id.alertTitle));
        assertEquals("M", text(d, android.R.id.message));
        assertEquals(a.getString(R.string.ak), text(d, android.R.id.button1));
        assertEquals("No", text(d, android.R.id.button2));
        click(d, android.R.id.button2);
        assertFalse(d.isShowing());
        b.create().show();
        click(shown(), android.R.id.button1);
        b = builder(a, null, null);
        ((AlertParams) b.params).items = new String[]{"x", "y"};
        ((AlertParams) b.params).onClickListener = rec;
        b.create().show();
        d = shown();
        assertEquals("y", d.alert.listView.getAdapter().getItem(1));
        item(d, 1);
        assertEquals(List.of(-2, -1, 1), got);
        assertFalse(d.isShowing());
    }

    @Test public void checkedItemWithNoButtonsAndNoMessage() {
        WebViewActivity a = start();
        DialogBuilder b = builder(a, null, null);
        AlertParams p = (AlertParams) b.params;
        p.items = new String[]{"x", "y"};
        p.isSingleChoice = true;
        p.checkedItem = 1;
        p.onClickListener = rec;
        b.create().show();
        DialogBase d = shown();
        assertEquals(1, d.alert.listView.getCheckedItemPosition());
        item(d, 0);
        assertTrue(d.isShowing()); // a single-choice click does not close
        builder(a, "T", "M").create().show();
        d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.buttonPanel).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(android.R.id.message).getVisibility());
        b = builder(a, "T", null);
        b.setDefaultButton(rec);
        b.create().show();
        d = shown();
        assertEquals(View.GONE, d.alert.messageView.getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.contentPanel).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.buttonPanel).getVisibility());
        FrameLayout panel = new FrameLayout(a);
        ViewStub stub = new ViewStub(a, R.layout.ae);
        panel.addView(stub);
        assertSame(panel, DialogController.resolveContainer(null, stub).getParent()); // a stub panel is inflated
    }

    @Test public void storagePermission() {
        WebViewActivity a = start();
        ShadowEnvironment.addExternalDir("sd");
        a.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                a.getApplicationInfo().uid, a.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(a.checkStoragePermission()); // Android 11+: all-files access missing
        click(shown(), android.R.id.button1);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        a.checkStoragePermission();
        DialogBase d = shown();
        assertEquals(a.getString(R.string.ai), text(d, android.R.id.button2));
        click(d, android.R.id.button2);
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertFalse(a.checkStoragePermission());
            click(shown(), android.R.id.button1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(1, new String[]{""}, new int[]{0});
        assertTrue(a.storagePermissionFlag);
    }

    @Test public void uploadChooser() {
        WebViewActivity a = start();
        a.systemFileCallback = got::add;
        a.showMenu();
        DialogBase d = shown();
        assertEquals(a.getString(R.string.ag), d.alert.listView.getAdapter().getItem(0));
        item(d, 0);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11, r.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        assertEquals("content", a.cameraUri.getScheme());
        assertEquals(a.cameraUri, r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        a.showMenu();
        item(shown(), 1);
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10000, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        assertTrue(got.isEmpty());
        a.showMenu();
        item(shown(), 2);
        a.systemFileCallback = got::add;
        a.showMenu();
        shown().onBackPressed();
        idle();
        assertEquals(2, got.size());
        assertNull(got.get(0));
        assertNull(got.get(1));
    }

    @Test public void exitDialog() {
        WebViewActivity a = start();
        AppConfig.exitDialog = true;
        a.onBackPressed();
        DialogBase d = shown();
        assertEquals(a.getString(R.string.an), text(d, android.R.id.message));
        click(d, android.R.id.button2);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        SecurityManager sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            click(shown(), android.R.id.button1);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(sm);
        }
        assertTrue(a.isFinishing());
    }

    @Test public void pageAlertAndConfirmInBothKernels() {
        for (boolean x5 : new boolean[]{false, true}) {
            AppConfig.useX5WebView = x5;
            WebViewActivity a = start();
            WebView v = x5 ? a.x5WebView.inner : a.webViewWrapper;
            WebChromeClient c = shadowOf(v).getWebChromeClient();
            List<Boolean> res = new ArrayList<>();
            JsResult.ResultReceiver r = j -> res.add(j.getResult());
            c.onJsAlert(v, "", "hi", new JsResult(r));
            DialogBase d = shown();
            assertEquals("hi", text(d, android.R.id.message));
            click(d, android.R.id.button1);
            c.onJsConfirm(v, "", "sure?", new JsResult(r));
            assertEquals("sure?", text(shown(), android.R.id.message));
            click(shown(), android.R.id.button1);
            JsResult no = new JsResult(r);
            c.onJsConfirm(v, "", "sure?", no);
            click(shown(), android.R.id.button2);
            assertTrue(shadowOf(no).wasCancelled());
            JsResult back = new JsResult(r);
            c.onJsConfirm(v, "", "sure?", back);
            DialogBase d2 = shown();
            d2.onBackPressed(); // back answers as the negative button
            idle();
            assertFalse(d2.isShowing());
            assertTrue(shadowOf(back).wasCancelled());
            assertEquals(List.of(true, true), res);
        }
    }

    @Test public void geolocationPromptX5() {
        AppConfig.useX5WebView = true;
        WebView v = start().x5WebView.inner;
        GeolocationPermissions.Callback cb = (o, allow, retain) -> got.add(o + allow);
        shadowOf(v).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", cb);
        click(shown(), android.R.id.button1);
        assertEquals(List.of("https://example.comtrue"), got);
        shadowOf(v).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", cb);
        DialogBase d = shown();
        click(d, android.R.id.button2);
        assertFalse(d.isShowing());
        shadowOf(v).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", cb);
        d = shown();
        d.onBackPressed(); // its buttons' texts are hidden strings: back closes it, as a deny
        idle();
        assertFalse(d.isShowing());
        assertEquals(1, got.size());
        v.loadUrl("about:blank"); // the page's address is no web URL; the frame asking has its own origin
        shadowOf(v).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://frame.test/", cb);
        d = shown();
        assertEquals("frame.test", text(d, android.R.id.message));
        click(d, android.R.id.button1);
        assertEquals("https://frame.test/true", got.get(1));
    }

    @Test public void savedDialogOfDownload() {
        WebViewActivity a = start();
        File f = new File("/sdcard/Download/a.png");
        for (int id : new int[]{android.R.id.button1, android.R.id.button2}) {
            new TaskRunner(f, 12, a).run();
            DialogBase d = shown();
            assertTrue(text(d, android.R.id.message).contains(f.toString()));
            assertEquals(a.getString(id == android.R.id.button1 ? R.string.ak : R.string.ai), text(d, id));
            click(d, id);
            assertFalse(d.isShowing());
        }
    }
}

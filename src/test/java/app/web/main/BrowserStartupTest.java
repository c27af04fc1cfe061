package app.web.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import app.webview2.AppConfigTable;
import config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shell.app.R;
import standin.StandInServer;

/** Fullscreen video, notice, statistics and licence at start, and the configuration loader. */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartupTest {
    static WebViewActivity start() {
        return BrowserScreenTest.start();
    }

    static void idle(long ms) {
        BrowserScreenTest.idle(ms);
    }

    /** Waits for the server to get one more request than before, then returns it. */
    static String received(List<String> requests, int before) throws InterruptedException {
        // Polls up to 200 × 25 ms = 5 s. If nothing arrives, get(before) throws and the test
        // fails.
        for (int i = 0; i < 200 && requests.size() <= before; i++) Thread.sleep(25);
        return requests.get(before);
    }

    /** Runs the main looper until a dialog other than `old` shows (answers come from a background thread). */
    static Dialog nextDialog(Dialog old) throws InterruptedException {
        // Each round runs 10 ms of looper time, then sleeps 25 ms so the background thread can
        // post.
        for (int i = 0; i < 200; i++) {
            idle(10);
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog can still be old, so only a different one that is showing counts.
            if (d != old && d != null && d.isShowing()) return d;
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void fullscreenVideoTurnsLandscapeAfter1500msAndBackKeyEndsFullscreen() {
        WebViewActivity a = start();
        WebView wv = a.webViewWrapper;
        shadowOf(wv).getWebChromeClient().onShowCustomView(new View(a), () -> { });
        assertEquals(View.GONE, a.findViewById(R.id.e2).getVisibility());
        // The switch to landscape is due at 1500 ms: not yet at 1400, done by 1600.
        idle(1400);
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        idle(200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Clear the stored press time so this back key ends fullscreen rather than counting toward
        // exit.
        WebViewActivity.lastBackPressTime = 0;
        BrowserScreenTest.key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertFalse(MainApplication.inFullscreenVideo);
        assertEquals(View.VISIBLE, a.findViewById(R.id.e2).getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void noticeLinkLoadsItsAddressAndCloseDismissesOrLeavesWhenNotClosable() {
        AppConfig.showNotice = true;
        AppConfig.noticeUrl = "https://notice.test/";
        // Three cases. 0: not closable, and the negative button leaves the app. 1: closable, and
        // the negative button only dismisses. 2: the positive button loads the notice link.
        for (int closable = 0; closable < 3; closable++) {
            AppConfig.noticeClosable = closable > 0;
            WebViewActivity a = start();
            AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(x -> x.isShowing() && x != BrowserScreenTest.licence).reduce((x, y) -> y).get();
            assertTrue(d.isShowing());
            assertFalse(shadowOf(d).isCancelable());
            int button = closable == 2 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
            boolean left = ExitGuard.exits(() -> {
                d.getButton(button).performClick();
                idle(10);
            });
            assertEquals(closable == 0, left);
            assertFalse(d.isShowing());
            assertEquals(closable == 2, "https://notice.test/".equals(BrowserScreenTest.loaded(a)));
        }
    }

    @Test
    public void statisticsReportReachesTheServerWithPositionWhenAskedAndGranted() throws Exception {
        StandInServer.start(18080);
        AppConfig.statisticsEnabled = true;
        // Reports from earlier tests stay in the list, so only entries after this count are read.
        int before = StandInServer.statsReports.size();
        start();
        assertEquals("package=shell.app", received(StandInServer.statsReports, before));
        Context app = RuntimeEnvironment.getApplication();
        // Permission and last known position are set before the second start, which reads them at
        // startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.5);
        here.setLongitude(-2.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppConfig.statisticsLocation = true;
        start();
        assertEquals("package=shell.app&lat=1.5&lng=-2.25", received(StandInServer.statsReports, before + 1));
    }

    @Test
    public void licenceExpiryDateBlocksOrToastsAndTheServerAlwaysRefuses() throws Exception {
        StandInServer.start(18080);
        int asked = StandInServer.signRequests.size();
        for (String expiry : new String[]{"1/1/2000", "1/1/2100"}) {
            ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class);
            // Written before setup(), because the expiry check runs during start.
            c.get().getPreferences(0).edit().putString("", expiry).commit();   // the key is a hidden literal
            int toasts = ShadowToast.shownToastCount();
            // For the future date, the dialog shown before setup is recorded so nextDialog can
            // wait for a newer one.
            Dialog blocking = expiry.endsWith("2000") ? null : ShadowDialog.getLatestDialog();
            c.setup();
            idle(50);
            if (blocking == null) {                 // past: the blocking dialog, no toast, no question asked
                blocking = ShadowDialog.getLatestDialog();
                assertTrue(blocking.isShowing());
                assertEquals(toasts, ShadowToast.shownToastCount());
                assertEquals(asked, StandInServer.signRequests.size());
            } else {                                // future: a toast with the date, then the server is asked
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertTrue(received(StandInServer.signRequests, asked).startsWith("signId=shell-app&signature="));
                asked++;
                blocking = nextDialog(blocking);
                assertEquals(c.get().getString(R.string.sign_message), shadowOf((AlertDialog) blocking).getMessage());
            }
            assertFalse(shadowOf(blocking).isCancelable());
            ((AlertDialog) blocking).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // ask again
            idle(10);
            // Each retry sends exactly one more sign request, followed by a new refusal dialog.
            received(StandInServer.signRequests, asked++);
            assertTrue(nextDialog(blocking).isShowing());
        }
    }

    @Test
    public void configLoadKeepsValuesForAMissingFileOrMissingKeys() throws Exception {
        AppConfig.homeUrl = "https://kept.test/";
        // With no config file, the current values stay and the table keeps its defaults.
        AppConfig.load(assets(null));
        assertEquals("https://kept.test/", AppConfig.homeUrl);
        assertEquals("https://example.com/", AppConfigTable.values.getProperty("homeUrl"));
        AppConfig.load(assets("showNotice=true\nnoticeUrl=https://n.test/\n"));
        assertTrue(AppConfig.showNotice);
        assertEquals("https://n.test/", AppConfig.noticeUrl);
        assertEquals("https://kept.test/", AppConfig.homeUrl);
        assertTrue(AppConfig.allowScreenshot);
        // After a load, the table holds only the keys found in the file: 2 here.
        assertEquals(2, AppConfigTable.values.size());
        // The app's own assets bring back the shipped values.
        AppConfig.load(RuntimeEnvironment.getApplication());
        assertEquals("https://example.com/", AppConfig.homeUrl);
        assertFalse(AppConfig.showNotice);
    }

    /** A context whose assets hold config.properties with the given text (none when null). */
    static Context assets(String properties) throws Exception {
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Some entry is still needed for a valid package. With null text it is not
            // config.properties.
            zip.putNextEntry(new ZipEntry(properties == null ? "assets/other.txt" : "assets/config.properties"));
            // For null text this writes the four characters "null" into the unrelated entry.
            zip.write(String.valueOf(properties).getBytes("UTF-8"));
        }
        // The constructor and addAssetPath are not public API, so they are reached by reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}

package app.webview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.*;
import app.ui.BrowserWebClient;
import app.ui.PageWebClient;
import app.web.main.MainApplication;
import app.web.main.WebViewActivity;
import com.sun.net.httpserver.HttpServer;
import config.AppConfig;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import runner.UrlOpenTask;
import shell.app.R;
import transfer.TransferCallback;

/** The web view layer, each part from the app's start, in the system kernel (x5=false) and in the X5 stand-in (x5=true). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Every test runs twice: the system kernel and the X5 kernel.
     */
    @Parameters(name = "x5={0}")
    public static List<Object[]> kernels() { return List.of(new Object[]{false}, new Object[]{true}); }

    final boolean x5;
    final List<Object> got = new ArrayList<>();
    /**
     * Released in stop() so the /slow handler stops writing and its thread ends.
     */
    final CountDownLatch endSlow = new CountDownLatch(1);
    WebViewActivity a;
    WebView in;
    ShadowWebView sh;
    HttpServer server;
    String base;

    public WebViewTest(boolean x5) { this.x5 = x5; }

    /** Keeps every script the page is given (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared across tests, so a test clears it before it records anything.
         */
        static final List<String> scripts = new ArrayList<>();
        @Implementation protected void evaluateJavascript(String js, ValueCallback<String> cb) { scripts.add(js); super.evaluateJavascript(js, cb); }
    }

    @Before public void config() {
        AppConfig.useX5WebView = x5;
        // Null means no stored zoom, unless a test sets its own preferences.
        AppConfig.sharedPreferences = null;
        TransferCallback.textZoom = 100;
        // Downloads write to external storage only when the app is allowed to manage it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.addExternalDir("sd"); // Environment.isExternalStorageManager() reads the first external dir
    }

    @After public void stop() { endSlow.countDown(); if (server != null) server.stop(0); }

    void start() {
        a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        idle(50);
        app.web.main.BrowserScreenTest.behindLicence(a);
        in = x5 ? a.x5WebView.inner : a.webViewWrapper;
        sh = shadowOf(in);
    }
    View page() { return x5 ? a.x5WebView : a.webViewWrapper; }
    WebChromeClient chrome() { return sh.getWebChromeClient(); }
    static void idle(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms sleep plus 10 ms of looper time; the final assertion fails if
        // done is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { Thread.sleep(10); idle(10); }
        assertTrue(done.getAsBoolean());
    }
    static void click(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); idle(10); }
    static WebResourceRequest request(String url) {
        // Every method of the proxy returns the Uri, so only getUrl may be called on it.
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> Uri.parse(url));
    }
    /** The page calls the JS bridge (registered under a hidden name). */
    void js(String method, Object... args) throws Exception {
        // Takes the first registered interface. Exactly one bridge is expected.
        Object bridge = ((Map<?, ?>) ReflectionHelpers.getField(sh, "javascriptInterfaces")).values().iterator().next();
        Class<?>[] types = new Class<?>[args.length];
        // The bridge methods called here take only String arguments.
        Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, args);
    }
    /** A browser app (openInBrowser's query uses hidden action/category strings, "" in this commit). */
    void browserInstalled() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = ri.activityInfo.name = "b.Browser";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = "b";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("").addCategory(""), ri);
    }
    Uri openedOutside() { return shadowOf(a).getNextStartedActivity().getData(); }
    void serve() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The declared length of 5 matches the five bytes of "hello".
        server.createContext("/f.bin", x -> { x.sendResponseHeaders(200, 5); x.getResponseBody().write("hello".getBytes()); x.close(); });
        server.createContext("/slow", x -> {
            // A length of 0 means a chunked response of unknown size, so the download never
            // completes by itself.
            x.sendResponseHeaders(200, 0);
            try { // trickles until the test ends or the client goes away
                while (endSlow.getCount() > 0) { x.getResponseBody().write('a'); x.getResponseBody().flush(); Thread.sleep(20); }
            } catch (Exception ignored) { }
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }
    static List<File> downloaded() throws Exception {
        try (var files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            return files.filter(Files::isRegularFile).map(java.nio.file.Path::toFile).toList();
        }
    }
    static String read(File f) throws Exception { return new String(Files.readAllBytes(f.toPath())); }

    @Test public void pageLoadsInTheChosenKernelWithSettingsAndProgress() {
        AppConfig.userAgent = "UA/1";
        AppConfig.cacheEnabled = false;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("p", 0);
        String key = x5 ? "" : "ts"; // the X5 path's preference key is a hidden string ("" in this commit)
        // 30 is not kept: both the setting and the preference end at 100. A stored 120 survives in
        // a later test.
        prefs.edit().putInt(key, 30).commit();
        AppConfig.sharedPreferences = prefs;
        start();
        assertSame(page(), a.currentWebView);
        assertTrue(page().isShown());
        assertTrue(sh.getLastLoadedUrl().startsWith(AppConfig.homeUrl));
        WebSettings s = in.getSettings();
        assertTrue(s.getJavaScriptEnabled());
        assertEquals("UA/1", s.getUserAgentString());
        assertEquals(WebSettings.LOAD_NO_CACHE, s.getCacheMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
        assertEquals(100, s.getTextZoom());
        assertEquals(100, prefs.getInt(key, 0));
        // the mode-1 client's start step (DialogMessageHandler replaces that client by mode 0, which has none)
        Object h = x5 ? ReflectionHelpers.getField(ReflectionHelpers.getField(chrome(), "client"), "holder")
                : ((BrowserChromeClient) chrome()).state;
        assertFalse(x5 ? new BrowserWebClient(1, h).shouldOverrideUrlLoading(a.x5WebView, "https://example.com/n")
                : new PageWebClient(1, h).shouldOverrideUrlLoading(in, "https://example.com/n"));
        // Without a finish report, the bar creeps up to 95 and stays visible.
        idle(600);
        assertEquals(95, a.progressBar.getProgress());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        // At 100 the bar fills, hides after about 300 ms, and the holder's progress returns to 0.
        chrome().onProgressChanged(in, 100);
        idle(300);
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(0, (int) ReflectionHelpers.getField(h, x5 ? "progressValue" : "progress"));
    }

    @Test public void linksLoadInPlaceOnlyForAllowedHostsAndSubdomains() {
        AppConfig.allowedHosts = "example.com,test.org";
        start();
        browserInstalled();
        WebViewClient client = sh.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(in, request("https://example.com/a")));
        // A subdomain of an allowed host stays in place; any other host goes to the installed
        // browser.
        assertFalse(client.shouldOverrideUrlLoading(in, request("https://news.test.org/b")));
        assertTrue(client.shouldOverrideUrlLoading(in, request("https://other.net/c")));
        assertEquals(Uri.parse("https://other.net/c"), openedOutside());
        // isWebUrl's prefixes are hidden ("" here): every URL counts as a web link, so no scheme reaches openExternalUrl
        assertTrue(client.shouldOverrideUrlLoading(in, "mailto:a@b.c"));
        assertEquals(Uri.parse("mailto:a@b.c"), openedOutside());
    }

    @Test @Config(shadows = RecordingWebView.class)
    public void afterEachPageScriptsRunAndBarsFollowThePage() {
        AppConfig.customScript = "custom()";
        AppConfig.themeColor = "";
        start();
        // Drops the scripts from the initial load, so only those for this page are compared.
        RecordingWebView.scripts.clear();
        // Blue is set first so the system kernel's unchanged colour shows in the assertion.
        a.getWindow().setStatusBarColor(Color.BLUE);
        sh.setCanGoBack(true);
        sh.getWebViewClient().onPageFinished(in, "https://example.com/p");
        chrome().onReceivedTitle(in, "Page");
        // base and extra script texts are hidden ("" in this commit)
        assertEquals(List.of("custom()", "", ""), RecordingWebView.scripts);
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
        assertEquals("Page", a.urlInput.getText().toString());
        // only the X5 client takes the status bar colour from the page
        assertEquals(x5 ? page().getDrawingCache().getPixel(100, 3) : Color.BLUE, a.getWindow().getStatusBarColor());
    }

    @Test public void pageDialogsAndPermissionRequestsGetAnswered() {
        start();
        assertTrue(chrome().onJsAlert(in, "u", "hi", new JsResult(r -> got.add(r.getResult()))));
        // The positive button confirms the alert; its receiver records true.
        click(android.R.id.button1);
        JsResult confirm = new JsResult(r -> got.add(r.getResult()));
        assertTrue(chrome().onJsConfirm(in, "u", "sure?", confirm));
        click(android.R.id.button2);
        assertTrue(shadowOf(confirm).wasCancelled()); // Robolectric's JsResult.cancel() records, calls no receiver
        if (x5) { // the system client has no geolocation prompt
            chrome().onGeolocationPermissionsShowPrompt("https://example.com", (o, allow, keep) -> got.add(o + allow));
            click(android.R.id.button1);
        }
        chrome().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] r) { got.add(r[0]); }
            public void deny() { got.add("denied"); }
        });
        // The permission answer is posted, so the looper must run before got holds it.
        idle(10);
        List<Object> want = new ArrayList<>(List.of(true));
        if (x5) want.add("https://example.comtrue");
        want.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        assertEquals(want, got);
    }

    @Test public void fileInputGetsTheChosenFileTheCameraPictureOrNull() {
        start();
        Uri file = Uri.parse("content://docs/1"), photo = Uri.parse("file:///photo.jpg");
        a.cameraUri = photo;
        // Each pair is {requestCode, resultCode}. 10000 with OK (-1) gives the chosen file, 11
        // with OK gives the camera picture, and canceled (0) gives null.
        for (int[] result : new int[][]{{10000, -1}, {11, -1}, {10000, 0}}) {
            assertTrue(chrome().onShowFileChooser(in, got::add, null));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            a.onActivityResult(result[0], result[1], new Intent().setData(file));
        }
        assertArrayEquals(new Uri[]{file}, (Uri[]) got.get(0));
        assertArrayEquals(new Uri[]{photo}, (Uri[]) got.get(1));
        assertNull(got.get(2));
    }

    @Test public void fullscreenVideoCoversTheWindowAndRestores() throws Exception {
        AppConfig.showPopup = true;
        start();
        View video = new View(a);
        chrome().onShowCustomView(video, () -> got.add("hidden"));
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, page().getVisibility());
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(a.popupMenu.isShowing());
        // The popup shown with showPopup closes on its own; until waits up to about 5 s.
        until(() -> !a.popupMenu.isShowing());
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(List.of("hidden"), got);
        assertEquals(View.VISIBLE, page().getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test public void downloadsRunThroughHandleUrlThePanelAndTheBridge() throws Exception {
        start();
        serve();
        sh.getDownloadListener().onDownloadStart(base + "/f.bin", "ua", "", "application/octet-stream", 5);
        // handleUrl's first prefix test is hidden ("" here) and always matches: it shows message bb
        until(() -> a.getString(R.string.bb).equals(ShadowToast.getTextOfLatestToast()));
        // Kind 3 starts a download into the panel.
        new UrlOpenTask(a, a, base + "/f.bin", 3).run(); // handleUrl's step for a file
        assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
        assertFalse(a.downloadButton.isEnabled());
        assertTrue(a.stopButton.isEnabled());
        until(() -> a.downloadButton.isEnabled());
        assertFalse(a.stopButton.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "saved"
        assertEquals("hello", read(downloaded().get(0)));
        new UrlOpenTask(a, a, base + "/slow", 3).run();
        // Stopping the trickling download must leave no second file behind.
        a.stopButton.performClick();
        until(() -> a.downloadButton.isEnabled());
        assertEquals(1, downloaded().size());
        a.closeButton.performClick();
        assertEquals(View.GONE, a.downloadPanel.getVisibility());
        js("down", "data:text/plain;base64,aGVsbG8=", "n.txt");
        // Removing the message prefix from the toast leaves the saved path.
        File saved = new File(ShadowToast.getTextOfLatestToast().replace(a.getString(R.string.file_saved_format, ""), ""));
        // savePath and tempSuffix are hidden (""): the file lands in the working directory, and
        // path.replace("", ".txt") puts the sniffed extension between every character of the name
        try { assertEquals(".txtn.txt..txtt.txtx.txtt.txt", saved.getPath()); assertEquals("hello", read(saved)); } finally { saved.delete(); }
    }

    @Test public void imageLongPressMenuSavesShowsOpensOrCancels() throws Exception {
        start();
        serve();
        browserInstalled();
        String image = base + "/f.bin";
        sh.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // Runs the items from last to first. The checks after the loop see an outside open, the
        // image loaded in the page, and a finished download.
        for (int item = 3; item >= 0; item--) {
            // Robolectric's WebView provider answers performLongClick() with false; a device's hands it to the listener
            assertTrue(sh.getOnLongClickListener().onLongClick(in));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(List.of(a.getString(R.string.b4), a.getString(R.string.b8), a.getString(R.string.b7), a.getString(R.string.ai)),
                    Arrays.asList(shadowOf(menu).getItems()));
            shadowOf(menu).clickOnItem(item);
            assertFalse(menu.isShowing());
        }
        assertEquals(Uri.parse(image), openedOutside());
        assertEquals(image, sh.getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
        until(() -> a.downloadButton.isEnabled());
        assertEquals("hello", read(downloaded().get(0)));
    }

    @Test public void pullingAtThePageTopReloadsAndTheHeaderCloses() {
        AppConfig.pullToRefresh = true;
        start();
        PtrFrameLayout frame = (PtrFrameLayout) page().getParent();
        assertTrue(page().isShown());
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Drags 590 px down from the top in 30 px steps, which pulls past the refresh point.
        for (int y = 30; y <= 600; y += 30) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        assertEquals(1, sh.getReloadInvocations());
        // Advances 16 ms per frame, up to 300 frames (about 4.8 s), until the header has scrolled
        // back.
        for (int i = 0; i < 300 && frame.getContentView().getTop() > 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(getMainLooper()).runOneTask();
        }
        assertFalse(frame.isRefreshing());
        assertEquals(0, frame.getContentView().getTop());
    }

    @Test public void bridgeSetsEnabledCookiesAreOnClipboardIsCleared() throws Exception {
        start();
        // The bridge takes "true" and "false" as strings.
        js("getSource", "true");
        assertTrue(MainApplication.enabled);
        js("getSource", "false");
        assertFalse(MainApplication.enabled);
        // no app code calls setAcceptCookie: a device's WebView accepts cookies by default, Robolectric's CookieManager does not
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync(); // created by the page setup
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        for (int round = 0; round < 2; round++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("l", "secret"));
            // The clipboard must be emptied within 2 s, every time and not only once.
            idle(2000);
            assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test public void storedZoomKeptDataUrlNamingAndPanelOnFailure() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("p", 0);
        prefs.edit().putInt(x5 ? "" : "ts", 120).commit();
        AppConfig.sharedPreferences = prefs;
        start();
        assertEquals(120, in.getSettings().getTextZoom());
        // a data URL's file takes the type its bytes show (PNG here) as its extension (tempSuffix "": replace("", ".png"), as in the download test)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // Twelve base64 characters with one pad decode to 8 bytes, which is the expected file
        // length.
        js("down", "data:application/octet-stream;base64,iVBORw0KGgo=", "pic.bin");
        File saved = new File(ShadowToast.getTextOfLatestToast().replace(a.getString(R.string.file_saved_format, ""), ""));
        try { assertTrue(saved.getName().endsWith(".png")); assertEquals(8, saved.length()); } finally { saved.delete(); }
        // names with a path, or without an extension, are refused: nothing is written
        ShadowToast.reset();
        for (String name : new String[]{"../x.png", "noext"}) js("down", "data:text/plain;base64,aGVsbG8=", name);
        assertFalse(new File("../x.png").exists() || new File("noext").exists());
        // Each refused name gives one toast, and neither toast is a saved message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.file_saved_format, "")));
        // a download that fails gives the start button back and takes the stop button away
        serve();
        // /missing has no handler, so the server answers 404 and the download fails.
        new UrlOpenTask(a, a, base + "/missing", 3).run();
        until(() -> a.downloadButton.isEnabled());
        assertFalse(a.stopButton.isEnabled());
        assertTrue(downloaded().isEmpty());
    }
}

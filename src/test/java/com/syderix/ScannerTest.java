package com.syderix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import app.camera.CameraManager;
import app.camera.PlanarYUVLuminanceSource;
import app.camera.PreviewCallback;
import app.decode.CameraWorker;
import app.webview2.AnalyticsEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syderix.scanner.screens.activity.FlashlightActivity;
import com.syderix.scanner.screens.view.ScanOverlayView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import scanapp.res.R;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * JUnit makes a new instance per test, so this list starts empty in each test and holds only
     * events posted after register().
     */
    private final List<AnalyticsEvent> events = new ArrayList<>();
    private ActivityController<FlashlightActivity> controller;

    @Subscribe
    public void onEvent(AnalyticsEvent event) {
        events.add(event);
    }

    // The scanner's own start: create, start, resume (which stops with an NPE at the hidden-name
    // getSystemService after it has registered for the surface), then the surface appears.
    private FlashlightActivity open() {
        // These are static and outlive a test, so each open() must clear them or it reuses the
        // previous test's camera. scanLine 0 makes the first draw give frame.top + 5.
        CameraManager.instance = null;
        CameraManager.camera = null;
        ScanOverlayView.scanLine = 0;
        controller = Robolectric.buildActivity(FlashlightActivity.class).create().start();
        FlashlightActivity a = controller.get();
        // assertThrows fails the test if resume ever completes, so the hand-run surface step below
        // must change with it.
        assertThrows(NullPointerException.class, controller::resume);
        SurfaceHolder holder = ((SurfaceView) a.findViewById(R.id.dx)).getHolder();
        // Robolectric never creates a surface, so every registered callback is called by hand to
        // open the camera and start preview.
        for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // EventBus throws on a second register of the same subscriber, so tests calling open()
        // must not register again.
        EventBus.getDefault().register(this);
        return a;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // A test that already paused leaves worker null (see closeFinishes…), and pick() never
        // resumes; both skip a second pause.
        if (controller != null && controller.get().worker != null) controller.pause();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 × 10 ms, about 5 s, idling the main looper each round so results posted
        // from the decode thread run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    // An NV21 frame of the configured preview size, white, with the QR code in its centre.
    private static byte[] frame(String text) throws Exception {
        Point res = CameraManager.instance.configuration.cameraResolution;
        // NV21 has a full Y plane plus interleaved VU at quarter size, so 1.5 bytes per pixel:
        // 640×480 gives 460800. The 255 fill makes the Y plane white.
        byte[] f = new byte[res.x * res.y * 3 / 2];
        java.util.Arrays.fill(f, (byte) 255);
        if (text != null) {
            // Only Y bytes are written, offset by (res - 120) / 2 to centre the code. The preview
            // must be at least 120 px each way or the index overruns.
            BitMatrix m = qr(text, 120);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    if (m.get(x, y)) f[(y + (res.y - m.getHeight()) / 2) * res.x + x + (res.x - m.getWidth()) / 2] = 0;
        }
        return f;
    }

    @Test
    public void openStartsPreviewDecodeThreadAutofocusAndOverlay() throws Exception {
        FlashlightActivity a = open();
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(a.worker.decodeThread.isAlive());
        assertNotNull(a.worker.decodeThread.handler);
        // The preview callback posts frames to this handler, so it must be the decode thread's.
        assertSame(a.worker.decodeThread.handler, CameraManager.instance.previewCallback.handler);
        // autofocus loop: a finished focus asks again after a pause
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // A finished focus clears the request, and the activity asks again within 2 s.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // overlay: mask, border and corners (16 rects), label, scan line moving down then restarting
        Rect frame = CameraManager.instance.getFramingRect();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        a.previewView.draw(canvas);
        ShadowCanvas sc = shadowOf(canvas);
        assertEquals(16, sc.getRectPaintHistoryCount());
        assertEquals(a.getString(R.string.scan_label), sc.getDrawnTextEvent(0).text);
        assertEquals(1, sc.getOvalPaintHistoryCount());
        assertEquals(frame.top + 5, ScanOverlayView.scanLine);
        // A line past the bottom must wrap back to the frame top.
        ScanOverlayView.scanLine = frame.bottom + 1;
        a.previewView.draw(canvas);
        assertEquals(frame.top, ScanOverlayView.scanLine);
    }

    @Test
    public void qrFrameGoesToBrowserAndClosesScanner() throws Exception {
        FlashlightActivity a = open();
        shadowOf(CameraManager.camera).invokePreviewCallback(frame("https://example.com/qr"));
        await(a::isFinishing);
        assertEquals(1, events.size());
        assertEquals(33221, events.get(0).code);
        assertEquals("https://example.com/qr", events.get(0).data);
        assertFalse(a.previewView.points.isEmpty());
    }

    @Test
    public void frameWithoutCodeRearmsPreview() throws Exception {
        FlashlightActivity a = open();
        PreviewCallback cb = CameraManager.instance.previewCallback;
        shadowOf(CameraManager.camera).invokePreviewCallback(frame(null));
        // The handler is cleared after one frame, so each frame is one-shot until the decode
        // thread re-arms it.
        assertNull(cb.handler);
        await(() -> cb.handler != null);
        assertSame(a.worker.decodeThread.handler, cb.handler);
        assertFalse(a.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void flashButtonSwitchesModeAndLookAndLeavingTurnsItOff() throws Exception {
        FlashlightActivity a = open();
        Camera camera = CameraManager.camera;
        View du = a.findViewById(R.id.du);
        assertEquals(R.drawable.b3, shadowOf(du.getBackground()).getCreatedFromResId());
        du.performClick();
        assertNotEquals("off", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ay, shadowOf(du.getBackground()).getCreatedFromResId());
        du.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.b3, shadowOf(du.getBackground()).getCreatedFromResId());
        // Flash is turned on again so the pause checks below show that leaving turns it off.
        du.performClick();
        controller.pause();
        assertFalse(a.flashOn);
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void closeFinishesAndPauseReleasesCameraAndDecodeThread() throws Exception {
        FlashlightActivity a = open();
        Camera camera = CameraManager.camera;
        CameraWorker thread = a.worker.decodeThread;
        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraManager.camera);
        assertNull(CameraManager.instance.previewCallback.handler);
        assertNull(a.worker);
        assertFalse(thread.isAlive());
        a.findViewById(R.id.dt).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Answers any query with one row holding path. The projection must have exactly one column, or
     * MatrixCursor.addRow throws.
     */
    public static class Media extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // Picks a PNG of the given code (null: a blank image) through the text under the frame.
    private FlashlightActivity pick(String text) throws Exception {
        // "-" only gives a matrix of the right size. With null text every pixel stays white.
        BitMatrix m = qr(text == null ? "-" : text, 200);
        int[] px = new int[200 * 200];
        // Row-major: x = i % 200, y = i / 200.
        for (int i = 0; i < px.length; i++) px[i] = text != null && m.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, 200, 0, 0, 200, 200);
        // No resume or surface: picking from the gallery needs no camera.
        controller = Robolectric.buildActivity(FlashlightActivity.class).create().start();
        FlashlightActivity a = controller.get();
        File file = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Media.query returns this path whatever uri it is given.
        Media.path = file.getPath();
        a.findViewById(R.id.e7).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7")));
        assertTrue(a.progressDialog.isShowing());
        await(a::isFinishing);
        assertFalse(a.progressDialog.isShowing());
        return a;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPickDecodesImageBehindProgressDialog() throws Exception {
        // Registered under the authority "media" so the app's lookup of the picked document
        // reaches Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        EventBus.getDefault().register(this);
        pick("picked text");
        assertEquals("picked text", events.get(0).data);
        assertEquals(0, ShadowToast.shownToastCount());
        // A blank image adds no event and shows one toast.
        pick(null);
        assertEquals(1, events.size());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

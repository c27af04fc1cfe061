package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;

import app.dialog.HandlerHolder;
import app.task.TaskRunner;
import app.webview2.AnalyticsEvent;
import com.syderix.scanner.screens.activity.FlashlightActivity;
import ui.BrowserClient;

/**
 * The app's multi-kind task. 10 and 11: load in the page a URL that TaskRunner kind 8 (X5
 * download listener) or kind 9 (system download listener) did not handle. 12: decode the image
 * picked from the gallery (FlashlightActivity.pendingPath), off the main thread.
 */
public final class AppTask implements Runnable {
    public final int kind;
    public final Object target;

    public AppTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any kind other than 10, 11 and 12 does nothing.
        switch (this.kind) {
            case 10: {
                // Kind 10: primary is the X5 download listener and secondary the URL; the
                // listener's browser activity loads it.
                TaskRunner runner = (TaskRunner) this.target;
                ((HandlerHolder) runner.primary).activity.loadUrl((String) runner.secondary);
                return;
            }
            case 11: {
                // Kind 11: primary is the system page's client, whose host loads the URL in
                // secondary.
                TaskRunner runner = (TaskRunner) this.target;
                ((BrowserClient) runner.primary).host.loadUrl((String) runner.secondary);
                return;
            }
            case 12:
                decodePicked((FlashlightActivity) this.target);
                return;
        }
    }

    // Sends exactly one of 101 (obj = the text) and 102 (no image or no code) to the scanner's
    // handler, which closes the progress dialog and the scanner. A text also goes to the browser.
    private static void decodePicked(FlashlightActivity activity) {
        String text = null;
        try (FileInputStream in = new FileInputStream(activity.pendingPath)) {
            // decodeStream returns null for content it cannot read, and the getWidth call that
            // follows then throws into the catch, leaving text null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // There is one int per pixel. A 4000x3000 photo needs 12,000,000 ints, about 48 MB,
            // which is why OutOfMemoryError is caught too.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            text = new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (Exception | OutOfMemoryError e) {
            // no file, an unreadable image, or no code in it: text stays null
        }
        if (text == null) {
            Message.obtain(activity.delegate, 102).sendToTarget();
            return;
        }
        // An empty decode still answers 101, but only a non-empty text is posted to the browser.
        if (!TextUtils.isEmpty(text)) {
            AnalyticsEvent event = new AnalyticsEvent(33221);
            event.data = text;
            EventBus.getDefault().post(event);
        }
        Message.obtain(activity.delegate, 101, text).sendToTarget();
    }
}

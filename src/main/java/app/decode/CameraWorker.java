package app.decode;

import android.os.Looper;

import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import app.viewfinder.ViewfinderAdapter;
import com.syderix.scanner.screens.activity.FlashlightActivity;

/** The decode thread: a looper whose DecodeHandler decodes the frames it is sent. */
public final class CameraWorker extends Thread {
    /**
     * Other threads wait on this before using handler, which stays null until run() has built it.
     */
    public final CountDownLatch handlerLatch = new CountDownLatch(1);
    public volatile DecodeHandler handler;
    private final FlashlightActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();

    public CameraWorker(FlashlightActivity activity, Vector formats, String charset, ViewfinderAdapter pointCallback) {
        this.activity = activity;
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        // A null formats or charset leaves that hint out, so the reader falls back to its
        // defaults.
        if (formats != null) this.hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (charset != null) this.hints.put(DecodeHintType.CHARACTER_SET, charset);
    }

    @Override
    public void run() {
        // The looper has to exist before the handler is built, because a Handler binds to its
        // thread's looper.
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity, this.hints);
        // Counted down only after handler is assigned, so anyone who waited sees it non-null.
        this.handlerLatch.countDown();
        Looper.loop();
    }
}

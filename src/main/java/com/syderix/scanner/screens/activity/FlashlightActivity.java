/*
 * Runs the barcode capture screen: it shows the camera preview, toggles the flash, and can take an
 * image picked from the gallery. Camera state lives in the static fields of CameraManager, shared
 * with other classes. onResume starts the preview at once if the surface already exists; otherwise
 * it registers this activity as the SurfaceHolder callback, and surfaceCreated starts it. A
 * CaptureDecodeHandler is created only after the preview starts. onPause undoes all of this: it
 * switches the flash off, stops the preview, shuts down the decode thread and releases the camera.
 * A gallery pick resolves a file path into pendingPath, then starts AppTask 12 on the TaskExecutor
 * behind a progress dialog.
 */
package com.syderix.scanner.screens.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.AppTask;

import app.dialog.BaseActivity;
import app.dialog.DialogMessageHandler;

import app.webview2.ResultListener;
import app.webview2.TaskExecutor;

import app.camera.CameraManager;
import app.camera.PreviewCallback;

import app.decode.CaptureDecodeHandler;
import app.decode.CameraWorker;

import app.camera.AutoFocusCallback;
import camera.ReflectionHelper;

import app.capture.CaptureClickListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Executors;

import scanapp.res.R;

import app.web.main.StringCodec;
import com.syderix.scanner.screens.view.ScanOverlayView;

public class FlashlightActivity extends BaseActivity implements SurfaceHolder.Callback, ResultListener
{
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
     * starting the preview directly and waiting for the surface callback.
     */
    public boolean hasSurface;
    public final DialogMessageHandler delegate;
    /**
     * Non-null only while a preview is running; onPause shuts it down and sets it back to null.
     */
    public CaptureDecodeHandler worker;
    public ScanOverlayView previewView;
    public TextView galleryView;

    public RelativeLayout closeButton;
    public RelativeLayout flashButton;

    /**
     * The state that toggleFlash applies. toggleFlash does not flip it itself, so callers change
     * it first, as onPause does.
     */
    public boolean flashOn;
    /**
     * Set from the gallery result before the background task starts; null when the path lookup
     * failed.
     */
    public String pendingPath;
    public ProgressDialog progressDialog;
    /**
     * Set at the end of onResume.
     */
    public boolean resumed;

    public FlashlightActivity()
    {
        // The handler is bound to this activity from construction onward.
        this.delegate = new DialogMessageHandler(this);
        this.flashOn = false;
        getMarker();
    }

    /**
     * Empty; calls to it have no effect.
     */
    public static void trace(String first, String second) {
    }

    // Base64-decodes the input, keeps the part after the separator and resolves the escaped quotes and line breaks;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeString(String str) {
        try {
            // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws here and ends up in
            // the catch below.
            byte[] bytes = Base64.decode(str, 0);
            Executors.defaultThreadFactory();
            String decoded = new String(bytes);
            getMarker();
            Parcel.obtain();
            // If the decoded text lacks the separator, index 1 throws and the input is returned
            // unchanged.
            str = decoded.split("\u01d4\u00fc\u010d")[1];
        } catch (Exception e) {
            getMarker();
            return str;
        }
        Thread.currentThread();
        getMarker();
        SystemClock.uptimeMillis();
        getMarker();
        // The replacements run in order: \' becomes a quote, a backslash-n pair becomes a real
        // newline, and backslash-r pairs are removed. For example, the text a\nb with a literal
        // backslash becomes a and b on two lines.
        str = str.replace("\\'", "'");
        Looper.getMainLooper();
        getMarker();
        trace("\\n", "\\n");
        getMarker();
        str = str.replace("\\n", "\n");
        Runtime.getRuntime();
        getMarker();
        getMarker();
        trace("", "");
        str = str.replace("\\r", "");
        getMarker();
        return str;
    }

    /**
     * Returns a constant and has no side effect; every caller ignores the value.
     */
    public static String getMarker() {
        return "bguc00z6x8drjk3os";
    }

    /**
     * Applies the flash mode chosen by flashOn and sets the matching button background. It opens
     * the camera first if no one holds it.
     */
    public final void toggleFlash() {
        // The opened camera is stored in the shared static field, so onPause releases it even if
        // no preview was ever started.
        if (CameraManager.camera == null) CameraManager.camera = Camera.open();
        Camera camera = CameraManager.camera;
        Camera.Parameters parameters;
        if (this.flashOn) {
            this.flashButton.setBackground(this.getResources().getDrawable(R.drawable.ay));
            parameters = camera.getParameters();
            getMarker();
            trace("ZsO8xI3HlMO8xI1aR1hFZys2ZmlHWEVnM1J2Y21ObzdwK0laY1NEWmNPNXhJTT3HlMO8xI3DusO5xI8=", "ZsO8xI3HlMO8xI1aR1hFZys2ZmlHWEVnM1J2Y21ObzdwK0laY1NEWmNPNXhJTT3HlMO8xI3DusO5xI8=");
            parameters.setFlashMode(StringCodec.decodeString(decodeString("ZsO8xI3HlMO8xI1aR1hFZys2ZmlHWEVnM1J2Y21ObzdwK0laY1NEWmNPNXhJTT3HlMO8xI3DusO5xI8=")));
            // Changed parameters take effect only once they are written back to the camera.
            camera.setParameters(parameters);
        } else {
            this.flashButton.setBackground(this.getResources().getDrawable(R.drawable.b3));
            parameters = camera.getParameters();
            getMarker();
            trace("off", "off");
            parameters.setFlashMode("off");
            camera.setParameters(parameters);
        }
        getMarker();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolve the file path of the image picked from the gallery and hand it to the background task.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String path = null;
            Uri uri = data.getData();
            try {
                // getDocumentId throws for URIs that are not document URIs; the catch below then
                // leaves path null.
                String documentId = DocumentsContract.getDocumentId(uri);
                getMarker();
                ViewConfiguration.getPressedStateDuration();
                // Document IDs have the form type:id. For example, image:42 yields 42; an ID
                // without a colon is used whole.
                String[] parts = documentId.split(":");
                if (parts != null) {
                    String imageId;
                    if (parts.length > 1) imageId = parts[1]; else imageId = parts[0];
                    String[] projection = new String[1];
                    getMarker();
                    trace("w7zDvMSPx5TDvMSNdzd6SGxzU0Y3cCtJWmNTRFgyUmhkR0h1bjRobHhJTmw3cCtJeElVPceUw7zEjWbHlsSR", "w7zDvMSPx5TDvMSNdzd6SGxzU0Y3cCtJWmNTRFgyUmhkR0h1bjRobHhJTmw3cCtJeElVPceUw7zEjWbHlsSR");
                    projection[0] = StringCodec.decodeString(decodeString("w7zDvMSPx5TDvMSNdzd6SGxzU0Y3cCtJWmNTRFgyUmhkR0h1bjRobHhJTmw3cCtJeElVPceUw7zEjWbHlsSR"));
                    getMarker();
                    trace("x5zHlMSRx5TDvMSNWnNlWXhJZnVuNGhseElOZmFXUTlQKzZmaUdYRWcyUEhsTVNIx5TDvMSNw7rHmsST", "x5zHlMSRx5TDvMSNWnNlWXhJZnVuNGhseElOZmFXUTlQKzZmaUdYRWcyUEhsTVNIx5TDvMSNw7rHmsST");
                    String selection = StringCodec.decodeString(decodeString("x5zHlMSRx5TDvMSNWnNlWXhJZnVuNGhseElOZmFXUTlQKzZmaUdYRWcyUEhsTVNIx5TDvMSNw7rHmsST"));
                    // Looks up the single projected column in external images, with the extracted
                    // ID as the only selection argument.
                    Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{imageId}, null);
                    int columnIndex = query.getColumnIndex(projection[0]);
                    String found = null;
                    // Only the first row is read; an empty cursor leaves the path null.
                    if (query.moveToFirst()) found = query.getString(columnIndex);
                    query.close();
                    path = found;
                }
            } catch (final Exception ignored) {
            }
            this.pendingPath = path;
            // One dialog is created lazily and reused for later picks.
            if (this.progressDialog == null) this.progressDialog = new ProgressDialog(this);
            ProgressDialog dialog = this.progressDialog;
            getMarker();
            ViewConfiguration.getPressedStateDuration();
            dialog.setMessage(StringCodec.decodeString(decodeString("w7lkxJPHlMO8xI1aZTZmaU1TSjdwK0laY1NENXEyajVaeW81b21yNW8rUExpNHU3cCtJWmNTRHc3ekZxOFNKx5TDvMSNw7nFq8SV")));
            // Not cancelable, so the back key does not dismiss it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            TaskExecutor instance = TaskExecutor.getInstance();
            AppTask task = new AppTask(12, this);
            instance.execute(task);
        }
        super.onActivityResult(requestCode, resultCode, data);
        getMarker();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ab);
        Application application = this.getApplication();
        // Created once per process from the Application context, so it outlives this activity and
        // its recreations.
        if (CameraManager.instance == null) CameraManager.instance = new CameraManager(application);
        this.previewView = this.findViewById(R.id.e_);
        this.closeButton = this.findViewById(R.id.dt);
        this.flashButton = this.findViewById(R.id.du);
        this.galleryView = this.findViewById(R.id.e7);
        // The integer tells the shared listener class which view was clicked: 0 close, 1 flash, 2
        // gallery.
        this.closeButton.setOnClickListener(new CaptureClickListener(this, 0));
        this.flashButton.setOnClickListener(new CaptureClickListener(this, 1));
        this.galleryView.setOnClickListener(new CaptureClickListener(this, 2));
        // No surface exists until surfaceCreated reports one.
        this.hasSurface = false;
        getMarker();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getMarker();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This is the SurfaceView that shows the preview, not the overlay view found in onCreate.
        SurfaceHolder holder = ((SurfaceView) this.findViewById(R.id.dx)).getHolder();
        if (this.hasSurface) {
            boolean previewStarted = true;
            try {
                CameraManager.instance.startPreview(holder);
            } catch (RuntimeException | IOException e) {
                previewStarted = false;
            }

            // no decode handler without a running preview
            if (previewStarted && this.worker == null) this.worker = new CaptureDecodeHandler(this, null, null);
        } else {
            holder.addCallback(this);
            // Older Android versions require SURFACE_TYPE_PUSH_BUFFERS for a camera
            // preview surface.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        getMarker();
        Runtime.getRuntime();
        // The service name comes from an encoded string. The ringer mode is read and discarded.
        AudioManager audioManager = (AudioManager) this.getSystemService(StringCodec.decodeString(decodeString("w7lmxIHHlMO8xI14YXZEdXNTTDdwK0laY1NEWVhWa2FXL3VuNGhseElOaHc3ekVpdz09x5TDvMSNY2LEgw==")));
        audioManager.getRingerMode();
        this.resumed = true;
        getMarker();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.flashOn) {
            // Flipping to false first makes toggleFlash take its off branch.
            this.flashOn = !this.flashOn;
            this.toggleFlash();
        }

        CaptureDecodeHandler worker = this.worker;
        if (worker != null) {
            worker.state = 3;
            CameraManager manager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (manager.previewing) {
                    // A one-shot callback is not cleared here; the camera drops it by itself after
                    // one frame.
                    if (!manager.oneShotPreview) camera.setPreviewCallback(null);

                    CameraManager.camera.stopPreview();
                    PreviewCallback previewCallback = manager.previewCallback;
                    // The preview and autofocus callbacks lose their target handler, so any
                    // callback that arrives after stopPreview posts nothing.
                    previewCallback.handler = null;
                    previewCallback.messageId = 0;
                    AutoFocusCallback autoFocus = manager.autoFocusCallback;
                    autoFocus.handler = null;
                    autoFocus.messageId = 0;
                    manager.previewing = false;
                }
            }

            CameraWorker decodeThread = worker.decodeThread;

            try {
                // Waits until the decode thread has created its handler, so the message below is
                // not sent to a null target. An interrupt is ignored.
                decodeThread.handlerLatch.await();
            } catch (InterruptedException e) {
            }

            // The message goes to the decode thread, then join blocks onPause until that thread
            // ends.
            Message.obtain(decodeThread.handler, R.id.dp).sendToTarget();

            try {
                decodeThread.join();
            } catch (InterruptedException e) {
            }

            // Drops pending d6 and d5 messages so they are not handled after the worker is
            // discarded.
            worker.removeMessages(R.id.d6);
            worker.removeMessages(R.id.d5);
            this.worker = null;
        }

        // Runs even when no worker existed, for example when only toggleFlash had opened the
        // camera.
        if (CameraManager.camera != null) {
            Object service = ReflectionHelper.hardwareService;
            if (service != null) {
                Object[] args = {Boolean.FALSE};
                Method method = ReflectionHelper.flashMethod;
                Calendar.getInstance();
                // Before the release, the method found by ReflectionHelper is called with false,
                // but only when its service object was found.
                ReflectionHelper.invoke(method, service, args);
            }
            CameraManager.camera.release();
            // Cleared so that the next toggleFlash or preview start opens the camera again.
            CameraManager.camera = null;
        }

        getMarker();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        getMarker();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // hasSurface is set before startPreview. If the start fails, it stays true, and the next
        // onResume retries the preview directly.
        if (!this.hasSurface) {
            this.hasSurface = true;
            try {
                CameraManager.instance.startPreview(holder);
            } catch (RuntimeException | IOException e) {
                getMarker();
                return;
            }

            if (this.worker == null) {
                this.worker = new CaptureDecodeHandler(this, null, null);
            }
        }

        getMarker();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated again.
        this.hasSurface = false;
        getMarker();
    }

}

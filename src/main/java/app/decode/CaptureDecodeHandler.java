package app.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.camera.AutoFocusCallback;
import app.camera.CameraManager;
import app.camera.PreviewCallback;
import app.viewfinder.ViewfinderAdapter;
import app.webview2.AnalyticsEvent;

import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

import torch.res.R;

import app.web.main.MainApplication;
import app.web.main.StringCodec;
import com.syderix.scanner.screens.activity.FlashlightActivity;

public final class CaptureDecodeHandler extends Handler {

    public final FlashlightActivity activity;
    public final CameraWorker decodeThread;
    public int state;

    public CaptureDecodeHandler(FlashlightActivity flashlightActivity, Vector decodeFormats, String characterSet) {
        this.activity = flashlightActivity;
        CameraWorker thread = new CameraWorker(flashlightActivity, decodeFormats, characterSet, new ViewfinderAdapter(flashlightActivity.previewView));
        this.decodeThread = thread;
        thread.start();
        this.state = 2;
        CameraManager manager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        if (camera != null) {
            if (!manager.previewing)
            {
                camera.startPreview();
                manager.previewing = true;
            }
        }
        restartPreviewAndDecode();
        tag();
    }

    public static void consume(String first, String second) {}

    // Decodes Base64, takes the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded or split.
    public static String unwrap(String str) {
        String value;
        try {
            System.nanoTime();
            byte[] bytes = Base64.decode(str, 0);
            System.currentTimeMillis();
            String result = new String(bytes);
            tag();
            String[] split = result.split("");
            Collections.emptySet();
            value = split[1];
        } catch (Exception unused) {
            tag();
            return str;
        }
        TimeUnit.values();
        tag();
        String quote = "\\'";
        String quoteCopy = "\\'";
        consume(quote, quoteCopy);
        tag();
        Looper.getMainLooper();
        value = value.replace("\\'", "'");
        Thread.currentThread();
        tag();
        String newline = "";
        String newlineCopy = "";
        consume(newline, newlineCopy);
        tag();
        Runtime.getRuntime();
        value = value.replace("", "\n");
        tag();
        tag();
        String carriageReturn = "";
        String carriageReturnCopy = "";
        consume(carriageReturn, carriageReturnCopy);
        value = value.replace("", "");
        SystemClock.uptimeMillis();
        tag();
        return value;
    }

    public static String tag() {
        return "";
    }

    public final void restartPreviewAndDecode() {
        if (this.state == 2) {
            this.state = 1;
            CameraManager manager = CameraManager.instance;
            CameraWorker handlerThread = this.decodeThread;
            try {
                handlerThread.handlerLatch.await();
            } catch (InterruptedException unused) {
            }
            DecodeHandler handler = handlerThread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (manager.previewing) {
                    PreviewCallback previewCallback = manager.previewCallback;
                    previewCallback.handler = handler;
                    previewCallback.messageId = R.id.d4;
                    if (manager.oneShotPreview) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            }
            CameraManager focusManager = CameraManager.instance;
            Camera focusCamera = CameraManager.camera;
            if (focusCamera != null) {
                if (focusManager.previewing) {
                    AutoFocusCallback autoFocusCallback = focusManager.autoFocusCallback;
                    autoFocusCallback.handler = this;
                    autoFocusCallback.messageId = R.id.ct;
                    focusCamera.autoFocus(autoFocusCallback);
                }
            }
            View view = this.activity.previewView;
            view.invalidate();
        }
        tag();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what == R.id.d6) {
            this.state = 2;
            Bundle data = message.getData();
            if (data != null) {
                tag();
                System.nanoTime();
                String bitmapKey = StringCodec.decodeString(unwrap(""));
                Bitmap bitmap = data.getParcelable(bitmapKey);
            }
            Result result = (Result) message.obj;
            FlashlightActivity flashlightActivity = this.activity;
            if (flashlightActivity.resumed) {
                tag();
                String encodedService = "";
                String encodedServiceCopy = "";
                consume(encodedService, encodedServiceCopy);
                String serviceName = StringCodec.decodeString(unwrap(""));
                Vibrator vibrator = (Vibrator) flashlightActivity.getSystemService(serviceName);
                vibrator.vibrate(200L);
            }
            String text = result.getText();
            if (!TextUtils.isEmpty(text)) {
                boolean flag = MainApplication.enabled;
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(33221);
                analyticsEvent.data = text;
                EventBus bus = EventBus.getDefault();
                bus.post(analyticsEvent);
            } else {
                tag();
                Toast.makeText(this.activity, StringCodec.decodeString(unwrap("")), Toast.LENGTH_SHORT).show();
            }
            this.activity.finish();
        } else {
            if (what == R.id.d5) {
                this.state = 1;
                CameraManager manager = CameraManager.instance;
                CameraWorker handlerThread = this.decodeThread;
                try {
                    handlerThread.handlerLatch.await();
                } catch (InterruptedException unused) {
                }
                DecodeHandler handler = handlerThread.handler;
                Camera camera = CameraManager.camera;
                if (camera != null) {
                    if (manager.previewing) {
                        PreviewCallback previewCallback = manager.previewCallback;
                        previewCallback.handler = handler;
                        previewCallback.messageId = R.id.d4;
                        if (manager.oneShotPreview) {
                            camera.setOneShotPreviewCallback(previewCallback);
                        } else {
                            camera.setPreviewCallback(previewCallback);
                        }
                    }
                }
            } else {
                if (what == R.id.dq) {
                    restartPreviewAndDecode();
                } else if (what == R.id.dr) {
                    FlashlightActivity resultActivity = this.activity;
                    Intent intent = (Intent) message.obj;
                    resultActivity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                } else {
                    if (what == R.id.de) {
                        String url = (String) message.obj;
                        tag();
                        ViewConfiguration.getPressedStateDuration();
                        String intentAction = StringCodec.decodeString(unwrap(""));
                        FlashlightActivity viewActivity = this.activity;
                        Intent viewIntent = new Intent(intentAction, Uri.parse(url));
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        viewActivity.startActivity(viewIntent);
                    } else {
                        if (what == R.id.ct) {
                            if (this.state == 1) {
                                CameraManager manager = CameraManager.instance;
                                Camera camera = CameraManager.camera;
                                if (camera != null) {
                                    if (manager.previewing) {
                                        AutoFocusCallback autoFocusCallback = manager.autoFocusCallback;
                                        autoFocusCallback.handler = this;
                                        autoFocusCallback.messageId = R.id.ct;
                                        camera.autoFocus(autoFocusCallback);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        tag();
    }
}

package app.decode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import torch.res.R;

import app.web.main.StringCodec;
import com.syderix.scanner.screens.activity.FlashlightActivity;

import com.google.zxing.BinaryBitmap;

import app.camera.CameraConfiguration;
import app.camera.CameraManager;
import app.camera.PlanarYUVLuminanceSource;

import com.google.zxing.common.HybridBinarizer;

public final class DecodeHandler extends Handler {

    public final MultiFormatReader reader;
    public final FlashlightActivity activity;

    public DecodeHandler(FlashlightActivity flashlightActivity, Hashtable hints) {
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
        this.activity = flashlightActivity;
        tag();
    }

    public static void consume(String first, String second) {}

    // Decodes Base64, takes the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded or split.
    public static String unwrap(String str) {
        String value;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(str, 0);
            Locale.getDefault();
            String result = new String(bytes);
            tag();
            String separator = "\u01d6\u01d6\u0103";
            String separatorCopy = "\u01d6\u01d6\u0103";
            consume(separator, separatorCopy);
            String[] split = result.split("\u01d6\u01d6\u0103");
            Resources.getSystem();
            value = split[1];
        } catch (Exception unused) {
            tag();
            return str;
        }
        Looper.getMainLooper();
        tag();
        System.currentTimeMillis();
        tag();
        String quote = "'";
        String quoteCopy = "'";
        consume(quote, quoteCopy);
        value = value.replace("\\'", "'");
        Collections.emptySet();
        tag();
        ViewConfiguration.getPressedStateDuration();
        tag();
        String newline = "\n";
        String newlineCopy = "\n";
        consume(newline, newlineCopy);
        value = value.replace("\\n", "\n");
        Resources.getSystem();
        tag();
        VelocityTracker.obtain();
        tag();
        String carriageReturn = "";
        String carriageReturnCopy = "";
        consume(carriageReturn, carriageReturnCopy);
        value = value.replace("\\r", "");
        SystemClock.uptimeMillis();
        tag();
        return value;
    }

    public static String tag() {
        return "ofy9t4o1c07qgnb1c7o1hedjzb19f8qllo5fbs";
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != R.id.d4) {
            if (what == R.id.dp) {
                Looper.myLooper().quit();
            }
            tag();
            return;
        }
        byte[] frame = (byte[]) message.obj;
        int frameWidth = message.arg1;
        int frameHeight = message.arg2;
        MultiFormatReader multiFormatReader = this.reader;
        System.currentTimeMillis();
        // Rotates the frame by 90 degrees so that portrait previews decode correctly.
        byte[] rotated = new byte[frame.length];
        int row = 0;
        while (row < frameHeight) {
            int col = 0;
            while (col < frameWidth) {
                rotated[((col * frameHeight) + frameHeight) - row - 1] = frame[(row * frameWidth) + col];
                col++;
            }
            row++;
        }
        CameraManager manager = CameraManager.instance;
        Rect previewRect = manager.framingRectInPreview;
        CameraConfiguration cameraConfiguration = manager.configuration;
        if (previewRect == null) {
            Rect framingRect = manager.getFramingRect();
            Rect scaledRect = new Rect(framingRect);
            Point cameraResolution = cameraConfiguration.cameraResolution;
            Point screenResolution = cameraConfiguration.screenResolution;
            scaledRect.left = (scaledRect.left * cameraResolution.y) / screenResolution.x;
            scaledRect.right = (scaledRect.right * cameraResolution.y) / screenResolution.x;
            scaledRect.top = (scaledRect.top * cameraResolution.x) / screenResolution.y;
            scaledRect.bottom = (scaledRect.bottom * cameraResolution.x) / screenResolution.y;
            manager.framingRectInPreview = scaledRect;
        }
        Rect cropRect = manager.framingRectInPreview;
        int previewFormat = cameraConfiguration.previewFormat;
        String previewFormatString = cameraConfiguration.previewFormatString;
        if (!(previewFormat == ImageFormat.NV16 || previewFormat == ImageFormat.NV21)) {
            tag();
            System.currentTimeMillis();
            if (!StringCodec.decodeString(unwrap("xavHmMSFx5bHlsSDWldiRWtlNmZpR1hFZzNsMWRqUXlNSER1bjRobHhJUEhuTWVjeEpNPceWx5bEg2HDusSF"))
                    .equals(previewFormatString)) {
                tag();
                String encodedMessage = "x5RkxIfHlseWxIN3N25GcThTVDdwK0laY1NEVlc1emRYQndiM0owWldRZ2NHbGpkSFZ5WlNCbWIzSnRZWFE2SU82ZmlHWEVnOGVXeDV6RWxRPT3HlseWxIPDuWXEhw==";
                String encodedMessageCopy = "x5RkxIfHlseWxIN3N25GcThTVDdwK0laY1NEVlc1emRYQndiM0owWldRZ2NHbGpkSFZ5WlNCbWIzSnRZWFE2SU82ZmlHWEVnOGVXeDV6RWxRPT3HlseWxIPDuWXEhw==";
                consume(encodedMessage, encodedMessageCopy);
                String errorPrefix = StringCodec.decodeString(unwrap("x5RkxIfHlseWxIN3N25GcThTVDdwK0laY1NEVlc1emRYQndiM0owWldRZ2NHbGpkSFZ5WlNCbWIzSnRZWFE2SU82ZmlHWEVnOGVXeDV6RWxRPT3HlseWxIPDuWXEhw=="));
                throw new IllegalArgumentException(errorPrefix + previewFormat + '/' + previewFormatString);
            }
        }
        PlanarYUVLuminanceSource luminanceSource = new PlanarYUVLuminanceSource(rotated, frameHeight, frameWidth, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());

        HybridBinarizer hybridBinarizer = new HybridBinarizer(luminanceSource);
        BinaryBitmap binaryBitmap = new BinaryBitmap(hybridBinarizer);
        Result result = null;
        try {
            result = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (ReaderException e) {
        } finally {
            multiFormatReader.reset();
        }
        FlashlightActivity captureActivity = this.activity;
        if (result != null) {
            Message reply = Message.obtain(captureActivity.worker, R.id.d6, result);
            Bundle bundle = new Bundle();
            int width = luminanceSource.width;
            int height = luminanceSource.height;
            int[] pixels = new int[(width * height)];
            byte[] yuvData = luminanceSource.yuvData;
            int top = luminanceSource.top;
            int dataWidth = luminanceSource.dataWidth;
            int left = luminanceSource.left;
            // Renders the cropped luminance plane as an opaque greyscale bitmap.
            int offset = (top * dataWidth) + left;
            int pixelRow = 0;
            while (pixelRow < height) {
                int rowOffset = pixelRow * width;
                int pixelCol = 0;
                while (pixelCol < width) {
                    pixels[rowOffset + pixelCol] = ((yuvData[offset + pixelCol] & 255) * 65793) | -16777216;
                    pixelCol++;
                }
                offset += dataWidth;
                pixelRow++;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            tag();
            String encodedKey = "YseYxInHlseWxINZV0hFZ2U2ZmlHWEVnMkpoY21OdlpHVmZZbWwwYldGdzdwK0laY1NEWm1URWd3PT3HlseWxIPDuseUxIk=";
            String encodedKeyCopy = "YseYxInHlseWxINZV0hFZ2U2ZmlHWEVnMkpoY21OdlpHVmZZbWwwYldGdzdwK0laY1NEWm1URWd3PT3HlseWxIPDuseUxIk=";
            consume(encodedKey, encodedKeyCopy);
            bundle.putParcelable(StringCodec.decodeString(unwrap("YseYxInHlseWxINZV0hFZ2U2ZmlHWEVnMkpoY21OdlpHVmZZbWwwYldGdzdwK0laY1NEWm1URWd3PT3HlseWxIPDuseUxIk=")), bitmap);
            reply.setData(bundle);
            reply.sendToTarget();
        } else {
            Message reply = Message.obtain(captureActivity.worker, R.id.d5);
            reply.sendToTarget();
        }
        tag();
    }
}

package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame to the armed handler, then disarms until the decoder arms it again. */
public final class PreviewCallback implements Camera.PreviewCallback {
    public Handler handler;
    public int messageId;
    private final CameraConfiguration configuration;

    public PreviewCallback(CameraConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler target = this.handler;
        if (target != null) {
            // arg1 and arg2 carry the preview width and height, and obj carries the frame bytes.
            target.obtainMessage(this.messageId, this.configuration.cameraResolution.x,
                    this.configuration.cameraResolution.y, data).sendToTarget();
            // Cleared after one frame, so the decoder gets at most one frame per arming.
            this.handler = null;
        }
    }
}

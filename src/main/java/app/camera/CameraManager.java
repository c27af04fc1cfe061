package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the one back camera of the scanner, its configuration, the frame and autofocus callbacks
 * and the framing rectangle the overlay draws and the decoder crops to.
 */
public final class CameraManager {
    /**
     * camera is static, so the one Camera outlives any CameraManager; startPreview reuses it
     * instead of opening a second one.
     */
    public static CameraManager instance;
    public static Camera camera;

    public final CameraConfiguration configuration;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;
    public boolean previewing;
    /** Frames are asked for one at a time (setOneShotPreviewCallback); the decoder re-arms after each. */
    public boolean oneShotPreview;
    /** The framing rectangle in preview-frame pixels; the decode thread fills it. */
    public Rect framingRectInPreview;

    private final Context context;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
        this.configuration = new CameraConfiguration();
        this.previewCallback = new PreviewCallback(this.configuration);
        this.autoFocusCallback = new AutoFocusCallback();
        this.oneShotPreview = true;
    }

    /**
     * Opens the camera when none is held, shows its preview on the surface and applies the preview
     * size (chosen on the first open) and the portrait orientation. The frames start in the decoder.
     */
    public void startPreview(SurfaceHolder holder) throws IOException {
        // Camera.open throws when the camera cannot be opened, and that exception goes to the
        // caller.
        if (camera == null) camera = Camera.open();
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        CameraConfiguration config = this.configuration;
        // Measured only once; later starts keep the same preview size and screen size even if the
        // display changes.
        if (config.cameraResolution == null) {
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            config.screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            config.previewFormat = parameters.getPreviewFormat();
            config.previewFormatString = parameters.get("preview-format");
            config.cameraResolution = findPreviewSize(parameters, config.screenResolution);
        }
        // The size is always one the camera listed, or its current size, because findPreviewSize
        // picks only from those.
        parameters.setPreviewSize(config.cameraResolution.x, config.cameraResolution.y);
        camera.setParameters(parameters);
        // The sensor is landscape; the screen is portrait.
        camera.setDisplayOrientation(90);
    }

    // The supported preview size nearest to the screen (x = long side, as the sensor gives it).
    private static Point findPreviewSize(Camera.Parameters parameters, Point screen) {
        // For example, a 1080x2340 screen gives longSide 2340 and shortSide 1080, so a 1920x1080
        // size scores 420 + 0 = 420.
        int longSide = Math.max(screen.x, screen.y);
        int shortSide = Math.min(screen.x, screen.y);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // With no supported list, the camera's current preview size is kept.
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                // Strict less-than keeps the first of several equally close sizes.
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * The scan window in screen pixels: a square of three quarters of the screen's short side,
     * centred. Null until a camera has been opened and configured.
     */
    public Rect getFramingRect() {
        // Cached after the first success, so a later screen change does not move it.
        if (this.framingRect == null) {
            Point screen = this.configuration.screenResolution;
            // Nothing is cached while this returns null, so a call after the camera opens still
            // computes the rectangle.
            if (camera == null || screen == null) return null;
            // For example, a 1080x2340 screen gives side 810, left 135 and top 765.
            int side = Math.min(screen.x, screen.y) * 3 / 4;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            this.framingRect = new Rect(left, top, left + side, top + side);
        }
        return this.framingRect;
    }
}

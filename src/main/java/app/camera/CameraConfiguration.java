package app.camera;

import android.graphics.Point;

/** What CameraManager learnt from the screen and the camera on the first open. */
public final class CameraConfiguration {
    /** Display size in pixels (portrait). */
    public Point screenResolution;
    /** Preview size set on the camera (landscape: x is the long side). */
    public Point cameraResolution;
    /**
     * Filled with the other fields on the first open. previewFormatString is null when the camera
     * has no "preview-format" key.
     */
    public int previewFormat;
    public String previewFormatString;
}

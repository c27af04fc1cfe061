package app.viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.syderix.scanner.screens.view.ScanOverlayView;
import touch.TouchPoint;

/** Passes the points ZXing finds while decoding to the overlay, which draws them on its next frame. */
public final class ViewfinderAdapter implements ResultPointCallback {
    public final ScanOverlayView view;

    public ViewfinderAdapter(ScanOverlayView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Coordinates are stored as ZXing reports them, unscaled, and are appended to the
        // overlay's list on every call.
        this.view.points.add(new TouchPoint(point.getX(), point.getY()));
    }
}

package app.ui;

import scanapp.res.R;

/** Attributes of the scan overlay (res/values/scanner.xml), in the index order ScanOverlayView reads. */
public final class ViewStyleable {
    /**
     * This is the same array as R.styleable.ScanOverlayView, and is passed to
     * obtainStyledAttributes.
     */
    public static final int[] ATTRS = R.styleable.ScanOverlayView;
}

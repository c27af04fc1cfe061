package settings;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Small app-wide settings, and the media scan of a saved download.
 */
public final class AppSettings {
    public static int uaNumber;

    /** Makes a freshly saved file visible to the media store. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}

package app.file;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/** Names a saved file after its real content. */
public final class FileNameUtil {
    public final Context context;

    public FileNameUtil(Context context) {
        this.context = context;
    }

    /** The extension (no dot) of the file's sniffed content type; unrecognised content keeps the name's own extension. */
    public static String getExtension(File file) {
        String type = null;
        // The buffered stream supplies the mark support that guessContentTypeFromStream needs to
        // peek at the header.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            type = URLConnection.guessContentTypeFromStream(in);
        } catch (IOException ignored) {
        }
        // Unreadable files and unknown types both fall through to the name's extension.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension != null) {
            return extension;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot gives ""; "a.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}

package download;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ui.DownloadListener;

/** The app's own downloader: fetches {@link #url} into {@link #path} on a background thread and reports on the main thread. */
public final class DownloadInfo {
    public final String url;
    public String path;
    public boolean pathAsDirectory;
    public String fileName;
    public int callbackInterval;
    public final CallbackHandler handler = new CallbackHandler();
    public DownloadListener listener;
    /**
     * Set by start(). It is volatile so that other threads see the write.
     */
    public volatile boolean started;
    /**
     * Written by stop() from another thread and read by the copy loop. volatile makes the write
     * visible to that loop.
     */
    private volatile boolean stopped;

    /** Pacing of progress reports (held; no caller consumes progress). */
    public static final class CallbackOptions {
        public int minInterval;
    }

    /** Delivers the reports on the main thread. */
    public static final class CallbackHandler extends Handler {
        public final CallbackOptions options = new CallbackOptions();

        CallbackHandler() {
            super(Looper.getMainLooper());
        }
    }

    public DownloadInfo(String url) {
        this.url = url;
    }

    /**
     * Registers before the thread starts, so stopAll reaches the download from its first byte.
     */
    public void start() {
        started = true;
        SessionRegistry.instance.add(this);
        new Thread(this::fetch).start();
    }

    /** Ends the transfer at its next chunk; the partial file is deleted and the listener told it failed. */
    void stop() {
        stopped = true;
    }

    /**
     * Runs on its own thread and posts exactly one report, completed or failed. listener must be
     * set before that report runs.
     */
    private void fetch() {
        File file = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = conn.getResponseCode();
                // Codes 400 and above fail before any file exists. Any lower code has its body
                // written.
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // a relative path names a folder of the shared storage
                File target = new File(path).isAbsolute() ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
                // With pathAsDirectory set, path is a folder that is created if missing. Otherwise
                // path is the file itself.
                if (pathAsDirectory) {
                    target.mkdirs();
                    // An explicit fileName takes precedence over the name the server gives.
                    file = new File(target, fileName != null ? fileName : nameOf(conn));
                } else {
                    file = target;
                }
                // Both streams are closed before the stop check, so a stopped file can be deleted.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // stopped is checked before each read, so a stop takes effect within one
                    // 8192-byte chunk, once a blocked read returns.
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // A stop that lands after the last chunk still fails, and the complete file is
                // deleted.
                if (stopped) {
                    throw new IOException("download stopped: " + url);
                }
            } finally {
                conn.disconnect();
            }
            final File done = file;
            finish(() -> listener.completed(this, done));
        } catch (Exception e) {
            // file is null only when the failure came before a target was chosen. Otherwise the
            // partial or complete file is removed.
            if (file != null) {
                file.delete();
            }
            // After a stop, whatever exception the interruption raised is wrapped as the cause of
            // "download stopped".
            final Exception error = stopped ? new IOException("download stopped: " + url, e) : e;
            finish(() -> listener.failed(this, error));
        }
    }

    private void finish(Runnable report) {
        // Removed before the report is posted, so a later stopAll never reaches a download that
        // has already ended.
        SessionRegistry.instance.remove(this);
        handler.post(report);
    }

    // Content-Disposition's filename, else the URL's last path segment; never a path.
    private String nameOf(HttpURLConnection conn) {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            // The match ignores case, and 9 is the length of "filename=". For example, attachment;
            // filename="a b.pdf"; size=3 gives a b.pdf.
            int at = disposition.toLowerCase().indexOf("filename=");
            if (at >= 0) {
                String name = disposition.substring(at + 9).split(";")[0].trim().replace("\"", "");
                // getName drops any directory part, so "../x.apk" becomes "x.apk".
                name = new File(name).getName();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        String segment = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment gives "download".
        return segment == null || segment.isEmpty() ? "download" : new File(segment).getName();
    }
}

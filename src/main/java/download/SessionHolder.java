package download;

import java.util.ArrayList;
import java.util.List;

/** The running downloads, so that the panel's stop button can reach them. */
public final class SessionHolder {
    /**
     * Static, so every SessionHolder shares this one lock.
     */
    public static final Object lock = new Object();
    private final List<DownloadInfo> running = new ArrayList<>();

    public void add(DownloadInfo task) {
        synchronized (lock) {
            running.add(task);
        }
    }

    public void remove(DownloadInfo task) {
        synchronized (lock) {
            running.remove(task);
        }
    }

    public void stopAll() {
        List<DownloadInfo> tasks;
        synchronized (lock) {
            // Copies the list under the lock and stops the tasks outside it, so a download that
            // finishes meanwhile can remove itself without ConcurrentModificationException.
            tasks = new ArrayList<>(running);
        }
        for (DownloadInfo task : tasks) {
            task.stop();
        }
    }
}

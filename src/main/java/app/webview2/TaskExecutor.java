package app.webview2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks off the main thread, one after another, on one process-wide thread. */
public final class TaskExecutor {
    private static TaskExecutor instance;
    /**
     * A single thread runs tasks in the order they are submitted and never overlaps them. It is
     * never shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two first callers cannot each create an executor.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) instance = new TaskExecutor();
        return instance;
    }

    public void execute(Runnable task) {
        this.executor.execute(task);
    }
}

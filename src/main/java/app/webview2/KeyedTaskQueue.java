package app.webview2;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.QueuedTask;
import events.Result;

/** A queue of results (TaskRunner kind 6) plus per-key task lists (TaskRunner kind 4). */
public class KeyedTaskQueue extends ArrayDeque<Result> {
    // key -> LinkedList of the tasks delivered under that key
    public final HashMap map = new HashMap();

    /**
     * capacity is only the initial size. The deque grows beyond it and rejects null elements.
     */
    public KeyedTaskQueue(int capacity) {
        super(capacity);
    }

    // Puts the task into its key's list.
    public static void deliver(LinkedList slot, QueuedTask task) {
        // Locks on the list itself, so code that reads the list must lock the same list.
        synchronized (slot) {
            slot.add(task);
        }
    }

    // The next queued result, or null when none is queued.
    public Result take() {
        // Removes the result it returns. An empty queue gives null instead of throwing.
        return poll();
    }
}

package androidx.fragment.app;

/** A task delivered into a KeyedTaskQueue slot (TaskRunner kind 4). */
public class QueuedTask {
}

package app.task;

import android.view.View;

import menu.ActionHolder;

/** State read and cleared by TaskRunner kind 0: the holder to notify, the anchor view and the adapter once ready. */
public class ReferenceState {
    public ActionHolder actionHolder;
    /**
     * Read by kind 0 together with the adapter and the holder.
     */
    public View anchorView;
    public CharSequenceAdapter adapter;
    // The slot a posted kind-0 runner clears once it has run.
    public Runnable pendingTask;
}

package app.task;

import android.view.View;

/** Becomes ready once it has been loaded from its source (TaskRunner kind 0). */
public class CharSequenceAdapter {
    public View source;
    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    /**
     * The arguments are ignored; any call marks it ready.
     */
    public void load(int x, int y, boolean first, boolean second) {
        ready = true;
    }
}

package app.ui;

import android.view.View;

/** Takes a long press on the page (0 = X5, 1 = system) so no text-selection menu appears. */
public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    /**
     * Returning true consumes the press for both kinds. The kind is never consulted.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

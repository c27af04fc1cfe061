package actions;

import android.content.DialogInterface;

import app.task.TaskRunner;

/**
 * Every click dismisses the dialog, whichever button it was; runner and kind do not change that.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final TaskRunner runner;
    public final int kind;

    public DialogClickListener(TaskRunner runner, int kind) {
        this.runner = runner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // both buttons of the "saved" notice (0 OK, 1 cancel) close it
        dialog.dismiss();
    }
}

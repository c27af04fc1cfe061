package app.ui;

import java.io.File;

import app.task.ActionClickListener;
import app.task.TaskRunner;
import app.web.main.WebViewActivity;
import download.DownloadInfo;

/** Ends a download of the panel: start button back on, stop button off; a finished file gets the "saved" report. */
public final class DownloadListener {
    public final ActionClickListener clickListener;

    public DownloadListener(ActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Posted on the main thread by the download's handler. The buttons are restored before the
     * file goes to TaskRunner kind 12.
     */
    public void completed(DownloadInfo task, File file) {
        WebViewActivity activity = restoreButtons();
        new TaskRunner(file, 12, activity).run();
    }

    /**
     * A failed or stopped download only restores the buttons, and no report is shown.
     */
    public void failed(DownloadInfo task, Exception error) {
        restoreButtons();
    }

    /**
     * The click listener's subject must be a WebViewActivity, or the cast throws
     * ClassCastException.
     */
    private WebViewActivity restoreButtons() {
        WebViewActivity activity = (WebViewActivity) clickListener.subject;
        activity.downloadButton.setEnabled(true);
        activity.stopButton.setEnabled(false);
        return activity;
    }
}

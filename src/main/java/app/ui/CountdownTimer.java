package app.ui;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import app.web.main.WebViewActivity;
import shell.app.R;

/**
 * kind 0: the kernel hint shows the seconds left and hides when the time is up.
 * kind 1: a page went into fullscreen video; when the time is up the screen turns landscape.
 */
public final class CountdownTimer extends CountDownTimer {
    public final WebViewActivity activity;
    public final int kind;

    public CountdownTimer(WebViewActivity activity, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (kind == 0) {
            // Rounds up, so the hint never shows 0 while time remains: 1001 ms shows 2, and 1000
            // ms shows 1.
            activity.hintView.setText(activity.getString(R.string.hint_countdown, (millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (kind == 0) {
            activity.hintView.setVisibility(View.GONE);
        } else {
            // Kind 1 shows nothing on ticks; only the end matters.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}

package app.webview;

import android.animation.ValueAnimator;

/** Writes each animated progress value to the kernel's progress field and bar (0 = BrowserView, 1 = WebViewConfigurator). */
public final class ItemClickListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object holder;

    public ItemClickListener(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must be an int animator such as ofInt. A float value throws
        // ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            BrowserView view = (BrowserView) holder;
            // The field mirrors the bar, and DialogParams reads it when the animation ends to
            // decide whether to hide the bar.
            view.progress = value;
            view.progressBar.setProgress(value);
        } else {
            WebViewConfigurator configurator = (WebViewConfigurator) holder;
            configurator.progressValue = value;
            configurator.progressBar.setProgress(value);
        }
    }
}

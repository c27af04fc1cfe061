package app.webview;

import android.animation.Animator;
import android.view.View;

/** Hides the progress bar once the animation has reached 100, ready for the next page (0 = BrowserView, 1 = WebViewConfigurator). */
public final class DialogParams implements Animator.AnimatorListener {
    public final int kind;
    public final Object holder;

    public DialogParams(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any kind other than 0 is taken as a WebViewConfigurator. A holder of the other type
        // throws ClassCastException.
        if (kind == 0) {
            BrowserView view = (BrowserView) holder;
            // Only a finished load hides the bar. An animation that ends below 100 leaves the bar
            // showing.
            if (view.progress >= 100) {
                view.progressBar.setVisibility(View.GONE);
                // Reset so that the next page's progress counts up from 0.
                view.progress = 0;
            }
        } else {
            WebViewConfigurator configurator = (WebViewConfigurator) holder;
            if (configurator.progressValue >= 100) {
                configurator.progressBar.setVisibility(View.GONE);
                configurator.progressValue = 0;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

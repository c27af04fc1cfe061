package task;

import android.view.MotionEvent;
import android.view.View;

import app.web.main.WebViewActivity;

/**
 * Touch listener of an address field; holds its arguments and lets every touch through.
 */
public final class InputTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object host;

    public InputTouchListener(int kind, WebViewActivity host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

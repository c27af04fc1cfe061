package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Reports a finished focus to the armed handler after a pause, so focusing runs in a slow loop. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    private static final long INTERVAL_MS = 1500L;
    public Handler handler;
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler target = this.handler;
        if (target != null) {
            // The 1.5 s delay paces the focus loop; obj carries whether this focus succeeded.
            target.sendMessageDelayed(target.obtainMessage(this.messageId, success), INTERVAL_MS);
            // Disarmed, so a second callback before the next arming sends nothing.
            this.handler = null;
        }
    }
}

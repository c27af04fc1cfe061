package app.webview2;

/**
 * An EventBus message: 33221 = a scan result (data = its text), 332341 = a page entered fullscreen video.
 */
public final class AnalyticsEvent {
    public final int code;
    /**
     * Mutable and null until the sender sets it after construction.
     */
    public Object data;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}

package touch;

/** A point on the scan overlay, relative to the framing rectangle's top-left. */
public final class TouchPoint {
    public final float x;
    public final float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

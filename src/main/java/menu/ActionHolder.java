package menu;

/** Holds the listener that TaskRunner kind 0 tells when it runs. */
public class ActionHolder {
    /**
     * Null until set. dispatch receives the holder itself, so one listener can serve several
     * holders.
     */
    public Listener listener;

    public interface Listener {
        void dispatch(ActionHolder holder);
    }
}

package action;

/** The action ActionClickListener mode 0 runs. */
public interface ClickAction {
    /**
     * Runs once per click; any outcome has to go through the implementer's own state.
     */
    void perform();
}

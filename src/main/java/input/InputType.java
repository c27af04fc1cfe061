package input;

public enum InputType {
    /**
     * This is the enum's only constant.
     */
    NUMERIC
}

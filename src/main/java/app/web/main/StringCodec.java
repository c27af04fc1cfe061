package app.web.main;

/**
 * The code's hidden strings all go through here. Hidden strings stay hidden: the text is returned as it is.
 */
public final class StringCodec {
    /**
     * Returns its argument unchanged, null included.
     */
    public static String decodeString(String text) {
        return text;
    }
}

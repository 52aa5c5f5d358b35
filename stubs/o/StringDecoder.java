package o;

/**
 * Stand-in for the app's hidden-string decoder. The strings stay hidden: nothing is decoded,
 * the text comes back as it was given.
 */
public final class StringDecoder {

    public String decode(String text) {
        return text;
    }
}

package o;

import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the immutable list factory bundled with Google Play Billing (obfuscated name
 * kept), not a rebuild: a fixed list of one item.
 * The billing stand-in answers unpaid.
 */
public final class u68c {
    private u68c() {
    }

    public static <T> List<T> ॱ(T item) {
        return Collections.singletonList(item);
    }
}

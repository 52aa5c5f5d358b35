package o;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the immutable list factory bundled with Google Play Billing (obfuscated name
 * kept), not a rebuild: a fixed list of the given strings.
 * The billing stand-in answers unpaid.
 */
public final class u140 {
    private u140() {
    }

    public static List<String> ॱ(String... items) {
        return Collections.unmodifiableList(Arrays.asList(items.clone()));
    }
}

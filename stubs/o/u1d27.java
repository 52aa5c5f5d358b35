package o;

/**
 * Stand-in for the default bodies of AndroidX's DefaultLifecycleObserver callbacks: each does
 * nothing.
 */
public final class u1d27 {
    public static void ˋ(u1d2e observer, u3d2 owner) {
    }

    public static void ˏ(u1d2e observer, u3d2 owner) {
    }

    public static void ᐝ(u1d2e observer, u3d2 owner) {
    }

    public static void ˎ(u1d2e observer, u3d2 owner) {
    }
}

package o;

/**
 * Stand-in for AndroidX's DefaultLifecycleObserver (obfuscated names kept): ʻ is told when the
 * owner is created, ˏ when it is destroyed; the other four are its start, resume, pause and stop.
 */
public interface u1d2e {
    void ʻ(u3d2 owner);

    void ʽ(u3d2 owner);

    void ˋ(u3d2 owner);

    void ˋॱ(u3d2 owner);

    void ˏ(u3d2 owner);

    void ᐝ(u3d2 owner);
}

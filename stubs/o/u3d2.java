package o;

/**
 * Stand-in for AndroidX's LifecycleOwner (obfuscated name kept). An Activity already answers
 * isDestroyed(), which the live value stand-in reads to skip destroyed owners.
 */
public interface u3d2 {
    boolean isDestroyed();
}

package o;

/**
 * Plain stand-in for AndroidX LiveData's Observer (obfuscated name kept), not a rebuild: told each
 * new value.
 */
public interface u1f59<T> {
    void ॱ(T value);
}

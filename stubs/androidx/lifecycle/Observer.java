package androidx.lifecycle;

/**
 * Plain stand-in for AndroidX LiveData's Observer, not a rebuild: told each new value.
 */
public interface Observer<T> {
    void onChanged(T value);
}

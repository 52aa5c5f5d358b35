package o;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for AndroidX's MutableLiveData (obfuscated names kept), not a rebuild: a value
 * posted to the main thread, where it is set and each observer whose owner is not destroyed is
 * told it.
 */
public class u3dd<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<u3d2> owners = new ArrayList<>();
    private final List<u1f59<T>> observers = new ArrayList<>();
    private volatile T value;
    private boolean set;

    /** Posts the value to the main thread, where it is set and handed to the observers. */
    public void ˋॱ(final T newValue) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                value = newValue;
                set = true;
                for (int i = 0; i < observers.size(); i++) {
                    if (!owners.get(i).isDestroyed()) {
                        observers.get(i).ॱ(newValue);
                    }
                }
            }
        });
    }

    /** Adds an observer (on the main thread); it is given the current value at once if one was set. */
    public void ʻ(u3d2 owner, u1f59<T> observer) {
        owners.add(owner);
        observers.add(observer);
        if (set && !owner.isDestroyed()) {
            observer.ॱ(value);
        }
    }

    /** The current value, or null when none was set. */
    public T ˏ() {
        return value;
    }
}

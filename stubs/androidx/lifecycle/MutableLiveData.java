package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for AndroidX's MutableLiveData, not a rebuild: a value posted to the main thread,
 * where it is set and each observer whose owner is not destroyed is told it.
 */
public class MutableLiveData<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LifecycleOwner> owners = new ArrayList<>();
    private final List<Observer<? super T>> observers = new ArrayList<>();
    private volatile T value;
    private boolean set;

    /** Posts the value to the main thread, where it is set and handed to the observers. */
    public void postValue(final T newValue) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                value = newValue;
                set = true;
                for (int i = 0; i < observers.size(); i++) {
                    if (!isDestroyed(owners.get(i))) {
                        observers.get(i).onChanged(newValue);
                    }
                }
            }
        });
    }

    /** Adds an observer (on the main thread); it is given the current value at once if one was set. */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        owners.add(owner);
        observers.add(observer);
        if (set && !isDestroyed(owner)) {
            observer.onChanged(value);
        }
    }

    /** The current value, or null when none was set. */
    public T getValue() {
        return value;
    }

    private static boolean isDestroyed(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }
}

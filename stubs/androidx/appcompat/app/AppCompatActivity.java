package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's AppCompatActivity: a framework Activity whose toolbar becomes the
 * framework action bar, and a lifecycle owner for the app's observers.
 */
public class AppCompatActivity extends Activity implements LifecycleOwner {
    private ActivityLifecycle lifecycle;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    /** This activity's lifecycle. */
    @Override
    public Lifecycle getLifecycle() {
        if (lifecycle == null) lifecycle = new ActivityLifecycle();
        return lifecycle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycle != null) {
            for (DefaultLifecycleObserver observer : new ArrayList<>(lifecycle.observers)) {
                observer.onDestroy(this);
            }
        }
    }

    /**
     * Stand-in for AndroidX's lifecycle registry: observers hear of the creation at once, and of
     * onDestroy; the state is DESTROYED once the activity is, CREATED before that.
     */
    private final class ActivityLifecycle extends Lifecycle {
        private final List<DefaultLifecycleObserver> observers = new ArrayList<>();

        /** Adds an observer; it is told at once that the owner is created. */
        @Override
        public void addObserver(LifecycleObserver observer) {
            DefaultLifecycleObserver callbacks = (DefaultLifecycleObserver) observer;
            observers.add(callbacks);
            callbacks.onCreate(AppCompatActivity.this);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return isDestroyed() ? State.DESTROYED : State.CREATED;
        }
    }
}

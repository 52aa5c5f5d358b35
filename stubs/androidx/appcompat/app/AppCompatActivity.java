package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import o.u13a5;
import o.u1d2e;
import o.u3d2;

/**
 * Stand-in for AndroidX's AppCompatActivity: a framework Activity whose toolbar becomes the
 * framework action bar, and a lifecycle owner for the app's observers.
 */
public class AppCompatActivity extends Activity implements u3d2 {
    private Lifecycle lifecycle;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null when the window has none. */
    public u13a5 ˌ() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new u13a5(bar);
    }

    /** This activity's lifecycle. */
    public Lifecycle ॱ() {
        if (lifecycle == null) lifecycle = new Lifecycle(this);
        return lifecycle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycle != null) {
            for (u1d2e observer : new ArrayList<u1d2e>(lifecycle.observers)) observer.ˏ(this);
        }
    }

    /** Stand-in for AndroidX's Lifecycle: observers hear of the creation at once, and of onDestroy. */
    public static class Lifecycle {
        private final u3d2 owner;
        private final List<u1d2e> observers = new ArrayList<u1d2e>();

        Lifecycle(u3d2 owner) {
            this.owner = owner;
        }

        /** Adds an observer; it is told at once that the owner is created. */
        public void ॱ(u1d2e observer) {
            observers.add(observer);
            observer.ʻ(owner);
        }
    }
}

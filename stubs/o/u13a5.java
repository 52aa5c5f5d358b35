package o;

import android.app.ActionBar;

/**
 * Stand-in for AndroidX's ActionBar (obfuscated name kept): hands each call on to the framework
 * action bar.
 */
public class u13a5 {
    private final ActionBar bar;

    public u13a5(ActionBar bar) {
        this.bar = bar;
    }

    /** Home-as-up indicator. */
    public void ι(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    /** Display home as up. */
    public void ᐝॱ(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    /** Home button enabled. */
    public void ʻॱ(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}

package o;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.AdLoadFailure;
import lib.AdQuery;

/**
 * Plain stand-in for the ad SDK's banner view (obfuscated names kept), not a rebuild. Loading
 * shows a placeholder: a solid colour with the word "Ad", at the banner size.
 */
public class u150b extends TextView {
    private String adUnitId;
    private u150a adSize;
    private u2e4 listener;

    public u150b(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(u150a adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(u2e4 listener) {
        this.listener = listener;
    }

    /** Load. Fails only when no unit id was set. */
    public void ˊ(AdQuery query) {
        if (adUnitId == null) {
            if (listener != null) {
                listener.ˏॱ(new AdLoadFailure("No ad unit id."));
            }
            return;
        }
        setText("Ad");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.GRAY);
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.widthDp * density),
                    Math.round(adSize.heightDp * density)));
        }
    }

    /** Resume: nothing runs in the placeholder. */
    public void ˎ() {
    }

    /** Pause: nothing runs in the placeholder. */
    public void ˋ() {
    }

    /** Destroy: the listener is dropped. */
    public void ॱ() {
        listener = null;
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.AdLoadFailure;
import lib.AdQuery;

/**
 * Plain stand-in for the ad SDK's banner view, not a rebuild. Loading shows a placeholder: a solid
 * colour with the word "Ad", at the banner size.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder; fails only when no unit id was set. */
    public void loadAd(AdQuery query) {
        if (adUnitId == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdLoadFailure("No ad unit id."));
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

    /** Nothing runs in the placeholder. */
    public void resume() {
    }

    /** Nothing runs in the placeholder. */
    public void pause() {
    }

    /** The listener is dropped. */
    public void destroy() {
        listener = null;
    }
}

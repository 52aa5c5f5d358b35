package com.google.android.gms.ads;

import lib.AdLoadFailure;

/** Plain stand-in for the ad SDK's banner listener, not a rebuild. */
public interface AdListener {
    /** The banner could not be loaded. */
    void onAdFailedToLoad(AdLoadFailure failure);
}

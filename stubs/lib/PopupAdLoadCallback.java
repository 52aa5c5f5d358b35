package lib;

/** Plain stand-in for the ad SDK's interstitial load callback, not a rebuild. */
public interface PopupAdLoadCallback {
    void onLoaded(PopupAd ad);

    void onFailed(AdLoadFailure failure);
}

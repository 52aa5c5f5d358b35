package lib;

/** Plain stand-in for the ad SDK's full-screen content callback, not a rebuild. */
public interface PopupAdCallback {
    void onShown();

    void onShowFailed(AdFailure failure);

    void onDismissed();
}

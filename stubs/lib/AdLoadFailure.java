package lib;

/** Plain stand-in for the ad SDK's load error, not a rebuild: an ad that could not be loaded. */
public class AdLoadFailure extends AdFailure {

    public AdLoadFailure(String message) {
        super(message);
    }
}

package o;

import lib.AdLoadFailure;

/** Plain stand-in for the ad SDK's banner listener (obfuscated names kept), not a rebuild. */
public interface u2e4 {
    /** The banner could not be loaded. */
    void ˏॱ(AdLoadFailure failure);
}

package lib;

/**
 * Plain stand-in for the ad SDK's ad request, not a rebuild. It carries nothing: the stand-in
 * ads never ask anyone for an ad.
 */
public class AdQuery {

    private AdQuery() {
    }

    public static class Builder {
        public AdQuery build() {
            return new AdQuery();
        }
    }
}

package lib;

/** Plain stand-in for the ad SDK's ad error, not a rebuild: only a message. */
public class AdFailure {
    private final String message;

    public AdFailure(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

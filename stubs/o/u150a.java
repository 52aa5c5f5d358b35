package o;

/** Plain stand-in for the ad SDK's banner size (obfuscated names kept), not a rebuild. */
public class u150a {
    /** The standard banner, 320x50 dp. */
    public static final u150a ʽ = new u150a(320, 50);

    final int widthDp;
    final int heightDp;

    private u150a(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}

package o;

/** Stand-in for the Iconics icon interface (obfuscated name kept): an icon drawn as its colour. */
public interface u68b {
    int getColor();
}

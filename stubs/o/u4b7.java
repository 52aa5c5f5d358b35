package o;

import java.util.LinkedHashMap;
import java.util.Map;

/** Plain stand-in for the analytics SDK's screen-view hit builder (obfuscated names kept). */
public class u4b7 {

    /** Builds the hit: type=screenview. */
    public Map<String, String> ॱ() {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("type", "screenview");
        return hit;
    }
}

package o;

import java.util.LinkedHashMap;
import java.util.Map;

/** Plain stand-in for the analytics SDK's event hit builder (obfuscated names kept). */
public class u4ba {
    private String category;
    private String action;
    private String label;

    public u4ba ˎ(String category) {
        this.category = category;
        return this;
    }

    public u4ba ˋ(String action) {
        this.action = action;
        return this;
    }

    public u4ba ˏ(String label) {
        this.label = label;
        return this;
    }

    /** Builds the hit: type=event category=... action=... label=... */
    public Map<String, String> ॱ() {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("type", "event");
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        return hit;
    }
}

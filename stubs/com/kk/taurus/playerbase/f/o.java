package com.kk.taurus.playerbase.f;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here), under
 * the obfuscated names the app uses. A RelationAssist keeps the data source, the play state and
 * the covers (receivers) in the container it is attached to, and passes their requests and events
 * on; no frame is ever decoded, so a started video stays in the preparing state.
 */
public class o {
    public final Map<String, b_2> receivers = new LinkedHashMap<>();
    public final l groupValue = new l();

    public o(Object groupValue) {
    }

    public void a(String key, b_2 receiver) {
        receivers.put(key, receiver);
    }

    public b_2 b(String key) {
        return receivers.get(key);
    }
}

package com.kk.taurus.playerbase.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here), under
 * the obfuscated names the app uses. A RelationAssist keeps the data source, the play state and
 * the covers (receivers) in the container it is attached to, and passes their requests and events
 * on; no frame is ever decoded, so a started video stays in the preparing state.
 */
public class l {
    public interface a_2 {
        void a(String key, Object value);

        /**
         * the keys it listens to; none = all
         */
        String[] a();
    }

    private final Map<String, Object> values = new HashMap<>();
    private final List<a_2> listeners = new ArrayList<>();

    public void a(a_2 listener) {
        listeners.add(listener);
    }

    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    public void a(String key, Object value) {
        values.put(key, value);
        for (a_2 listener : new ArrayList<>(listeners)) {
            String[] keys = listener.a();
            boolean wanted = keys == null || keys.length == 0;
            for (int i = 0; keys != null && i < keys.length && !wanted; i++) wanted = keys[i].equals(key);
            if (wanted) listener.a(key, value);
        }
    }
}

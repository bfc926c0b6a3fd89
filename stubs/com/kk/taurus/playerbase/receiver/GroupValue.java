package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so a started video stays in the preparing state.
 */
public class GroupValue {
    public interface OnGroupValueUpdateListener {
        void onValueUpdate(String key, Object value);

        /**
         * the keys it listens to; none = all
         */
        String[] filterKeys();
    }

    private final Map<String, Object> values = new HashMap<>();
    private final List<OnGroupValueUpdateListener> listeners = new ArrayList<>();

    public void registerOnGroupValueUpdateListener(OnGroupValueUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterOnGroupValueUpdateListener(OnGroupValueUpdateListener listener) {
        listeners.remove(listener);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
        for (OnGroupValueUpdateListener listener : new ArrayList<>(listeners)) {
            String[] keys = listener.filterKeys();
            boolean wanted = keys == null || keys.length == 0;
            for (int i = 0; keys != null && i < keys.length && !wanted; i++) wanted = keys[i].equals(key);
            if (wanted) listener.onValueUpdate(key, value);
        }
    }
}

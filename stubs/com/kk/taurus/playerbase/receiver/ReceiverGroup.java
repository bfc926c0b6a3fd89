package com.kk.taurus.playerbase.receiver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so a started video stays in the preparing state.
 */
public class ReceiverGroup {
    public final Map<String, BaseCover> receivers = new LinkedHashMap<>();
    public final GroupValue groupValue = new GroupValue();

    /**
     * The given group value is ignored here; PlayerBase keeps it.
     */
    public ReceiverGroup(Object groupValue) {
    }

    public void addReceiver(String key, BaseCover receiver) {
        receivers.put(key, receiver);
    }

    public BaseCover getReceiver(String key) {
        return receivers.get(key);
    }
}

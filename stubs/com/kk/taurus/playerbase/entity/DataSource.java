package com.kk.taurus.playerbase.entity;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so a started video stays in the preparing state.
 */
public class DataSource {
    private final String data;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

package com.kk.taurus.playerbase.render;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so a started video stays in the preparing state.
 */
public enum AspectRatio {
    AspectRatio_16_9, AspectRatio_4_3, AspectRatio_FIT_PARENT, AspectRatio_MATCH_PARENT, AspectRatio_FILL_PARENT, AspectRatio_FILL_WIDTH, AspectRatio_FILL_HEIGHT, AspectRatio_ORIGIN
}

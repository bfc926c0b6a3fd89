package com.kk.taurus.playerbase.receiver;

import android.view.View;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so a started video stays in the preparing state.
 */
public interface PlayerStateGetter {
    int getState();

    /**
     * View.VISIBLE while the player is preparing or buffering, else View.GONE.
     */
    int getBufferingVisibility();
}

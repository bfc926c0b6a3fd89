package com.kk.taurus.playerbase.a;

import android.os.Bundle;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here), under
 * the obfuscated names the app uses. A RelationAssist keeps the data source, the play state and
 * the covers (receivers) in the container it is attached to, and passes their requests and events
 * on; no frame is ever decoded, so a started video stays in the preparing state.
 */
public class e {
    /**
     * A cover's event (code) for the assist.
     */
    public void a(a_2 assist, int eventCode, Bundle bundle) {
    }
}

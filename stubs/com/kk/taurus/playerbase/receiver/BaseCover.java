package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.assist.RelationAssist;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so starting a video ends in an error event.
 */
public abstract class BaseCover {
    private final Context context;
    private final View view;
    public RelationAssist assist;

    public BaseCover(Context context) {
        this.context = context;
        this.view = onCreateCoverView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * the cover's view
     */
    protected abstract View onCreateCoverView(Context context);

    public View getView() {
        return view;
    }

    /**
     * an error event of the player
     */
    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    /**
     * a play event of the player
     */
    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    /**
     * an event of another cover
     */
    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /**
     * a private event sent to this cover alone
     */
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    /**
     * the cover's level: higher covers lie above
     */
    public int getCoverLevel() {
        return levelLow(0);
    }

    public int levelLow(int level) {
        return level;
    }

    /**
     * the cover's visibility
     */
    public void setCoverVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * bound to a player
     */
    public void onReceiverBind() {
    }

    /**
     * unbound from its player
     */
    public void onReceiverUnBind() {
    }

    /**
     * its view was attached to the window
     */
    protected void onCoverAttachedToWindow() {
    }

    public Context getContext() {
        return context;
    }

    /**
     * asks the player to pause
     */
    public void requestPause(Bundle bundle) {
        if (assist != null) assist.pause();
    }

    /**
     * asks the player to play its data source again from the start
     */
    public void requestReplay(Bundle bundle) {
        // Replay and retry both call play here, which restarts nothing and ends in the error state
        // again, whereas PlayerBase restarts the video.
        if (assist != null) assist.play();
    }

    /**
     * asks the player to go on
     */
    public void requestResume(Bundle bundle) {
        if (assist != null) assist.resume();
    }

    /**
     * asks the player to try its data source again
     */
    public void requestRetry(Bundle bundle) {
        if (assist != null) assist.play();
    }

    /**
     * tells the other covers and the assist's handler of an event
     */
    public void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (assist != null) assist.notifyReceiverEvent(this, eventCode, bundle);
    }

    /**
     * a shared value changed
     */
    public void onProducerData(String key, Object value) {
    }

    /**
     * the values the covers share
     */
    public GroupValue getGroupValue() {
        return assist == null ? new GroupValue() : assist.getReceiverGroup().groupValue;
    }

    /**
     * the player's state, while bound
     */
    public PlayerStateGetter getPlayerStateGetter() {
        return assist == null ? null : assist.stateGetter;
    }
}

package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here).
 * A RelationAssist keeps the data source, the play state and the covers (receivers) in the
 * container it is attached to, and passes their requests and events on; no frame is ever
 * decoded, so starting a video ends in an error event.
 */
public class RelationAssist implements AssistPlay {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int EVENT_DATA_SOURCE_SET = -99001;
    public static final int EVENT_PAUSE = -99005;
    public static final int EVENT_RESUME = -99006;
    public static final int EVENT_STOP = -99007;
    public static final int ERROR_EVENT_UNKNOWN = -88011;

    private final FrameLayout coverContainer;
    private OnAssistPlayEventHandler handler;
    private ReceiverGroup group;
    private DataSource dataSource;
    private int state = STATE_IDLE;
    private float leftVolume = 1;
    private float rightVolume = 1;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int renderType;

    public RelationAssist(Context context) {
        coverContainer = new FrameLayout(context);
    }

    /**
     * Volume, aspect ratio and render type are only stored here and nothing reads them, whereas
     * PlayerBase applies them to its player and render view.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * the handler of the covers' events
     */
    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        this.handler = handler;
    }

    /**
     * the covers
     */
    public void setReceiverGroup(ReceiverGroup group) {
        if (this.group != null) {
            for (BaseCover cover : this.group.receivers.values()) unbind(cover);
        }
        this.group = group;
        // Covers stack in the group's insertion order; their levels are never read here, unlike
        // PlayerBase, which layers covers by level.
        for (BaseCover cover : group.receivers.values()) {
            cover.assist = this;
            coverContainer.addView(cover.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cover.onReceiverBind();
        }
    }

    public ReceiverGroup getReceiverGroup() {
        return group;
    }

    /**
     * shows the player and its covers in the container
     */
    public void attachContainer(ViewGroup container, boolean updateRender) {
        if (coverContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) coverContainer.getParent()).removeView(coverContainer);
        }
        container.addView(coverContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        state = STATE_INITIALIZED;
        playerEvent(EVENT_DATA_SOURCE_SET);
    }

    /**
     * plays the data source: nothing decodes it here, so the covers hear an error
     */
    public void play() {
        if (dataSource == null) return;
        state = STATE_ERROR;
        if (group == null) return;
        for (BaseCover cover : group.receivers.values()) cover.onErrorEvent(ERROR_EVENT_UNKNOWN, null);
    }

    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
            playerEvent(EVENT_PAUSE);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_STARTED;
            playerEvent(EVENT_RESUME);
        }
    }

    public void stop() {
        state = STATE_STOPPED;
        playerEvent(EVENT_STOP);
    }

    public void destroy() {
        stop();
        if (group != null) {
            for (BaseCover cover : group.receivers.values()) unbind(cover);
        }
        if (coverContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) coverContainer.getParent()).removeView(coverContainer);
        }
    }

    /**
     * the play state, for the covers
     */
    public final PlayerStateGetter stateGetter = new PlayerStateGetter() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getBufferingVisibility() {
            return state == STATE_INITIALIZED ? View.VISIBLE : View.GONE;
        }
    };

    public void notifyReceiverEvent(BaseCover from, int eventCode, Bundle bundle) {
        if (handler != null) handler.onAssistHandle(this, eventCode, bundle);
        if (group == null) return;
        for (BaseCover cover : group.receivers.values()) {
            if (cover != from) cover.onReceiverEvent(eventCode, bundle);
        }
    }

    private void playerEvent(int eventCode) {
        if (group == null) return;
        for (BaseCover cover : group.receivers.values()) cover.onPlayerEvent(eventCode, null);
    }

    private void unbind(BaseCover cover) {
        cover.onReceiverUnBind();
        cover.assist = null;
        coverContainer.removeView(cover.getView());
    }
}

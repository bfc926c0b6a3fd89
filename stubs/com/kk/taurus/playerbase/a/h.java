package com.kk.taurus.playerbase.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.f.b_2;
import com.kk.taurus.playerbase.f.n;
import com.kk.taurus.playerbase.f.o;
import com.kk.taurus.playerbase.render.AspectRatio;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here), under
 * the obfuscated names the app uses. A RelationAssist keeps the data source, the play state and
 * the covers (receivers) in the container it is attached to, and passes their requests and events
 * on; no frame is ever decoded, so starting a video ends in an error event.
 */
public class h implements a_2 {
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
    private e handler;
    private o group;
    private DataSource dataSource;
    private int state = STATE_IDLE;
    private float leftVolume = 1;
    private float rightVolume = 1;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int renderType;

    public h(Context context) {
        coverContainer = new FrameLayout(context);
    }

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
    public void a(e handler) {
        this.handler = handler;
    }

    /**
     * the covers
     */
    public void a(o group) {
        if (this.group != null) {
            for (b_2 cover : this.group.receivers.values()) unbind(cover);
        }
        this.group = group;
        for (b_2 cover : group.receivers.values()) {
            cover.assist = this;
            coverContainer.addView(cover.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cover.c();
        }
    }

    public o a() {
        return group;
    }

    /**
     * shows the player and its covers in the container
     */
    public void a(ViewGroup container, boolean updateRender) {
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
    public void b() {
        if (dataSource == null) return;
        state = STATE_ERROR;
        if (group == null) return;
        for (b_2 cover : group.receivers.values()) cover.a(ERROR_EVENT_UNKNOWN, null);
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
            for (b_2 cover : group.receivers.values()) unbind(cover);
        }
        if (coverContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) coverContainer.getParent()).removeView(coverContainer);
        }
    }

    /**
     * the play state, for the covers
     */
    public final n stateGetter = new n() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public int a() {
            return state == STATE_INITIALIZED ? View.VISIBLE : View.GONE;
        }
    };

    public void notifyReceiverEvent(b_2 from, int eventCode, Bundle bundle) {
        if (handler != null) handler.a(this, eventCode, bundle);
        if (group == null) return;
        for (b_2 cover : group.receivers.values()) {
            if (cover != from) cover.c(eventCode, bundle);
        }
    }

    private void playerEvent(int eventCode) {
        if (group == null) return;
        for (b_2 cover : group.receivers.values()) cover.b(eventCode, null);
    }

    private void unbind(b_2 cover) {
        cover.b();
        cover.assist = null;
        coverContainer.removeView(cover.getView());
    }
}

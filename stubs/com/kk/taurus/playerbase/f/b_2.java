package com.kk.taurus.playerbase.f;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.a.h;

/**
 * STAND-IN for PlayerBase (a video player: decoding and rendering are not to be had here), under
 * the obfuscated names the app uses. A RelationAssist keeps the data source, the play state and
 * the covers (receivers) in the container it is attached to, and passes their requests and events
 * on; no frame is ever decoded, so starting a video ends in an error event.
 */
public abstract class b_2 {
    private final Context context;
    private final View view;
    public h assist;

    public b_2(Context context) {
        this.context = context;
        this.view = a(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                k();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                l();
            }
        });
    }

    /**
     * the cover's view
     */
    protected abstract View a(Context context);

    public View getView() {
        return view;
    }

    /**
     * an error event of the player
     */
    public abstract void a(int eventCode, Bundle bundle);

    /**
     * a play event of the player
     */
    public abstract void b(int eventCode, Bundle bundle);

    /**
     * an event of another cover
     */
    public abstract void c(int eventCode, Bundle bundle);

    /**
     * a private event sent to this cover alone
     */
    public Bundle d(int eventCode, Bundle bundle) {
        return null;
    }

    /**
     * the cover's level: higher covers lie above
     */
    public int e() {
        return e(0);
    }

    public int e(int level) {
        return level;
    }

    /**
     * the cover's visibility
     */
    public void a(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * bound to a player
     */
    public void c() {
    }

    /**
     * unbound from its player
     */
    public void b() {
    }

    /**
     * its view was attached to the window
     */
    protected void k() {
    }

    /**
     * its view was detached from the window
     */
    protected void l() {
    }

    public Context h() {
        return context;
    }

    /**
     * asks the player to pause
     */
    public void a(Bundle bundle) {
        if (assist != null) assist.pause();
    }

    /**
     * asks the player to start or go on
     */
    public void c(Bundle bundle) {
        if (assist != null) assist.resume();
    }

    /**
     * asks the player to go on
     */
    public void h(Bundle bundle) {
        if (assist != null) assist.resume();
    }

    /**
     * asks the player to play its data source again
     */
    public void f(Bundle bundle) {
        if (assist != null) assist.b();
    }

    /**
     * tells the other covers and the assist's handler of an event
     */
    public void f(int eventCode, Bundle bundle) {
        if (assist != null) assist.notifyReceiverEvent(this, eventCode, bundle);
    }

    /**
     * a shared value changed
     */
    public void a(String key, Object value) {
    }

    /**
     * the values the covers share
     */
    public l i() {
        return assist == null ? new l() : assist.a().groupValue;
    }

    /**
     * the player's state, while bound
     */
    public n a() {
        return assist == null ? null : assist.stateGetter;
    }
}

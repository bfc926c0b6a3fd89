/*
 * Provides a blank cover at levelLow(0). It ignores error and receiver events and does only the
 * replay described below.
 */
package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * Cover with a blank view whose only action is calling requestReplay(null) on event code -99016.
 */
public class EmptyCover extends BaseCover {
    public EmptyCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return new View(context);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (-99016 == eventCode) {
            // Passing null sends the replay request without an extra bundle.
            requestReplay(null);
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        return levelLow(0);
    }
}

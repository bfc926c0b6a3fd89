package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.f.b_2;

/**
 * Cover with a blank view whose only action is calling c(null) on event code -99016.
 */
public class EmptyCover extends b_2 {
    public EmptyCover(Context context) {
        super(context);
    }

    @Override
    protected View a(Context context) {
        return new View(context);
    }

    @Override
    public void a(int eventCode, Bundle bundle) {

    }

    @Override
    public void b(int eventCode, Bundle bundle) {
        if (-99016 == eventCode) {
            c(null);
        }
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public int e() {
        return e(0);
    }
}

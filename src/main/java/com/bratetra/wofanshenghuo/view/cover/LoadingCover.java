/*
 * Shows a centered 32dp loading image over the player and toggles it from events. One group of
 * player event codes hides it and another shows it. Any error hides it, and receiver event 101
 * hides it as well. When attached, it copies the player's current buffering visibility so it
 * starts in step with playback already under way.
 */
package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.bratetra.imgloader_lib.ImageLoader;
import com.bratetra.wofanshenghuo.R;

public class LoadingCover extends BaseCover {
    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setCoverVisible(false);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Codes not listed here leave the visibility unchanged.
        switch (eventCode) {
            case -99052:
            case -99015:
            case -99014:
            case -99011:
            case -99007:
                setCoverVisible(false);
                break;
            case -99050:
            case -99013:
            case -99010:
            case -99001:
                setCoverVisible(true);
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // 101 is the value StartCover sends as EVENT_START_PLAYBACK, so the loading image goes
        // away when the start button appears.
        if (101 == eventCode) {
            setCoverVisible(false);
        }
    }

    private void setCoverVisible(boolean isShow) {
        setCoverVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        ImageLoader.load(imageView, R.drawable.loading);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(32), SizeUtils.dp2px( 32));
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(imageView, layoutParams);
        return frameLayout;
    }

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        //检查一下当前的播放器状态
        PlayerStateGetter player = getPlayerStateGetter();
        if (player != null && isLoadingState(player)) {
            setCoverVisibility(player.getBufferingVisibility());
        }
    }

    /**
     * Returns false for the five states -2, -1, 0, 1 and 5, and true for any other value, for
     * example 3.
     */
    private boolean isLoadingState(PlayerStateGetter player) {
        int state = player.getState();
        return state != -2 && state != -1 &&
                state != 0 && state != 1 && state != 5;
    }
}

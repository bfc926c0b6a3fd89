/*
 * Centered 56dp play button over the player, hidden when created. A single tap on the video pauses
 * playback, shows the button and sends EVENT_START_PLAYBACK. Tapping the button resumes playback
 * and hides it again. isRenderFinished gates the tap: it is set on -99015 and cleared on -99007,
 * so taps before the first -99015, or after a -99007, do nothing.
 */
package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.bratetra.wofanshenghuo.R;

public class StartCover extends BaseCover implements OnTouchGestureListener {
    /**
     * 显示开始按钮时分发的自定义事件
     */
    public static final int EVENT_START_PLAYBACK = 101;

    public StartCover(Context context) {
        super(context);
        // A click calls requestResume(null) and hides the button.
        getView().setOnClickListener(v -> {
            requestResume(null);
            setCoverVisible(false);
        });
    }

    private boolean isRenderFinished;

    @Override
    protected View onCreateCoverView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Starts as GONE, so the button stays hidden until a tap on the video shows it.
        frameLayout.setVisibility(View.GONE);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_video_start2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(56), SizeUtils.dp2px(56));
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(imageView, layoutParams);
        return frameLayout;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        if (-99015 == code) {
            LogUtils.d("视频渲染结束");
            isRenderFinished = true;
        }
        if (-99007 == code) {
            LogUtils.d("接收到停止的事件");
            isRenderFinished = false;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        return levelLow(3);
    }

    private void setCoverVisible(boolean isShow) {
        setCoverVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        // Taps before rendering has finished are ignored, so the pause and the button only appear
        // once video is on screen.
        if (!isRenderFinished) {
            return;
        }
        requestPause(null);
        setCoverVisible(true);
        // LoadingCover hides its image when it receives this event code, so the spinner and the
        // button never show together after a tap.
        notifyReceiverEvent(EVENT_START_PLAYBACK, null);
    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onScroll(MotionEvent event, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }
}

/*
 * Shows an error panel with a message and a retry button over the player when playback fails or
 * the network drops, and hides it when a non-negative network state arrives. setCoverVisible() is
 * the one place that sets both visibility and isShowing. Hiding resets state to normal; showing
 * sends EVENT_ERROR_SHOWN to the other receivers. errorCode goes into every retry request under
 * "int_data". errorText is looked up in onReceiverBind(), so that must run before any message is
 * set.
 */
package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.utils.NetworkUtils;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.bratetra.wofanshenghuo.R;

public class ErrorCover extends BaseCover {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_FAILED = -1;
    private static final int STATE_NO_NETWORK = 2 ;
    private int state = STATE_NORMAL;
    private TextView errorText;
    /**
     * Set from "int_arg1" on event -99019, cleared to 0 on -99001, and sent back in retry bundles.
     */
    private int errorCode;
    /**
     * 错误面板显示时的自定义事件
     */
    public static final int EVENT_ERROR_SHOWN = -111;
    private boolean isShowing;

    public ErrorCover(Context context) {
        super(context);
    }

    private void setErrorMessage(String message) {
        errorText.setText(message);
    }

    /**
     * A negative state shows the no-network panel. A non-negative state hides the panel whatever
     * made it show, including a playback failure.
     */
    private void handleNetworkState(int netState) {
        if (netState < 0) { //NetState 小于0是无网络
            state = STATE_NO_NETWORK;
            setErrorMessage("无网络！");
            setCoverVisible(true);
        } else if (isShowing) { //当前是错误界面
            setCoverVisible(false);
        }
    }

    /**
     * Only acts while the panel shows for a failure or a lost network. It hides the panel before
     * asking for a retry, which also resets state to normal.
     */
    private void retry() {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", errorCode);
        if (state == STATE_NO_NETWORK || state == STATE_FAILED) {
            setCoverVisible(false);
            requestRetry(bundle);
        }
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        View view = getView();
        errorText = view.findViewById(R.id.error);
        view.findViewById(R.id.retry).setOnClickListener(v -> retry());
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        //检查一下当前的网络状态
        int netState = NetworkUtils.getNetworkState(getContext());
        handleNetworkState(netState);
    }

    @Override
    public void onProducerData(String key, Object value) {
        super.onProducerData(key, value);
        // The value is cast straight to int. When it is 1 while the panel shows, the retry is sent
        // before handleNetworkState() hides the panel.
        if ("network_state".equals(key)) {
            int netState = (int) value;
            if (netState == 1 && isShowing) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_data", errorCode);
                requestRetry(bundle);
            }
            handleNetworkState(netState);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // state changes even when the panel already shows, so a failure that arrives during the
        // no-network panel keeps the "无网络！" text but switches to failed state.
        state = STATE_FAILED;
        if (!isShowing) {
            setErrorMessage(getContext().getString(R.string.play_error));
            setCoverVisible(true);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // On -99001 the stored code is cleared and the network is checked again, so a lost
            // connection shows the panel right away.
            case -99001:
                this.errorCode = 0;
                int netState = NetworkUtils.getNetworkState(getContext());
                handleNetworkState(netState);
                break;
            case -99019:
                this.errorCode = bundle.getInt("int_arg1");
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        return levelLow(4);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.item_error_cover, null);
    }

    private void setCoverVisible(boolean isVisible) {
        this.isShowing = isVisible;
        setCoverVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            state = STATE_NORMAL;
        } else {
            //错误界面显示，分发一个自定义事件
            notifyReceiverEvent(EVENT_ERROR_SHOWN, null);
        }
    }
}

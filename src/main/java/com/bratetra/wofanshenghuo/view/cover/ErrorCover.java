package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.c.a_2;
import com.kk.taurus.playerbase.f.b_2;
import com.bratetra.wofanshenghuo.R;

/**
 * Cover that shows a message with a retry button when playback fails or the network is lost.
 */
public class ErrorCover extends b_2 {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_FAILED = -1;
    private static final int STATE_NO_NETWORK = 2 ;
    private int state = STATE_NORMAL;
    private TextView errorText;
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

    private void handleNetworkState(int netState) {
        // Only a negative state shows the cover. A non-negative state hides it only if it is
        // already showing.
        if (netState < 0) { //NetState 小于0是无网络
            state = STATE_NO_NETWORK;
            setErrorMessage("无网络！");
            setCoverVisible(true);
        } else if (isShowing) { //当前是错误界面
            setCoverVisible(false);
        }
    }

    private void retry() {
        Bundle bundle = a_2.a();
        bundle.putInt("int_data", errorCode);
        // setCoverVisible(false) resets state to STATE_NORMAL, so a second tap after hiding does
        // nothing.
        if (state == STATE_NO_NETWORK || state == STATE_FAILED) {
            setCoverVisible(false);
            f(bundle);
        }
    }

    @Override
    public void c() {
        super.c();
        View view = getView();
        // errorText is set only here; setErrorMessage must not run before this.
        errorText = view.findViewById(R.id.error);
        view.findViewById(R.id.retry).setOnClickListener(v -> retry());
    }

    @Override
    protected void k() {
        super.k();
        //检查一下当前的网络状态
        int netState = com.kk.taurus.playerbase.j.a_2.a(h());
        handleNetworkState(netState);
    }

    @Override
    public void a(String key, Object value) {
        super.a(key, value);
        if ("network_state".equals(key)) {
            // The value must be an Integer, or the cast throws.
            int netState = (int) value;
            // This must run before handleNetworkState, which hides the cover and clears isShowing.
            if (netState == 1 && isShowing) {
                Bundle bundle = a_2.a();
                bundle.putInt("int_data", errorCode);
                f(bundle);
            }
            handleNetworkState(netState);
        }
    }

    @Override
    public void a(int eventCode, Bundle bundle) {
        // If the cover is already showing, its current message, such as the no-network one, is
        // kept.
        state = STATE_FAILED;
        if (!isShowing) {
            setErrorMessage(h().getString(R.string.play_error));
            setCoverVisible(true);
        }
    }

    @Override
    public void b(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // The stored error code is cleared and the network is rechecked.
                this.errorCode = 0;
                int netState = com.kk.taurus.playerbase.j.a_2.a(h());
                handleNetworkState(netState);
                break;
            case -99019:
                this.errorCode = bundle.getInt("int_arg1");
                break;
        }
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public int e() {
        return e(4);
    }

    @Override
    public View a(Context context) {
        return View.inflate(context, R.layout.item_error_cover, null);
    }

    private void setCoverVisible(boolean isVisible) {
        // Showing leaves state unchanged, so callers must set state first. Hiding always returns
        // it to STATE_NORMAL.
        this.isShowing = isVisible;
        a(isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            state = STATE_NORMAL;
        } else {
            //错误界面显示，分发一个自定义事件
            f(EVENT_ERROR_SHOWN, null);
        }
    }
}

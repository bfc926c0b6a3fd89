package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is logged and told to the share listener as sent, as with WeChat installed.
 */
public class WXCallbackActivity extends Activity {

    /**
     * WeChat starts this screen with its answer in the extras; an answer to a sign-in request
     * becomes a SendAuth.Resp with its code, any other a share's answer with its error code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        BaseResp resp;
        if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            resp = new SendAuth.Resp(extras);
        } else {
            resp = new SendMessageToWX.Resp(extras);
        }
        onResp(resp);
    }

    /**
     * Only closes the screen, while Umeng's passes the answer on to its WeChat handler.
     */
    public void onResp(BaseResp resp) {
        finish();
    }
}

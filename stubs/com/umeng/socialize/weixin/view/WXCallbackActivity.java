package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.weixin.umengwx.b_2;
import com.umeng.weixin.umengwx.i;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is logged and told to the share listener as sent, as with WeChat installed.
 */
public class WXCallbackActivity extends Activity {

    /**
     * WeChat starts this screen with its answer in the extras; an answer to a sign-in request
     * becomes an i with its code, any other a b_2 with its error code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        b_2 resp;
        if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp(extras);
            i authResp = new i();
            authResp.e = auth.code;
            resp = authResp;
            resp.a = auth.errCode;
        } else {
            resp = new b_2();
            resp.a = extras.getInt("_wxapi_baseresp_errcode");
        }
        a(resp);
    }

    public void a(b_2 resp) {
        finish();
    }
}

/*
 * Opens a given address in WebActivity, with a toast and no launch when the address is empty. When
 * this screen is destroyed, however it was closed, it posts an AuthFinishedEvent on RxBus so
 * subscribers learn that the authorization page has closed.
 */
package com.bratetra.wofanshenghuo.activity;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bratetra.rx_lib.RxBus;
import com.bratetra.wofanshenghuo.util.DialogHelper;
import com.bratetra.wofanshenghuo.common.web.WebActivity;

public class TbAuthResultActivity extends WebActivity {

    public static void start(Context context, String url) {
        LogUtils.d("turn web url: " + url);
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showShort("url缺失了..");
            return;
        }
        Intent intent = new Intent(context, TbAuthResultActivity.class);
        intent.putExtra("PLATFORM_WEB_URL", url);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().post(new DialogHelper.AuthFinishedEvent());
    }
}

/*
 * Static helpers send share, sign-in and mini program requests through one shared IWXAPI handle,
 * and this activity receives WeChat's responses. registerApp must run first, because every helper
 * dereferences api and it stays null until then. A sign-in response is forwarded on RxBus, while
 * other responses fall through to the Umeng parent. shareVideo does not use the SDK and goes
 * through Android intents instead.
 */
package com.bratetra.wofanshenghuo.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratetra.rx_lib.RxBus;
import com.bratetra.rx_lib.RxEvent;
import com.bratetra.wofanshenghuo.util.MediaSaver;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.io.File;

public class WXEntryActivity extends WXCallbackActivity {

    /**
     * Set only by registerApp. It is static so the helpers and each activity instance share it.
     */
    public static IWXAPI api;

    public static void registerApp(Context context, String appId) {
        // Calling again replaces the handle, which rebinds it to the newest appId.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static void shareFile(String filePath) {
        WXFileObject file = new WXFileObject();
        file.filePath = filePath;
        // The content is given only by its path.
        file.fileData = null;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.title = "抖生活";
        msg.description = "";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the current time in milliseconds, so two sends within the same millisecond
        // share a tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // Targets a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        api.sendReq(req);
    }

    public static void login() {
        // When WeChat is missing, it shows a toast and returns without sending anything.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes this state back in the response.
        req.state = "app_wechat";
        api.sendReq(req);
    }

    public static void launchMiniProgram(String path) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信");
            return;
        }
        LogUtils.d("小程序：" + path);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
        req.path = path;
        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Type codes for shareVideo. Any other value does nothing once the install check passes.
     */
    public static final int TYPE_SHARE_VIDEO = 0;
    public static final int TYPE_OPEN_WECHAT = 1;

    @Override
    public void onResp(BaseResp baseResp) {
        // For a sign-in answer, result 0 posts its code on RxBus as event 0. The activity then
        // finishes whatever the result. Result 19 is only logged, and everything else goes to the
        // parent.
        if (baseResp instanceof SendAuth.Resp) {
            // Only success posts the code, so a cancelled or denied sign-in gives listeners no
            // event.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) baseResp).code;
                RxBus.getInstance().post(new RxEvent(0, code));
            }
            finish();
        } else if (baseResp.errCode == 19) {
            LogUtils.d("微信小程序，，，");
        } else {
            super.onResp(baseResp);
        }
    }


    /**
     * 分享视频到微信，或打开微信
     *
     * @param context 上下文
     * @param type    TYPE_SHARE_VIDEO 或 TYPE_OPEN_WECHAT
     * @param path    视频的 Uri 或文件路径
     */
    public static void shareVideo(final Context context, int type, Object path) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信");
            return;
        }

        // Sends an explicit intent to WeChat's share screen, wrapped in a chooser.
        if (TYPE_SHARE_VIDEO == type) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("video/*");
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri;
            // Accepts a Uri directly. Anything else is treated as a file path through toString and
            // resolved by MediaSaver.findMediaUri.
            if (path instanceof Uri) {
                uri = (Uri) path;
            } else {
                uri = MediaSaver.findMediaUri(context, new File(path.toString()));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Launch failures are printed and swallowed, so the caller gets no signal.
            try {
                context.startActivity(Intent.createChooser(intent, "分享视频"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This is not an else-if, but the two type codes differ, so at most one branch runs.
        if (TYPE_OPEN_WECHAT == type) {
            PackageManager pckManager = context.getPackageManager();
            Intent intent = pckManager.getLaunchIntentForPackage("com.tencent.mm");
            // getLaunchIntentForPackage returns null when no launchable WeChat package is found,
            // and in that case nothing happens.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(intent);
            }
        }
    }
}

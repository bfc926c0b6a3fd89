package com.bratetra.wofanshenghuo.util;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.h0;
import com.blankj.utilcode.util.j0;
import com.bratetra.base.callback.Callback;

import java.util.List;

/**
 * 权限申请
 */
public class PermissionHelper {

    /**
     * 请求读写存储权限
     */
    public static void requestStoragePermission(Callback granted) {
        // Asks for the whole storage permission group by name.
        j0.b("android.permission-group.STORAGE")
                .a((j0.c_2) shouldRequest -> {
                    LogUtils.c("设置拒绝权限后再次请求的回调接口");
                    shouldRequest.a(true);
                })
                .a(new j0.b_2() {
                    @Override
                    public void a(List<String> permissionsGranted) {
                        // granted runs only in this method. The denial path shows a toast and
                        // never calls it.
                        granted.call();
                    }

                    @Override
                    public void a(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                        ToastUtils.b(h0.a(permissionsDenied)? "请允许文件存储权限!" : "请到应用设置中开启存储权限!");
                    }
                }).a();
    }
}

/*
 * Requests storage permission through PermissionUtils and runs the given callback only when the
 * permission is granted. On denial it only shows a toast.
 */
package com.bratetra.wofanshenghuo.util;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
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
        PermissionUtils.permission(PermissionConstants.STORAGE)
                .rationale((PermissionUtils.OnRationaleListener) (activity, shouldRequest) -> {
                    LogUtils.d("设置拒绝权限后再次请求的回调接口");
                    // After an earlier refusal, this requests again at once without showing an
                    // explanation first.
                    shouldRequest.again(true);
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        granted.call();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Any entry in permissionsDenied selects the message asking the user to
                        // allow storage. Otherwise only permanent denials remain, and the message
                        // points to the app settings.
                        ToastUtils.showShort(ObjectUtils.isNotEmpty(permissionsDenied)? "请允许文件存储权限!" : "请到应用设置中开启存储权限!");
                    }
                }).request();
    }
}

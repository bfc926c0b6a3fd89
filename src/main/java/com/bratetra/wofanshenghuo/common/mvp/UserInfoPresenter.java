/*
 * Sends profile changes, then refreshes the cached user before reporting the result. The update
 * request and the follow-up user-detail load share one DisposableHolder, so destroy cancels either
 * stage.
 */
package com.bratetra.wofanshenghuo.common.mvp;

import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RequestBuilder;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.rx_lib.DisposableHolder;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.net.ApiConfig;
import com.bratetra.wofanshenghuo.net.ErrorToastCallback;
import com.bratetra.wofanshenghuo.util.RemoteApi;
import com.bratetra.wofanshenghuo.viewInfo.UpdateUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 提交修改(空的字段不提交),成功后重新加载用户信息存入缓存,再通知页面
 */
public class UserInfoPresenter implements UserInfoContract.Presenter {
    private final UserInfoContract.Callback callback;
    private final DisposableHolder disposables = DisposableHolder.create();

    public UserInfoPresenter(UserInfoContract.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void updateUserInfo(int tag, UpdateUserInfo info) {
        RequestBuilder request = ApiFactory.newRequest().setUrl(ApiConfig.updateUserInfoPath);
        // By default Gson leaves null fields out of the tree, which is how unset fields are
        // skipped. Every remaining field must be a JSON primitive, because getAsJsonPrimitive
        // throws on objects and arrays.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(info).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            // Numbers are sent as int, so 1.5 would be sent as 1. Strings and booleans are sent as
            // text, so true becomes "true".
            request.addParam(field.getKey(), value.getAsJsonPrimitive().isNumber() ? value.getAsInt() : value.getAsString());
        }
        disposables.add(request.postJson()
                .compose(RxTransformers.handleResponse((code, msg) -> {
                    new ErrorToastCallback().onError(code, msg);
                    callback.onUpdated(tag, false);
                }))
                .subscribe(response -> addDisposable(RemoteApi.loadUserDetail(user -> {
                    AppCache.setCurrentUser(user);
                    callback.onUpdated(tag, true);
                }))));
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        disposables.disposeAll();
    }
}

/*
 * Static wrappers around the shared request builder for a few endpoints. Each builds a request
 * from an ApiConfig path and converts the response with RxTransformers. It then either subscribes
 * through DisposableManager, returns a Disposable the caller keeps, or, in loadProductDetail,
 * returns an unsubscribed Observable. Two calls write their results into AppCache, and
 * checkUnreadMessages reads its cached count back to skip the request.
 */
package com.bratetra.wofanshenghuo.util;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import com.bratetra.base.callback.ResultCallback;
import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RequestBuilder;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.net_lib.TypeCapture;
import com.bratetra.rx_lib.DisposableManager;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.net.ApiConfig;
import com.bratetra.wofanshenghuo.net.ErrorToastCallback;
import com.bratetra.wofanshenghuo.net.SilentErrorCallback;
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain;
import com.bratetra.wofanshenghuo.viewInfo.GetUnreadMsgNum;
import com.bratetra.wofanshenghuo.viewInfo.HighCommissionUrl;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;
import com.bratetra.wofanshenghuo.viewInfo.UserDetail;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 远程接口调用
 */
public class RemoteApi {
    public static void loadOuterChain(ResultCallback<List<GetAllOuterChain>> callback) {
        // The list is stored in AppCache inside the TypeCapture hook and also delivered to
        // callback by the subscriber. Errors show a toast.
        DisposableManager.subscribeManaged(ApiFactory.newRequest()
                .setUrl(ApiConfig.getAllOuterChainPath)
                .postJson()
                .compose(RxTransformers.transformResponse(new TypeCapture<List<GetAllOuterChain>>() {
                    @Override
                    public void onResult(@NonNull List<GetAllOuterChain> data) {
                        AppCache.setOuterChainList(data);
                    }
                }, new ErrorToastCallback())), callback::onResult);
    }

    public static void checkUnreadMessages(ResultCallback<Boolean> callback) {
        UserDetail userDetail = AppCache.getCurrentUser();
        // For a logged-out user the callback is never invoked.
        if (!userDetail.isLogin()) {
            return;
        }
        int num = AppCache.getMessageNum();
        // A value of -1 in AppCache marks the unread count as not yet fetched. Once a count is
        // stored, later calls answer from it without a request: a stored 0 gives false, and 3
        // gives true.
        if (num == -1) {
            DisposableManager.subscribeManaged(ApiFactory.newRequest()
                    .setUrl(ApiConfig.getUnreadMsgNumPath)
                    .postJson()
                    .compose(RxTransformers.transformResponse(new TypeCapture<GetUnreadMsgNum>() {
                        @Override
                        public void onResult(@NonNull GetUnreadMsgNum data) {
                            AppCache.setMessageNum(data.unreadNum);
                        }
                    }, new SilentErrorCallback())), data -> {
                        // Errors are silent, so the callback is not called when the request fails.
                        callback.onResult(data.unreadNum > 0);
                    });
        } else {
            callback.onResult(num > 0);
        }
    }

    /**
     * 加载用户信息
     */
    public static Disposable loadUserDetail(ResultCallback<UserDetail> callback) {
        // The result reaches callback only through the TypeCapture onResult hook. The bare
        // subscribe() leaves the returned Disposable for the caller to dispose.
        return ApiFactory.newRequest()
                .setUrl(ApiConfig.userDetailPath)
                .postJson()
                .compose(RxTransformers.transformResponse(new TypeCapture<UserDetail>() {
                    @Override
                    public void onResult(@NonNull UserDetail data) {
                        callback.onResult(data);
                    }
                }, new ErrorToastCallback()))
                .subscribe();
    }

    public static Observable<ListProduct> loadProductDetail(long itemId) {
        RequestBuilder resUrl =  ApiFactory.newRequest()
                .setUrl(ApiConfig.productDetailPath)
                .addParam("itemId",itemId);
        // userId is sent only for a logged-in user; itemId is always sent.
        if(AppCache.getCurrentUser().isLogin()){
            resUrl.addParam("userId",AppCache.getCurrentUser().id);
        }
        // Nothing is subscribed here. A failed response or a null result is filtered out, so the
        // Observable completes without an item rather than erroring. checkSuccess is given null in
        // place of an error callback.
        return resUrl.postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .filter(response -> response.result != null)
                .map(RxTransformers.extractResult(new TypeCapture<ListProduct>() {
                }));
    }

    public static Disposable loadHighCommissionUrl(long itemId, Consumer<HighCommissionUrl> action) {
        // A GET request whose errors are swallowed; action runs only when a result arrives.
        return ApiFactory.newRequest()
                .setUrl(ApiConfig.getHighCommissionUrlPath)
                .addParam("itemId", itemId)
                .get()
                .compose(RxTransformers.transformResponse(new TypeCapture<HighCommissionUrl>() {
                }, new SilentErrorCallback()))
                .subscribe(action);
    }

    /**
     * Uploads the file; action gets the address of the uploaded file. Errors are toasted.
     */
    public static Disposable uploadFile(String path, Consumer<String> action) {
        // The file is sent as a single multipart part under the field name "attach". The caller
        // keeps the returned Disposable.
        return ApiFactory.newRequest()
                .setUrl(ApiConfig.uploadFilePath)
                .addFiles("attach", Collections.singletonList(new File(path)))
                .postMultipart()
                .compose(RxTransformers.handleResponse(new ErrorToastCallback()))
                // The result is re-serialised so "urls" can be read. The first URL is the file's;
                // an empty array or a non-string entry throws here.
                .subscribe(response -> action.accept((String) JSON.parseObject(JSON.toJSONString(response.result)).getJSONArray("urls").get(0)));
    }
}

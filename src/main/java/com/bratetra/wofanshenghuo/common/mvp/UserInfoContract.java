/*
 * tag lets one Callback serve several fields, because the tag given to updateUserInfo comes back
 * in onUpdated. addDisposable and destroy tie follow-up requests to the presenter.
 */
package com.bratetra.wofanshenghuo.common.mvp;

import com.bratetra.wofanshenghuo.viewInfo.UpdateUserInfo;

import io.reactivex.disposables.Disposable;

/**
 * 修改用户信息
 */
public interface UserInfoContract {

    interface Callback {
        /**
         * @param tag     updateUserInfo时传入的标记
         * @param success 是否修改成功
         */
        void onUpdated(int tag, boolean success);
    }

    interface Presenter {
        void updateUserInfo(int tag, UpdateUserInfo info);

        void addDisposable(Disposable disposable);

        void destroy();
    }
}

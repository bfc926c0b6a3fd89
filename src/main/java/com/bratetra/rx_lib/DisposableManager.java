/*
 * Subscribes with onNext and keeps each live Disposable in a static SparseArray under a free int
 * key. When the stream completes or errors, the stored Disposable is disposed and removed. Access
 * to the array is synchronized on the class.
 */
package com.bratetra.rx_lib;

import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 此方法不改变业务逻辑代码位置,封装{@link DisposableManager#subscribeManaged(Observable, Consumer)}
 * 对当前订阅做管理,订阅保存在{@link DisposableManager#disposables}中,结束时自动解除并移除
 */
public class DisposableManager {
    private static final SparseArray<Disposable> disposables = new SparseArray<>();

    public static synchronized <T> void subscribeManaged(Observable<T> observable, Consumer<? super T> onNext) {
        if (observable == null) return;
        // 找到第一个空闲的位置
        int index = disposables.size();
        while (disposables.get(index) != null) {
            index++;
        }
        final int key = index;
        // The key may not be stored yet if the stream ends during subscribe; in that case this
        // does nothing.
        final Action dispose = () -> {
            synchronized (DisposableManager.class) {
                if (disposables.get(key) != null) {
                    disposables.get(key).dispose();
                    disposables.remove(key);
                }
            }
        };
        // 出错时同样解除订阅
        final Disposable disposable = observable.doOnComplete(dispose)
                .doOnError(throwable -> dispose.run())
                .subscribe(onNext);
        // An observable that ended during subscribe has nothing left to keep.
        if (!disposable.isDisposed()) disposables.put(index, disposable);
    }
}

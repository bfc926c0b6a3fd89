/*
 * Holds one single disposable and one lazily created CompositeDisposable for an owner.
 * replaceDisposable disposes the previous single subscription before it keeps the new one.
 * disposeAll ends both kinds, after which add creates a fresh composite.
 */
package com.bratetra.rx_lib;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 1.管理rxjava的订阅,做到不再使用时,可以{@link #disposeAll()}.
 * 2.多个不同的订阅请使用{@link #add(Disposable)}添加到{@link CompositeDisposable}中
 * 3.如果一个实体只有一个订阅,订阅时调用{@link #replaceDisposable(Disposable)},
 * {@link #disposable}引用的是最后一个订阅,解除订阅直接使用{@link #disposeAll()}
 * 4.解除所有订阅使用{@link #clearComposite()}或{@link #disposeAll()}
 */
public class DisposableHolder {
    private Disposable disposable;
    private CompositeDisposable compositeDisposable;

    private DisposableHolder() {
    }

    public static DisposableHolder create() {
        return new DisposableHolder();
    }

    /**
     * 添加订阅,统一持有
     */
    public void add(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // A null argument still creates the composite, but nothing is added to it.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    public void replaceDisposable(Disposable disposable) {
        if (disposable != null) {
            // Null is ignored, so passing null leaves the current subscription running.
            disposeCurrent();
            this.disposable = disposable;
        }
    }


    public void disposeAll() {
        disposeCurrent();
        clearComposite();
    }

    public void disposeCurrent() {
        // If the subscription was already disposed, the reference is kept until the next replace.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void clearComposite() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            // clear disposes every member. Dropping the reference makes the next add start a new
            // composite.
            compositeDisposable = null;
        }
    }
}

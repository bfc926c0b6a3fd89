/*
 * Fetches one page of video products for each loadPage call. It reports back to the view with that
 * page number. dispose cancels any request still in flight.
 */
package com.bratetra.wofanshenghuo.common.mvp;

import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.net_lib.TypeCapture;
import com.bratetra.rx_lib.DisposableHolder;
import com.bratetra.wofanshenghuo.net.ApiConfig;
import com.bratetra.wofanshenghuo.net.ErrorToastCallback;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;

import java.util.List;

/**
 * 视频商品列表,每页10条
 */
public class ProductListPresenter implements ProductListContract.Presenter {
    private final ProductListContract.View view;
    private final DisposableHolder disposables = DisposableHolder.create();

    public ProductListPresenter(ProductListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPage(int page, long cid) {
        // Each request joins the holder and earlier requests are not cancelled. Several pages can
        // therefore be pending at once, and the page argument identifies each reply.
        disposables.add(ApiFactory.newRequest()
                .setUrl(ApiConfig.listProductVideoPath)
                .addParam("cid", cid)
                .addParam("page", page)
                .addParam("pageSize", 10)
                .postJson()
                .compose(RxTransformers.transformResponse(new TypeCapture<List<ListProduct>>() {
                }, (code, msg) -> {
                    // The error toast shows first. Then the view learns which page failed.
                    new ErrorToastCallback().onError(code, msg);
                    view.onLoadFailed(page);
                }))
                .subscribe(list -> view.showProducts(page, list)));
    }

    @Override
    public void dispose() {
        disposables.disposeAll();
    }
}

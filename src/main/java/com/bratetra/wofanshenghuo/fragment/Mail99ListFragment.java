/*
 * A product list filtered by one price. newInstance stores the price in the arguments, onCreate
 * reads it back, and every page request sends it along with the page number and a page size of 10.
 * Page 1 loads on lazy load and on refresh, and later pages load on load-more. Answers and errors
 * go to the parent class's callbacks created for that page.
 */
package com.bratetra.wofanshenghuo.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.rx_lib.DisposableHolder;

public class Mail99ListFragment extends ProductListFragment {

    /**
     * Storing the price in the arguments bundle lets it be restored with the fragment; onCreate
     * copies it into price.
     */
    public static Fragment newInstance(double price) {
        Fragment fragment = new Mail99ListFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PRICE, price);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PRICE = "price";

    private DisposableHolder disposables = DisposableHolder.create();
    /**
     * Stays 0.0 when the fragment was created without arguments.
     */
    private double price;


    private void loadProducts(int page) {
        disposables.add(ApiFactory.newRequest()
                .setUrl("api/app/product/listProduct")
                .addParam("price", price)
                .addParam("page", page)
                .addParam("pageSize", 10)
                .postJson()
                .compose(RxTransformers.transformResponse(createProductCallback(page), createErrorCallback(page)))
                .subscribe());
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadProducts(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            price = args.getDouble(ARG_PRICE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The answers fill this view's list; a new view loads its products again.
        disposables.disposeAll();
    }

    @Override
    public void onRefresh() {
        loadProducts(1);
    }

    @Override
    public void onLoadMore(int page) {
        loadProducts(page);
    }
}

/*
 * Builds the home feed. On each refresh, four requests are zipped into one HomeDetail: advert
 * places 1 and 2, the flash-sale slots with their products, and page 1 of products. The result is
 * cached in AppCache and turned by buildItems into an ordered list of item models for one
 * MultipleAdapter. createView shows the cached HomeDetail right away if there is one, so the list
 * can fill before any answer arrives. Later product pages come through onLoadMore and are
 * appended. One BetterWebView, built once and loaded with the link MediaSaver returns, is wrapped
 * in a new ShowView on every build.
 */
package com.bratetra.wofanshenghuo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.factory.PullRecyclerViewFactory;
import com.bratetra.base.page.LazyFragment;
import com.bratetra.base.recycler.PullRecyclerView;
import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.base.recycler.adapter.MultipleAdapter;
import com.bratetra.base.recycler.species.Place;
import com.bratetra.base.recycler.species.Show;
import com.bratetra.base.view.BetterWebView;
import com.bratetra.base.web.WebViewConfigurator;
import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.net_lib.TypeCapture;
import com.bratetra.rx_lib.DisposableHolder;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.common.web.UrlLoader;
import com.bratetra.wofanshenghuo.common.web.WebJumpHandler;
import com.bratetra.wofanshenghuo.net.RecyclerRefreshCallback;
import com.bratetra.wofanshenghuo.util.MediaSaver;
import com.bratetra.wofanshenghuo.viewInfo.BannerAdvertInfo;
import com.bratetra.wofanshenghuo.viewInfo.BannerInfo;
import com.bratetra.wofanshenghuo.viewInfo.FlashInfo;
import com.bratetra.wofanshenghuo.viewInfo.FunctionData;
import com.bratetra.wofanshenghuo.viewInfo.FunctionInfo;
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain;
import com.bratetra.wofanshenghuo.viewInfo.HomeDetail;
import com.bratetra.wofanshenghuo.viewInfo.ListFastBuyTime;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;
import com.bratetra.wofanshenghuo.viewInfo.ShowView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HandpickFragment extends LazyFragment implements PullRecyclerView.OnLoadMoreListener,UrlLoader {

    /**
     * Read through Utils.getApp() once, when the class loads. Index i must match menuIcons[i] and
     * becomes that entry's type. buildItems expects exactly ten, split as 0–4 and 5–9.
     */
    private static final String[] menuTitles = {
            Utils.getApp().getString(R.string.mail_99),
            Utils.getApp().getString(R.string.ic_juhuasuan),
            Utils.getApp().getString(R.string.ic_gaoyongjinxuan),
            Utils.getApp().getString(R.string.ic_tianmaochaoshi),
            Utils.getApp().getString(R.string.ic_tianmaoguoji),
            Utils.getApp().getString(R.string.pinduoduo),
            Utils.getApp().getString(R.string.popular_activities),
            Utils.getApp().getString(R.string.invite_code2),
            Utils.getApp().getString(R.string.new_tutorial),
            Utils.getApp().getString(R.string.customer_service2)};

    /**
     * Parallel to menuTitles: icon i belongs to title i. Both arrays need the same order and at
     * least ten entries, because buildItems reads indices 0 to 9 of each.
     */
    private static final int[] menuIcons = {
            R.drawable.ic_99,
            R.drawable.ic_juhuasuan,
            R.drawable.ic_gaoyongjinxuan,
            R.drawable.ic_tianmaochaoshi,
            R.drawable.ic_tianmaoguoji,
            R.drawable.ic_pinduoduo,
            R.drawable.ic_popuar,
            R.drawable.ic_invite_code2,
            R.drawable.ic_new_tutorial,
            R.drawable.ic_customer_service2};

    /**
     * Collects the home-load and load-more subscriptions; onDestroy calls clearComposite on it
     * last.
     */
    private DisposableHolder disposables = DisposableHolder.create();
    private PullRecyclerView recyclerView;
    private MultipleAdapter adapter;

    /**
     * Built once in initWebView and reused: every buildItems call wraps this same instance, so the
     * loaded page is kept across refreshes.
     */
    private BetterWebView webView;
    /**
     * The ShowView from the latest buildItems call. It is null until the first list is built, and
     * the MediaSaver callback in initWebView checks for that before scanning the adapter.
     */
    private ShowView showView;


    /**
     * Always asks for page 1 with 8 items for one slot. An answer that fails checkSuccess is
     * filtered out, so the Observable completes with no value.
     */
    private Observable<List<ListProduct>> requestFlashSaleProducts(String rushTime) {
        return ApiFactory.newRequest()
                .setUrl("api/app/product/listProductFlashSale")
                .addParam("rushTime", rushTime)
                .addParam("page", 1)
                .addParam("pageSize", 8)
                .postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .map(RxTransformers.extractResult(new TypeCapture<List<ListProduct>>() {}));
    }

    /**
     * loadHomeData asks for places 1 and 2, which feed the top banner and the optional second
     * banner.
     */
    private Observable<List<BannerAdvertInfo>> requestAdverts(int place) {
        return ApiFactory.newRequest()
                .setUrl("api/app/advert/listAdvert")
                .addParam("place", place)
                .postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .map(RxTransformers.extractResult(new TypeCapture<List<BannerAdvertInfo>>() {}));
    }

    /**
     * Ten products per page; used for page 1 on refresh and for every later page in onLoadMore.
     */
    private Observable<List<ListProduct>> requestProducts(int page) {
        return ApiFactory.newRequest()
                .setUrl("api/app/product/listProduct")
                .addParam("page", page)
                .addParam("pageSize", 10)
                .postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .map(RxTransformers.extractResult(new TypeCapture<List<ListProduct>>() {}));
    }

    /**
     * Fetches the full slot list with the server's nowTime; requestFlashSaleData trims it to at
     * most three slots.
     */
    private Observable<ListFastBuyTime> requestFastBuyTimes() {
        return ApiFactory.newRequest()
                .setUrl("api/app/product/listFastBuyTime")
                .postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .map(RxTransformers.extractResult(new TypeCapture<ListFastBuyTime>() {}));
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The factory supplies the adapter, read back below by a cast that throws unless it is a
        // MultipleAdapter.
        recyclerView = PullRecyclerViewFactory.createPullRecyclerView(getActivity());
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_f5f5f5));
        recyclerView.setRefreshAndLoadMoreListener(this);

        // The loading wrapper is the view this method returns. The back-to-top button is added to
        // the wrapper, not to the list, so it is not one of the list's items.
        com.billy.android.loading.Gloading.Holder loadingService = com.billy.android.loading.Gloading.getDefault().wrap(recyclerView);
        adapter = (MultipleAdapter) recyclerView.getContentView().getAdapter();
        ViewGroup loading = loadingService.getWrapper();
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.ic_top_top);
        // Pins the button to the bottom-right corner, 30dp up and 14dp in; tapping it
        // smooth-scrolls to item 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.bottomMargin = SizeUtils.dp2px(30);
        params.rightMargin = SizeUtils.dp2px(14);
        loading.addView(imageView, params);
        imageView.setOnClickListener(v -> recyclerView.getContentView().smoothScrollToPosition(0));

        initWebView();

        // On a first run the cache is null, so the list stays empty until the refresh from
        // loadData answers.
        HomeDetail homeDetail = AppCache.getHomeDetail();
        if (homeDetail != null) {
            List<ItemModel> items = buildItems(homeDetail);
            adapter.replaceData(items);
        }

        recyclerView.getContentView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running total of dy: positive when scrolling down, negative when scrolling up. For
            // example, dy 15 then 10 gives 25 and shows the button; scrolling up by 10 gives 15
            // and hides it again.
            private int scrolledY;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledY += dy;
                imageView.setVisibility(scrolledY > 20 ? View.VISIBLE : View.GONE);
            }
        });

        return loading;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first lazy load is handled as a plain refresh, so it rebuilds the whole feed.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebJumpHandler.handleActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the web view and empties the adapter's backing list before the base teardown;
        // pending subscriptions are cleared after it.
        WebViewConfigurator.release(webView);
        adapter.getData().clear();
        super.onDestroy();
        disposables.clearComposite();
    }

    @Override
    public void onRefresh() {
        loadHomeData();
    }

    /**
     * Cuts the slot list to at most three: the last index whose TimeUtils.getTimeSpan(...) result is positive, plus
     * its neighbours. Example: days [A,B,C,D,E] where A–C pass gives cursor 2, days [B,C,D] and
     * nowTime C. If none pass, days is empty and nowTime null, and that null is still sent as
     * rushTime.
     */
    private Observable<Pair<ListFastBuyTime, List<ListProduct>>> requestFlashSaleData() {
        return requestFastBuyTimes()
                .map(time -> {
                    ListFastBuyTime listFastBuyTime = new ListFastBuyTime();
                    listFastBuyTime.days = new ArrayList<>();
                    // The loop never breaks, so a later passing slot always replaces an earlier
                    // one. An empty days list also leaves cursor at -1.
                    int cursor = -1;
                    for (int i = 0; i < time.days.size(); i++) {
                        String day = time.days.get(i);
                        if (TimeUtils.getTimeSpan(time.nowTime, day, 60000) > 0) {
                            cursor = i;
                        }
                    }
                    if (cursor >= 0) {
                        if (cursor - 1 >= 0) {
                            listFastBuyTime.days.add(time.days.get(cursor - 1));
                        }
                        String nowTime = time.days.get(cursor);
                        listFastBuyTime.days.add(nowTime);
                        listFastBuyTime.nowTime = nowTime;
                        if (cursor + 1 < time.days.size()) {
                            listFastBuyTime.days.add(time.days.get(cursor + 1));
                        }
                    }

                    return listFastBuyTime;
                })
                .flatMap(time -> Observable.zip(Observable.just(time),
                        requestFlashSaleProducts(time.nowTime),
                        Pair::new));
    }

    private void initWebView() {
        webView = new BetterWebView(getActivity());
        // Full screen width, with height following the page content.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // An exception thrown while the request is being set up is printed, and the web view
        // client below is still installed.
        try{
            // Loads the link of outer chain 1. If a list exists, it looks for the ShowView holding
            // a BetterWebView. It redraws the adapter only when that item is found at an index
            // above 0; at index 0, or when no such item is found, no redraw happens.
            MediaSaver.findOuterChainById(1, null, (GetAllOuterChain chain) -> {
                webView.loadUrl(chain.link);
                if (showView != null && CollectionUtils.isNotEmpty(adapter.getData())) {
                    int position = 0;
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        ItemModel item = (ItemModel) adapter.getData().get(i);
                        if (item instanceof ShowView && ((ShowView) item).getView() instanceof BetterWebView) {
                            position = i;
                            break;
                        }
                    }
                    if (position != 0)
                        adapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation in the page goes to WebJumpHandler. Its boolean tells the
                // WebView whether to skip loading the URL itself; true means skip.
                return WebJumpHandler.handleUrl(getActivity(), url, view);
            }
        });
    }

    private void loadHomeData() {
        // zip needs one value from each of the four streams. If any of them ends with none, for
        // example an answer dropped by checkSuccess, no feed is built and the adapter keeps its
        // current items.
        Disposable disposable = Observable.zip(requestAdverts(1),
                requestAdverts(2),
                requestFlashSaleData(),
                requestProducts(1),
                (bannerAdvertInfos, bannerAdvertInfos2, listFastBuyTimeListPair, listProducts) -> {
                    HomeDetail homeDetail = new HomeDetail();
                    homeDetail.bannerAdvertInfos = bannerAdvertInfos;
                    homeDetail.bannerAdvertInfos2 = bannerAdvertInfos2;
                    homeDetail.listFastBuyTime = listFastBuyTimeListPair.first;
                    homeDetail.listFastBuyTimeDetail = listFastBuyTimeListPair.second;
                    homeDetail.listProducts = listProducts;

                    // Cached so the next createView can show this feed before any request answers.
                    AppCache.setHomeDetail(homeDetail);

                    return buildItems(homeDetail);
                }).compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleError(new RecyclerRefreshCallback(recyclerView)))
                .subscribe((Consumer<List>) items -> {
                    adapter.replaceData(items);
                });

        disposables.add(disposable);
    }


    /**
     * Order of the list: top banner, two rows of five menu entries, an optional second banner, the
     * flash-sale block, the web view, then a title and the products. Place items are fixed-height
     * spacers. listFastBuyTime and listProducts must be non-null. The top banner is always added,
     * even with an empty list; the second only when it has entries.
     */
    private List<ItemModel> buildItems(HomeDetail homeDetail) {
        List<ItemModel> items = new ArrayList<>();

        //轮播banner
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.height = SizeUtils.dp2px(156);
        bannerInfo.bannerAdvertInfoList = homeDetail.bannerAdvertInfos;
        items.add(bannerInfo);
        items.add(Place.createPlace(SizeUtils.dp2px(10), Color.WHITE));

        FunctionInfo functionInfo = new FunctionInfo();
        // Row one takes entries 0 to 4, and each entry's type is its array index.
        FunctionData[] functionDatas = new FunctionData[5];
        for (int i = 0; i < 5; i++) {
            FunctionData functionData = new FunctionData();
            functionData.description = menuTitles[i];
            functionData.drawableId = menuIcons[i];
            functionData.type = i;
            functionDatas[i] = functionData;
        }
        functionInfo.data = functionDatas;
        items.add(functionInfo);
        items.add(Place.createPlace(SizeUtils.dp2px(18), Color.WHITE));
        FunctionInfo functionInfo2 = new FunctionInfo();
        FunctionData[] functionDatas2 = new FunctionData[5];
        // Row two takes entries 5 to 9 and keeps the full index as type, but stores them shifted
        // down by 5. For example, i 7 goes to slot 2 with type 7.
        for (int i = 5; i < 10; i++) {
            FunctionData functionData2 = new FunctionData();
            functionData2.description = menuTitles[i];
            functionData2.drawableId = menuIcons[i];
            functionData2.type = i;
            functionDatas2[i - 5] = functionData2;
        }
        functionInfo2.data = functionDatas2;
        items.add(functionInfo2);
        items.add(Place.createPlace(SizeUtils.dp2px(20), Color.WHITE));


        //轮播banner
        items.add(Place.createPlace(SizeUtils.dp2px(10), ColorUtils.getColor(R.color.color_f5f5f5)));
        if (CollectionUtils.isNotEmpty(homeDetail.bannerAdvertInfos2)) {
            BannerInfo bannerInfo2 = new BannerInfo();
            bannerInfo2.height = SizeUtils.dp2px(116);
            bannerInfo2.bannerAdvertInfoList = homeDetail.bannerAdvertInfos2;
            // Only the second banner sets autoTurningTime (7000); the top banner keeps whatever
            // BannerInfo holds by default.
            bannerInfo2.autoTurningTime = 7000;
            items.add(bannerInfo2);
            items.add(Place.createPlace(SizeUtils.dp2px(10), ColorUtils.getColor(R.color.color_f5f5f5)));
        }
        //限时抢购
        {
            FlashInfo flashInfo = new FlashInfo();
            ListFastBuyTime fastBuyTime = homeDetail.listFastBuyTime;
            List<ListProduct> timeDetail = homeDetail.listFastBuyTimeDetail;
            // When no slot passed the check in requestFlashSaleData, nowTime is null and times is
            // empty; both are passed on unchanged.
            flashInfo.nowTime = fastBuyTime.nowTime;
            flashInfo.times = fastBuyTime.days;
            flashInfo.timeList = timeDetail;
            items.add(flashInfo);
            items.add(Place.createPlace(SizeUtils.dp2px(10), ColorUtils.getColor(R.color.color_f5f5f5)));
        }

        // A new ShowView around the same webView on each build, recorded for the callback in
        // initWebView.
        showView = new ShowView(webView);
        items.add(showView);

        items.add(Place.createPlace(SizeUtils.dp2px(10), ColorUtils.getColor(R.color.color_f5f5f5)));

        //其他商品列表
        List<ListProduct> products = homeDetail.listProducts;
        final int size = products.size();
        // Posted to the list rather than called now. It receives page 1's item count, the same
        // kind of value onLoadMore passes for each later page.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setTotalCount(size);
            }
        });
        // With no products, neither the spacer nor the title row is added, so the list ends with
        // the spacer after the web view.
        if (size > 0) {
            items.add(Place.createPlace(SizeUtils.dp2px(10), -1));
            items.add(new Show(R.layout.itam_home_list_title));
            items.addAll(homeDetail.listProducts);
        }
        return items;
    }

    @Override
    public void onLoadMore(int page) {
        // Each page's item count goes straight to setTotalCount. A page with 0 items is not added.
        disposables.add(requestProducts(page)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleError(new RecyclerRefreshCallback(recyclerView)))
                .subscribe((Consumer<List>) products -> {
                    int size = products.size();
                    recyclerView.setTotalCount(size);
                    if (size > 0) {
                        adapter.addData(products);
                    }
                }));
    }

    @Override
    public void loadUrl2(String headUrl) {
        // Before createView has run, webView is null and the call does nothing.
        if(webView!=null) {
            webView.loadUrl(headUrl);
        }
    }
}

/*
 * Shows a two-column grid of products for one category id, loaded page by page through a
 * ProductListPresenter that reports back via showProducts or onLoadFailed. createView builds the
 * grid, its loading wrapper and the presenter, and starts in the loading state. The first lazy
 * load and every refresh ask for page 1; load-more asks for later pages. Tapping an item caches
 * every product in the list and opens VideoDisPlayActivity with the category, the current page and
 * the tapped position.
 */
package com.bratetra.wofanshenghuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.billy.android.loading.Gloading;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.factory.PullRecyclerViewFactory;
import com.bratetra.base.page.LazyFragment;
import com.bratetra.base.recycler.PullRecyclerView;
import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.base.recycler.adapter.MultipleAdapter;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.activity.VideoDisPlayActivity;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.common.mvp.ProductListContract;
import com.bratetra.wofanshenghuo.common.mvp.ProductListPresenter;
import com.bratetra.wofanshenghuo.viewInfo.EmptyInfo;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;
import com.evvomex.wisdom_impl.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShakeLifeListFragment extends LazyFragment implements PullRecyclerView.OnLoadMoreListener,
        ProductListContract.View, Runnable {

    public static Fragment newInstance(long cid) {
        Fragment fragment = new ShakeLifeListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CID, cid);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_CID = "cid";

    private PullRecyclerView recyclerView;
    private Gloading.Holder loadingService;
    private MultipleAdapter adapter;
    private long categoryId;

    private ProductListContract.Presenter listPresenter;

    /**
     * size goes to setTotalCount first. An empty page 1 shows the empty state and leaves the old
     * items in the adapter; any other answer marks the load done. Every product gets itemType 2
     * before reaching the adapter. Page 1 replaces the data, and later pages append to it.
     */
    @Override
    public void showProducts(int page, @NotNull List<? extends ListProduct> list) {
        int size = CollectionUtils.size(list);
        recyclerView.setTotalCount(size);
        if (page == 1 && size == 0) {
            loadingService.showEmpty();
            return;
        } else {
            loadingService.showLoadSuccess();
        }

        for (ListProduct listProduct : list) {
            listProduct.itemType = 2;
        }
        if (page == 1) {
            adapter.replaceData(list);
        } else {
            adapter.addData(list);
        }
    }

    /**
     * A failed page 1 switches the wrapper to its failed state, whose retry calls run. A failed
     * later page is only reported through onLoadMoreFailed, and loaded items stay in place.
     */
    @Override
    public void onLoadFailed(int page) {
        if (page == 1) {
            loadingService.showLoadFailed();
        } else {
            recyclerView.onLoadMoreFailed();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        onRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getLong(ARG_CID);
        }
    }

    /**
     * Resets the dataLoaded flag from LazyFragment and disposes the presenter after the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataLoaded = false;
        listPresenter.dispose();
    }

    @Override
    public void onRefresh() {
        listPresenter.loadPage(1, categoryId);
    }

    @Override
    public void onLoadMore(int page) {
        listPresenter.loadPage(page, categoryId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // position is the tapped adapter index. It points to the same product in videoList as long
        // as every item is a ListProduct, which holds while showProducts is the only thing adding
        // data.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            if (getActivity() == null) {
                return;
            }
            List<ItemModel> allItems = adapter.getData();
            List<ListProduct> videoList = new ArrayList<>();
            for (ItemModel item : allItems) {
                if (item instanceof ListProduct) {
                    videoList.add((ListProduct) item);
                }
            }
            AppCache.saveVideoPlayList(videoList);
            VideoDisPlayActivity.start(getActivity(), categoryId, recyclerView.getCurrentPage(), position);
        });
    }

    @Override
    public void run() {
        loadingService.showLoading();
        onRefresh();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter is created here and handed to the factory, so it already exists when
        // onViewCreated sets its click listener.
        adapter = new MultipleAdapter();
        recyclerView = PullRecyclerViewFactory.createPullRecyclerView(getActivity(), layoutManager, adapter);
        recyclerView.setPadding(SizeUtils.dp2px(3), 0, SizeUtils.dp2px(3), 0);
        recyclerView.getContentView().addItemDecoration(new GridSpacingItemDecoration(2, 7, true));
        recyclerView.setRefreshAndLoadMoreListener(this);
        // this is passed as the Runnable; its run() calls showLoading() and reloads page 1.
        loadingService = Gloading.getDefault()
                .wrap(recyclerView)
                .withData(new EmptyInfo(R.drawable.ic_shake_life_empty))
                .withRetry(this);
        // One presenter per created view, with this fragment as its view; onDestroy disposes it.
        listPresenter = new ProductListPresenter(this);
        loadingService.showLoading();
        return loadingService.getWrapper();
    }
}

/*
 * Defers data loading until the fragment is both resumed and not hidden. This covers ViewPager
 * adapters that resume only the current page, and fragments switched with show and hide.
 * dataLoaded limits loadData to one call per view, and it is cleared when the view is destroyed so
 * that a rebuilt view loads again.
 */
package com.bratetra.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载的Fragment:视图由{@link #createView}给出,第一次显示时调用一次{@link #loadData()}
 */
public abstract class LazyFragment extends Fragment {
    protected boolean dataLoaded;

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers pager pages; onHiddenChanged covers show and hide.
        loadIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadIfShown();
    }

    private void loadIfShown() {
        if (!dataLoaded && isResumed() && !isHidden()) {
            // The flag is set first, so a check reached again during loadData does not load a
            // second time.
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * 第一次显示时加载数据,视图重建后再加载一次
     */
    protected void loadData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }
}

/*
 * Builds a PullRecyclerView in code with a layout manager and adapter already attached. The
 * single-argument form uses a vertical LinearLayoutManager and a new MultipleAdapter. The caller
 * still has to set the refresh and load-more listener.
 */
package com.bratetra.base.factory;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.base.recycler.PullRecyclerView;
import com.bratetra.base.recycler.adapter.MultipleAdapter;

/**
 * 创建{@link PullRecyclerView},默认纵向列表和{@link MultipleAdapter}
 */
public class PullRecyclerViewFactory {

    public static PullRecyclerView createPullRecyclerView(Activity activity) {
        return createPullRecyclerView(activity, new LinearLayoutManager(activity), new MultipleAdapter());
    }

    public static PullRecyclerView createPullRecyclerView(Activity activity, RecyclerView.LayoutManager layoutManager,
                                                          RecyclerView.Adapter<?> adapter) {
        // The refresh layout and list are created in the view's constructor, so both setters apply
        // directly to the inner RecyclerView.
        PullRecyclerView view = new PullRecyclerView(activity);
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        return view;
    }
}

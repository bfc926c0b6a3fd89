/*
 * Drives PullRecyclerView's load-more paging with a plain adapter over a list of row numbers. page
 * appends rows and reports that page's size through setTotalCount. scrollToEnd lays out the
 * content view scrolled to its last row, which is where loading more is triggered. The listener
 * records each refresh or page request in calls, and the test checks that list after each step: no
 * early request, one request at a time, a retry after failure, and a stop after a short page.
 */
package com.bratetra.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.base.factory.PullRecyclerViewFactory;
import com.bratetra.base.recycler.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullRecyclerViewTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> rows = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each row is 200 pixels high, so the 800-pixel layout shows four rows.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    private void page(PullRecyclerView list, int size) {
        // Appends consecutive numbers after what is already there. With the header row present, a
        // first page of 10 adds the numbers 1 to 10.
        for (int i = 0; i < size; i++) rows.add(rows.size());
        adapter.notifyDataSetChanged();
        // The size of the page just delivered is passed in, not a running total. A page smaller
        // than the earlier ones marks the end of the list.
        list.setTotalCount(size);
        ShadowLooper.idleMainLooper();
    }

    private void scrollToEnd(PullRecyclerView list) {
        list.getContentView().scrollToPosition(adapter.getItemCount() - 1);
        // Measuring and laying out by hand makes the scroll take effect inside the test, so the
        // list sees its last row.
        list.getContentView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.getContentView().layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadsPagesAtTheEndUntilAShortPageAndRetriesAFailedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRecyclerView list = PullRecyclerViewFactory.createPullRecyclerView(activity,
                new androidx.recyclerview.widget.LinearLayoutManager(activity), adapter);
        list.setRefreshAndLoadMoreListener(new PullRecyclerView.OnLoadMoreListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(int page) {
                calls.add("page " + page);
            }
        });
        activity.setContentView(list);

        rows.add(-1); // a header, shown before the first page has come back
        adapter.notifyDataSetChanged();
        scrollToEnd(list);
        // Reaching the end with only the header must not request page 2 before any page has been
        // reported.
        assertEquals("no page 2 before page 1", "[]", calls.toString());

        page(list, 10);
        scrollToEnd(list);
        assertEquals("[page 2]", calls.toString());
        scrollToEnd(list);
        // A second scroll to the end while page 2 is still pending adds no request.
        assertEquals("one load at a time", 1, calls.size());

        list.onLoadMoreFailed();
        scrollToEnd(list);
        // After onLoadMoreFailed, reaching the end asks for the same page again, not the next one.
        assertEquals("[page 2, page 2]", calls.toString());

        page(list, 10);
        // getCurrentPage counts the pages delivered: 2 after two pages of 10, and 3 after the
        // short page.
        assertEquals(2, list.getCurrentPage());
        scrollToEnd(list);
        assertEquals("page 3", calls.get(calls.size() - 1));

        page(list, 4);
        assertEquals(3, list.getCurrentPage());
        scrollToEnd(list);
        // The page of 4 is short, so no request follows it, and calls stays at page 2, page 2,
        // page 3.
        assertEquals("a short page is the last", 3, calls.size());
    }
}

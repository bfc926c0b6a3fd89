/*
 * Checks that MultipleAdapter picks each model's binder from the class named in getHolderClass. It
 * mixes two Title rows, a Place spacer and a header in one list. The test then checks the view
 * types, the bound texts and the spacer's height.
 */
package com.bratetra.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.base.recycler.adapter.MultipleAdapter;
import com.bratetra.base.recycler.binder.ItemBinder;
import com.bratetra.base.recycler.species.Place;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleAdapterTest {
    public static class Title implements ItemModel {
        final String text;

        Title(String text) {
            this.text = text;
        }

        @Override
        public Class[] getHolderClass() {
            // The adapter creates the binder from this class, so TitleBinder must be a public
            // static class that can be built without arguments.
            return new Class[]{TitleBinder.class};
        }
    }

    public static class TitleBinder extends ItemBinder {
        @Override
        public boolean matches(@NonNull ItemModel item) {
            return item instanceof Title;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.rest_widget_item_bottom_select;
        }

        @Override
        public void bindViewHolder(BaseViewHolder helper, ItemModel item, int position) {
            // The position passed here counts data items only, so the header does not shift it.
            helper.setText(R.id.tv_bottom_select_content, position + ":" + ((Title) item).text);
        }
    }

    @Test
    public void eachModelIsBoundByTheBinderItNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultipleAdapter adapter = new MultipleAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        adapter.addHeaderView(new TextView(activity));
        adapter.replaceData(Arrays.asList(new Title("a"), Place.createPlace(30, 0xFFFF0000), new Title("b")));
        // Measuring and laying out by hand makes the RecyclerView create its children now, without
        // waiting for a frame.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);

        // The four children are the header, the first Title, the Place spacer and the second
        // Title.
        assertEquals(4, list.getChildCount());
        // Adapter positions 1 and 3 hold the two Title rows, so they share one view type from the
        // same binder.
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(3));
        // Child 0 is the header, so child 1 is data position 0 and shows "0:a".
        assertEquals("0:a", ((TextView) list.getChildAt(1).findViewById(R.id.tv_bottom_select_content)).getText().toString());
        // The Place was created with height 30, so its row is 30 pixels high.
        assertEquals(30, list.getChildAt(2).getHeight());
        assertEquals("2:b", ((TextView) list.getChildAt(3).findViewById(R.id.tv_bottom_select_content)).getText().toString());
    }
}

/*
 * Tests MapActivity as a place picker. A bare host activity starts it, and the intent captured
 * from that start builds the map screen. The list of nearby places is then checked for its first
 * page, its sorting and its next page. After that a keyword search replaces the list, and tapping
 * a row and confirming returns that place as the activity result. Each step waits on
 * TestCalls.until, because places arrive asynchronously.
 */
package com.bratetra.wofanshenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.wofanshenghuo.activity.MapActivity;
import com.bratetra.wofanshenghuo.common.map.LatLng;
import com.bratetra.wofanshenghuo.view.search.SearchView;
import com.bratetra.wofanshenghuo.viewInfo.Address;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map picker, started by its intent with a point, on the place search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Test
    public void listsThePlacesAroundThePointSearchesAndReturnsTheCheckedOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start is expected to use startActivityForResult, which is why the intent is read with
        // getNextStartedActivityForResult below.
        MapActivity.start(host, new LatLng(39.9035, 116.3976), 16);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // nothing to confirm before the places load
        map.findViewById(R.id.confirm).performClick();
        // With no place loaded and none checked, confirm must leave the activity running.
        assertFalse(map.isFinishing());
        // the map is ready once it has been drawn
        View decor = map.getWindow().getDecorView();
        // The bitmap is thrown away; drawing the decor view once is only what makes the map ready.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        TestCalls.until(() -> !TestCalls.items(map, Address.class).isEmpty());
        List<Address> around = TestCalls.items(map, Address.class);
        // The first page holds ten places; the nearest has a range label instead of a metre count,
        // while the others show whole metres.
        assertEquals(10, around.size());
        assertEquals("天安门广场 100m以内", around.get(0).getTitle() + " " + around.get(0).getDistanceStr());
        assertTrue(around.get(1).getDistanceStr().matches("\\d+m"));
        // Each distance must be no larger than the next, so the list is sorted nearest first.
        for (int i = 1; i < around.size(); i++) assertTrue(around.get(i - 1).getDistance() <= around.get(i).getDistance());
        // the end of the list loads the next page: the other seven places within 5 km
        RecyclerView list = map.findViewById(R.id.recycler);
        list.scrollToPosition(9);
        // Scrolling to the last position and laying the list out at 480x800 binds that row, which
        // triggers loading the next page: 10 plus 7 gives 17.
        list.layout(0, 0, 480, 800);
        TestCalls.until(() -> TestCalls.items(map, Address.class).size() == 17);
        assertEquals(17, TestCalls.items(map, Address.class).size());

        SearchView search = map.findViewById(R.id.search);
        search.setSearchText("公园");
        // The IME search action submits the text just as the keyboard's search key would, and the
        // results replace the nearby list.
        search.getEditView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestCalls.until(() -> TestCalls.items(map, Address.class).size() == 4);
        for (Address place : TestCalls.items(map, Address.class)) assertTrue(place.getTitle(), place.getTitle().endsWith("公园"));

        // The expected item is read before the tap, because index 1 in the items list is the same
        // row that tapRow(decor, 1) taps.
        Address second = TestCalls.items(map, Address.class).get(1);
        TestCalls.tapRow(decor, 1);
        map.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The result extra is a serialized Address, so its title can be compared with the row that
        // was tapped.
        assertEquals(second.getTitle(), ((Address) shadowOf(map).getResultIntent().getSerializableExtra(MapActivity.RESULT_DATA_KEY)).getTitle());
    }
}

/*
 * Exercises MainActivity on the Robolectric runtime. The first test checks that the launcher
 * intent resolves to it and that its four tabs switch the selection. The second test follows a
 * first start: the welcome pager is dismissed from its last page, the server's live dialog
 * appears, and copied clipboard text is offered once. It finishes with a second start that skips
 * the welcome. The second test depends on the backend server started through TestCalls and on the
 * home list having loaded before the last activity is built.
 */
package com.bratetra.wofanshenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bratetra.wofanshenghuo.activity.MainActivity;
import com.bratetra.wofanshenghuo.view.WelcomeView;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensMainScreenWithFourTabs() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity, so the rest of the test
        // checks what a real tap would open.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        int[] ids = {R.id.tabHome, R.id.tabVideo, R.id.tabPromotion, R.id.tabMine};
        String[] names = {"首页", "视频", "推广中心", "我的"};
        for (int i = 0; i < ids.length; i++) {
            // Tab labels are checked by position, so ids and names must stay in the same order.
            assertEquals(names[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.tabHome).isSelected());

        // Selection is exclusive: tapping the last tab selects it and clears the home tab.
        activity.findViewById(R.id.tabMine).performClick();
        assertTrue(activity.findViewById(R.id.tabMine).isSelected());
        assertFalse(activity.findViewById(R.id.tabHome).isSelected());
    }

    @Test
    public void theStartWelcomesOnceShowsTheHomeActivityAndOffersCopiedText() throws Exception {
        TestCalls.startBackend();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // On a fresh start exactly one WelcomeView is on screen.
        assertEquals(1, TestCalls.items(main, WelcomeView.class).size());
        ((ViewPager) TestCalls.items(main, WelcomeView.class).get(0).findViewById(R.id.pageContentView)).setCurrentItem(2, false);
        // setCurrentItem without smooth scrolling switches the page at once; idling then lets the
        // fragment manager attach the page fragments that the loop below searches.
        ShadowLooper.idleMainLooper();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // Only the welcome fragment whose "index" argument is 2 reacts to the click; tapping
            // it removes the WelcomeView, as the next assertion checks.
            if (page instanceof WelcomeView.WelcomeFragment && page.requireArguments().getInt("index") == 2) page.requireView().performClick();
        }
        assertTrue(TestCalls.items(main, WelcomeView.class).isEmpty());

        // the server's activity: its image opens its link
        TestCalls.until(() -> main.getSupportFragmentManager().findFragmentByTag("LiveDialog") != null);
        DialogFragment live = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LiveDialog");
        live.requireView().findViewById(R.id.live_image).performClick();
        // getNextStartedActivity consumes the intent that the image tap started, so later calls
        // see only newer intents.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("PLATFORM_WEB_URL").endsWith("/h5/live"));

        // copied text is offered once, and its search opens the results
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "碎花连衣裙"));
        // Pause then resume triggers the clipboard check, which shows the dialog tagged
        // ClipboardDialog with the copied text.
        first.pause().resume();
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ClipboardDialog");
        assertEquals("碎花连衣裙", ((TextView) offer.requireView().findViewById(R.id.content)).getText().toString());
        offer.requireView().findViewById(R.id.search).performClick();
        assertEquals("碎花连衣裙", shadowOf(main).getNextStartedActivity().getStringExtra("search_keyword"));
        offer.dismiss();
        // After the offer is dismissed, a second pause and resume with the same clip shows no
        // dialog, so each clip is offered at most once.
        first.pause().resume();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ClipboardDialog"));

        // a second start, once the first has shown (and cached) the home page, goes straight to the tabs
        TestCalls.until(() -> !TestCalls.items(main, ListProduct.class).isEmpty());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestCalls.items(again, WelcomeView.class).isEmpty());
    }
}

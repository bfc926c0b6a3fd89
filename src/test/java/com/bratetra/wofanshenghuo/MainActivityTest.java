package com.bratetra.wofanshenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bratetra.wofanshenghuo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensMainScreenWithFourTabs() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        int[] ids = {R.id.tabHome, R.id.tabVideo, R.id.tabPromotion, R.id.tabMine};
        String[] names = {"首页", "视频", "推广中心", "我的"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.tabHome).isSelected());

        activity.findViewById(R.id.tabMine).performClick();
        assertTrue(activity.findViewById(R.id.tabMine).isSelected());
        assertFalse(activity.findViewById(R.id.tabHome).isSelected());
    }
}

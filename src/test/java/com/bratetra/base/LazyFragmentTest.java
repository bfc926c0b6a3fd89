/*
 * Checks with Robolectric that a LazyFragment calls loadData only the first time it is shown.
 * Counting counts those calls. One fragment is added visible and a second is added hidden in the
 * same transaction. Their visibility is then swapped and swapped back, and the counts are compared
 * after each step.
 */
package com.bratetra.base;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bratetra.base.page.LazyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {
    public static class Counting extends LazyFragment {
        int loads;

        @Override
        public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
            return new View(inflater.getContext());
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    @Test
    public void loadsOnceWhenFirstShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Counting hidden = new Counting();
        Counting shown = new Counting();
        // commitNow runs the transaction synchronously, so the load counts can be asserted
        // straight afterwards.
        fm.beginTransaction().add(android.R.id.content, shown).add(android.R.id.content, hidden).hide(hidden).commitNow();
        assertEquals(1, shown.loads);
        assertEquals(0, hidden.loads);

        fm.beginTransaction().hide(shown).show(hidden).commitNow();
        // Showing the first fragment a second time must not load it again, so both counts end at
        // 1.
        fm.beginTransaction().hide(hidden).show(shown).commitNow();
        assertEquals(1, shown.loads);
        assertEquals(1, hidden.loads);
    }
}

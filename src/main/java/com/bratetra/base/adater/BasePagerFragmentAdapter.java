/*
 * Supplies a ViewPager with pages taken by index from the given list. Created pages stay attached
 * to the FragmentManager, and only the page in view is moved to RESUMED.
 */
package com.bratetra.base.adater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面列表的ViewPager适配器,只有当前页进入resumed
 */
public class BasePagerFragmentAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public BasePagerFragmentAdapter(@NonNull FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // This is the caller's own list, not a copy, so later edits show through the public field
        // and the adapter rereads it on every call.
        this.fragments = (List<Fragment>) fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

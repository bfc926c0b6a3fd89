package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * STAND-IN for the aboomy banner's LoopPagerAdapter (not served): pages made by a(context,
 * position, item) for each item, repeated so that the pager loops.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    static final int LOOPS = 1000;
    private final List<T> data;

    public LoopPagerAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract View a(Context context, int position, T item);

    public int getRealCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        return getRealCount() > 1 ? getRealCount() * LOOPS : getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int real = position % getRealCount();
        View view = a(container.getContext(), real, data.get(real));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

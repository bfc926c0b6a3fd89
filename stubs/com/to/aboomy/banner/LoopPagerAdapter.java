package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * STAND-IN for the aboomy banner's LoopPagerAdapter (not served): pages made by getView(context,
 * position, item) for each item; the LoopViewPager turns from the last back to the first.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    private final List<T> data;

    public LoopPagerAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract View getView(Context context, int position, T item);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(container.getContext(), position, data.get(position));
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

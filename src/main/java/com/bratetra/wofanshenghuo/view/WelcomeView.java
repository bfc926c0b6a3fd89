/*
 * Builds a full-size ViewPager of three welcome pages, one image per page. Tapping the last page
 * calls onFinish() on the hosting activity if it implements OnFinishListener. The adapter passes
 * each page index to its fragment under the "index" key, and the fragment reads it back to pick
 * its image. The constructor casts the context to FragmentActivity to get the fragment manager, so
 * the view must be inflated inside one.
 */
package com.bratetra.wofanshenghuo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratetra.wofanshenghuo.R;

public class WelcomeView extends RelativeLayout {

    public WelcomeView(Context context) {
        this(context, null);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewPager viewPager = new ViewPager(context);
        // FragmentPagerAdapter puts its fragments into the pager by view id, so the pager needs an
        // id before the adapter is set.
        viewPager.setId(R.id.pageContentView);
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new WelcomePagerAdapter(((FragmentActivity) context).getSupportFragmentManager()));
    }

    public static class WelcomeFragment extends Fragment {
        /**
         * Indexed by page position. Its three entries must match getCount() in
         * WelcomePagerAdapter, or a page index past the end throws.
         */
        private Integer[] icons = {R.drawable.icon_welcome_1, R.drawable.icon_welcome_2, R.drawable.icon_welcome_3};

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_welcome, container, false);
            ImageView imageView = view.findViewById(R.id.iv_welcome);
            // A fragment with no arguments falls back to the first image.
            int pos = getArguments() == null ? 0 : getArguments().getInt("index", 0);
            imageView.setImageResource(icons[pos]);
            // Only the last page (position 2) gets a click listener, so tapping earlier pages does
            // nothing.
            if (pos == icons.length - 1) {
                view.setOnClickListener(v -> {
                    if (getActivity() instanceof OnFinishListener) {
                        ((OnFinishListener) getActivity()).onFinish();
                    }
                });
            }
            return view;
        }
    }

    static class WelcomePagerAdapter extends FragmentPagerAdapter {

        WelcomePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new WelcomeFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 3, the length of the fragment's icons array.
            return 3;
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}

/*
 * Supplies the views Gloading places over a page for its loading, load-failed and empty states,
 * and hides the current one when the page succeeds. Each state's view is tagged with its own id,
 * so the view Gloading passes back is reused when it already belongs to the requested state and is
 * inflated afresh otherwise. The empty view is further styled from an EmptyInfo the holder may
 * carry: icon, title, top margin, and a background that is either a flat color or rounded at
 * chosen corners.
 */
package com.bratetra.wofanshenghuo.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.imgloader_lib.ImageLoader;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.viewInfo.EmptyInfo;

public class PageStateViewCreator implements Gloading.Adapter {
    @Override
    public View getView(Gloading.Holder convertor, View oldView, int pageStatus) {
        View wrapperView = oldView;
        if (Gloading.STATUS_LOADING == pageStatus) {
            // Comparing the id with pageLoading tells whether oldView is the loading view from an
            // earlier call; any other view, or none, means a new one is inflated.
            if (wrapperView == null || wrapperView.getId() != R.id.pageLoading) {
                // Passing the wrapper supplies layout params, while false leaves attaching the
                // returned view to the caller.
                wrapperView = LayoutInflater.from(convertor.getContext()).inflate(R.layout.include_view_loading, convertor.getWrapper(), false);
                wrapperView.setId(R.id.pageLoading);
                View ivInfo = wrapperView.findViewById(R.id.loading);
                ImageLoader.load((ImageView) ivInfo, R.drawable.loading);
            }
            wrapperView.setVisibility(View.VISIBLE);

        } else if (Gloading.STATUS_LOAD_FAILED == pageStatus) {
            if (wrapperView == null || wrapperView.getId() != R.id.pageError) {
                wrapperView = LayoutInflater.from(convertor.getContext()).inflate(R.layout.include_view_error, convertor.getWrapper(), false);
                wrapperView.setId(R.id.pageError);
                // Tapping anywhere on the error view runs the holder's retry task; the listener is
                // bound only when the view is inflated.
                if (convertor.getRetryTask() != null) {
                    wrapperView.setOnClickListener(v -> convertor.getRetryTask().run());
                }
            }
            wrapperView.setVisibility(View.VISIBLE);

        } else if (Gloading.STATUS_EMPTY_DATA == pageStatus) {
            if (wrapperView == null || wrapperView.getId() != R.id.pageEmpty) {
                wrapperView = LayoutInflater.from(convertor.getContext()).inflate(R.layout.include_view_empty, convertor.getWrapper(), false);
                wrapperView.setId(R.id.pageEmpty);

            }
            // EmptyInfo is applied on every call, not only after inflating, so a reused empty view
            // picks up the new icon, text or styling each time the state is shown.
            Object extraData = convertor.getData();
            if (extraData != null) {
                // Data of another type throws a ClassCastException that the catch below swallows,
                // leaving the default empty view. Zero or empty fields likewise keep the layout
                // defaults.
                try {
                    EmptyInfo emptyInfo = (EmptyInfo) extraData;
                    if (emptyInfo.drawableId != 0) {
                        ((ImageView) wrapperView.findViewById(R.id.empty_icon)).setImageResource(emptyInfo.drawableId);
                    }
                    if (!TextUtils.isEmpty(emptyInfo.emptyText)) {
                        ((TextView) wrapperView.findViewById(R.id.empty_title)).setText(emptyInfo.emptyText);
                    }
                    View content = wrapperView.findViewById(com.bratetra.base.R.id.root);
                    if (emptyInfo.marginTop != 0) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                        layoutParams.topMargin = emptyInfo.marginTop;
                        content.setLayoutParams(layoutParams);
                    }
                    if (emptyInfo.bgColor != 0) {
                        // A nonzero radius builds a drawable that rounds only the flagged corners;
                        // for example, radius 16 with both bottom flags set rounds just the two
                        // lower corners. A radius of 0 paints a plain color instead.
                        if (emptyInfo.cornerRadius != 0) {
                            DrawableBuilder builder = DrawableBuilder.create()
                                    .solidColor(emptyInfo.bgColor);
                            if (emptyInfo.isBottomLeftRadius) {
                                builder.bottomLeftRadius((float) emptyInfo.cornerRadius);
                            }
                            if (emptyInfo.isBottomRightRadius) {
                                builder.bottomRightRadius((float) emptyInfo.cornerRadius);
                            }
                            if (emptyInfo.isTopLeftRadius) {
                                builder.topLeftRadius(emptyInfo.cornerRadius);
                            }
                            if (emptyInfo.isTopRightRadius) {
                                builder.topRightRadius(emptyInfo.cornerRadius);
                            }
                            content.setBackground(builder.build());
                        } else {
                            content.setBackgroundColor(emptyInfo.bgColor);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            wrapperView.setVisibility(View.VISIBLE);
        } else if (wrapperView != null) {
            // Success before any other state has no view to hide.
            wrapperView.setVisibility(View.GONE);

        }
        return wrapperView;
    }
}

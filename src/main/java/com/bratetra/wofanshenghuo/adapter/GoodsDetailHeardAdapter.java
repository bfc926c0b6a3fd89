/*
 * Builds the pages of a looping banner for a goods detail header. Each item becomes either a
 * full-size image loaded from its path or an inflated video layout. Each video page is handed,
 * with its path, to an optional listener that the owner sets to do whatever binding it needs.
 */
package com.bratetra.wofanshenghuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetra.imgloader_lib.ImageLoader;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.viewInfo.GoodsDetailHeardInfo;
import com.to.aboomy.banner.LoopPagerAdapter;

import java.util.List;

public class GoodsDetailHeardAdapter extends LoopPagerAdapter<GoodsDetailHeardInfo> {

    public interface VideoItemListener {
        void onVideoItemBound(View view, String url);
    }

    /**
     * Set this before pages are created. Video pages built while it is null get only the bare
     * inflated layout.
     */
    private VideoItemListener videoListener;

    public void setVideoListener(VideoItemListener videoListener) {
        this.videoListener = videoListener;
    }

    public GoodsDetailHeardAdapter(List<GoodsDetailHeardInfo> imageInfoList) {
        super(imageInfoList);
    }

    @Override
    protected View getView(Context context, int position, GoodsDetailHeardInfo data) {
        View view;
        if (data.isVideo) {
            // A new view is inflated on every call; nothing is reused between pages.
            view = View.inflate(context, R.layout.item_goods_detail_heard_video, null);
            if (videoListener != null) {
                videoListener.onVideoItemBound(view, data.path);
            }
        } else {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the picture to fill the page and ignores its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.load(image, data.path);
            view = image;
        }
        return view;
    }
}

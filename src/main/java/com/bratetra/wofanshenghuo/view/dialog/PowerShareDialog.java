/*
 * Presents a bottom sheet of share targets for one link. setShareData stores the title, content,
 * link and image, and the click handlers read them when tapped; fields left unset are passed on as
 * null. Two targets hand the data to UmengUtils.share with a WeChat platform constant. The copy
 * target puts the link on the clipboard and shows a toast. Every action, including close, ends by
 * dismissing.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.share.ShareCallback;
import com.bratetra.wofanshenghuo.share.UmengUtils;
import com.bratetra.wofanshenghuo.util.MediaSaver;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PowerShareDialog extends NormalDialog {
    private String title;
    private String content;

    private String url;
    private String imageUrl;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, these inherited NormalDialog fields ask for a full-width,
        // content-height dialog pinned to the bottom of the screen.
        this.gravity = Gravity.BOTTOM;
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_power_share, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Light fill with a 1-unit grey stroke and only the top corners rounded by 12 dp, so the
        // sheet reads as rising from the bottom edge.
        view.setBackground(DrawableBuilder.create()
                        .solidColor(ColorUtils.getColor(R.color.color_fbfbfb))
                        .stroke(1, ColorUtils.getColor(R.color.color_bdbdbd))
                        .topLeftRadius(SizeUtils.dp2px(12.0F))
                        .topRightRadius(SizeUtils.dp2px(12.0F))
                .build());
        view.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.wx).setOnClickListener(v -> {
            // Sharing starts before dismiss, while getActivity() still returns the host; each tap
            // gets a fresh ShareCallback.
            UmengUtils.share(getActivity(), SHARE_MEDIA.WEIXIN,title,content,url,imageUrl,new ShareCallback());
            dismiss();
        });
        view.findViewById(R.id.pyq).setOnClickListener(v -> {
            UmengUtils.share(getActivity(),SHARE_MEDIA.WEIXIN_CIRCLE,title,content,url,imageUrl, new ShareCallback());
            dismiss();
        });
        view.findViewById(R.id.copy).setOnClickListener(v -> {
            // Copies only url; this target does not use the title, content or image.
            MediaSaver.copyToClipboard(url);
            ToastUtils.showShort("已复制链接");
            dismiss();
        });
    }

    public PowerShareDialog setShareData(String title, String content, String url, String imageUrl){
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        return this;
    }
}

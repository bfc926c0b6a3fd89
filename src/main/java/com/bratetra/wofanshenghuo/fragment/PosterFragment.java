/*
 * Shows one invite poster handed in through the arguments. The QR code appears only when the
 * poster has one. The invite code and the current user's head picture appear only when the poster
 * has a code. The picture area is sized from the screen width. A long press on the poster opens a
 * one-option dialog whose choice saves pictureLayout as an image through MediaSaver and then shows
 * a toast.
 */
package com.bratetra.wofanshenghuo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bratetra.base.page.LazyFragment;
import com.bratetra.imgloader_lib.HsImageLoaderView;
import com.bratetra.imgloader_lib.HsRoundImageView;
import com.bratetra.imgloader_lib.ImageLoader;
import com.bratetra.imgloader_lib.ImageOptions;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.util.MediaSaver;
import com.bratetra.wofanshenghuo.view.dialog.ArrayStringItemSelectDialog;
import com.bratetra.wofanshenghuo.viewInfo.InvitePoster;
import com.bratetra.wofanshenghuo.viewInfo.UserDetail;

import java.util.List;

public class PosterFragment extends LazyFragment {

    private static final String ARG_POSTER = "poster";
    /**
     * The single option and its color are matched by index when the dialog draws its items.
     */
    private final List<String> options = CollectionUtils.newArrayList(new String[]{"保存"});
    private final List<Integer> optionColors = CollectionUtils.newArrayList(new Integer[]{ColorUtils.getColor(R.color.color_469AFF)});
    private InvitePoster poster;

    /**
     * Passes the poster as a Parcelable in the arguments so it survives recreation; onCreate reads
     * it back into poster.
     */
    public static PosterFragment newInstance(InvitePoster poster) {
        PosterFragment fragment = new PosterFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_POSTER, poster);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            poster = args.getParcelable(ARG_POSTER);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // poster must have been set through newInstance, since its fields are read below with no
        // null check.
        super.onViewCreated(view, savedInstanceState);
        View pictureLayout = view.findViewById(R.id.pictureLayout);
        ImageView ivPoster = view.findViewById(R.id.ivPoster);
        // The cached user is only read for the head picture, which is loaded only when an invite
        // code is shown.
        UserDetail userDetail = AppCache.getCurrentUser();
        HsRoundImageView ivHeadPic = view.findViewById(R.id.ivHeadPic);
        HsImageLoaderView qrCodeView = view.findViewById(R.id.qrCodeView);
        if (TextUtils.isEmpty(poster.qrCode)) {
            qrCodeView.setVisibility(View.GONE);
        } else {
            qrCodeView.setImageUrl(poster.qrCode);
            qrCodeView.setVisibility(View.VISIBLE);
        }

        // This text view uses the id named text from the base module's resources, not this app's
        // R.
        TextView tvInvitationCode = view.findViewById(com.bratetra.base.R.id.text);
        if (TextUtils.isEmpty(poster.inviteCode)) {
            tvInvitationCode.setVisibility(View.GONE);
            ivHeadPic.setVisibility(View.GONE);
        } else {
            tvInvitationCode.setVisibility(View.VISIBLE);
            tvInvitationCode.setText(String.format("邀请码：%s", poster.inviteCode));
            ivHeadPic.setVisibility(View.VISIBLE);
            // Glide's CircleCrop transform trims the head picture to a circle.
            ImageLoader.load(ivHeadPic, userDetail.head, ImageOptions.create().transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()));
        }

        // Returning true consumes the long press. The select listener ignores position, so picking
        // the item runs the save; the view saved is the whole pictureLayout, not only ivPoster.
        ivPoster.setOnLongClickListener(v -> {
            new ArrayStringItemSelectDialog()
                    .setItems(options)
                    .setItemColors(optionColors)
                    .setOnItemSelectListener((position, item) -> {
                        MediaSaver.saveViewAsImage(pictureLayout, poster.url, s -> {
                            ToastUtils.showShort("图片已保存到相册");
                        });
                    }).show(getChildFragmentManager());
            return true;
        });
        ViewGroup.LayoutParams layoutParams = pictureLayout.getLayoutParams();
        // The height is ScreenUtils.getScreenWidth() times 1.778 (about 16:9). Example: 1080 gives 1920 after
        // truncation.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 1.778f);
        pictureLayout.setLayoutParams(layoutParams);
        ImageLoader.load(ivPoster, poster.url);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_poster, container, false);
    }
}

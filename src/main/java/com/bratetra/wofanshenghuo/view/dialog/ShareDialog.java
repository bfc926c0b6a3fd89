/*
 * Bottom sheet with three share targets and a cancel view. Each target forwards the tap to its own
 * listener and passes the dialog, so the listener can close it. Listeners can be set one by one,
 * or all at once through ShareListener, which extends the three single-callback interfaces. A tap
 * on a target never dismisses the dialog, and a target with no listener does nothing.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.wofanshenghuo.R;

public class ShareDialog extends NormalDialog {

    private WechatShareListener wechatListener;
    private ThirdShareListener thirdListener;
    private MomentsShareListener momentsListener;

    public ShareDialog setWechatListener(WechatShareListener listener) {
        this.wechatListener = listener;
        return this;
    }

    public ShareDialog setThirdListener(ThirdShareListener listener) {
        this.thirdListener = listener;
        return this;
    }

    public ShareDialog setMomentsListener(MomentsShareListener listener) {
        this.momentsListener = listener;
        return this;
    }

    /**
     * One ShareListener object fills all three slots and replaces any listeners set before.
     * Setting a single slot afterwards overrides just that slot.
     */
    public ShareDialog setAllListeners(ShareListener shareListener) {
        this.setWechatListener(shareListener);
        this.setThirdListener(shareListener);
        this.setMomentsListener(shareListener);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the view is built: bottom-aligned, full width, height fitted to
        // the content.
        this.gravity = Gravity.BOTTOM;
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_view_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Light fill with a width-1 border, rounding the top two corners by 12 dp and leaving the
        // bottom corners square.
        view.setBackground(DrawableBuilder.create()
                .solidColor(ColorUtils.getColor(R.color.color_fbfbfb))
                .stroke(1, ColorUtils.getColor(R.color.color_bdbdbd))
                .topLeftRadius(SizeUtils.dp2px(12.0F))
                .topRightRadius(SizeUtils.dp2px(12.0F))
                .build());

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });

        // The view with id save triggers onWechatShare, wx triggers onThirdShare and pyq triggers
        // onMomentsShare. Each handler reads its listener at tap time, so setters called after the
        // view exists still take effect.
        view.findViewById(R.id.save).setOnClickListener(v -> {
            if(this.wechatListener != null) {
                this.wechatListener.onWechatShare(this);
            }
        });

        view.findViewById(R.id.wx).setOnClickListener(v -> {
            if(this.thirdListener != null) {
                this.thirdListener.onThirdShare(this);
            }
        });

        view.findViewById(R.id.pyq).setOnClickListener(v -> {
            if(this.momentsListener != null) {
                this.momentsListener.onMomentsShare(this);
            }
        });
    }

    public interface WechatShareListener {
        void onWechatShare(ShareDialog dialog);
    }

    public interface ThirdShareListener {
        void onThirdShare(ShareDialog dialog);
    }

    public interface MomentsShareListener {
        void onMomentsShare(ShareDialog dialog);
    }

    /**
     * Lets one implementation be passed to setAllListeners; it adds no methods of its own.
     */
    public interface ShareListener extends WechatShareListener,ThirdShareListener,MomentsShareListener{ }
}

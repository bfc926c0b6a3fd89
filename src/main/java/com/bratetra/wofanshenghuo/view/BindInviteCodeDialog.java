/*
 * Builds an alert dialog whose body is a single centred image. The constructor lets
 * AlertCustomDialog set up its frame, then swaps the content area for an ImageView.
 */
package com.bratetra.wofanshenghuo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.view.dialog.AlertCustomDialog;

public class BindInviteCodeDialog extends AlertCustomDialog {
    public BindInviteCodeDialog(@NonNull Context context) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_bind_invite_pic);
        // The fixed 118 x 91 dp size is converted to pixels for the current screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtils.dp2px(118.0F),SizeUtils.dp2px(91.0F));
        params.gravity = Gravity.CENTER;
        replaceContent(imageView,params);
    }
}

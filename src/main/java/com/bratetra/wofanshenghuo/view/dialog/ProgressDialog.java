/*
 * Shows a spinning indicator with an optional message. create() returns an instance with
 * setDismissible(false) applied; the plain constructor leaves that setting as InnerDialog has it.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetra.base.dialog.InnerDialog;
import com.bratetra.wofanshenghuo.R;

public class ProgressDialog extends InnerDialog {

    public ProgressDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
        startSpinner((ImageView) findViewById(R.id.iv_progress));
    }

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setDismissible(false);
        return dialog;
    }

    private void startSpinner(ImageView ivSpinner) {
        // Rotates about the image's center, one full turn every 800 ms, with timing shaped by
        // StepInterpolator(8), and repeats Integer.MAX_VALUE times.
        RotateAnimation progress =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
        progress.setRepeatCount(Integer.MAX_VALUE);
        progress.setDuration(800);
        progress.setInterpolator(new StepInterpolator(8));
        // setAnimation only attaches the animation, which starts when the view is next drawn, so
        // the spinner runs once the dialog shows without a separate start call.
        ivSpinner.setAnimation(progress);
    }


    public ProgressDialog setMessage(String message) {
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(message);
        // Null or empty text hides the message line instead of leaving an empty gap.
        tvContent.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

}

/*
 * Reuses AlterCustomDialog's frame and puts a download progress view into its custom content area.
 * setProgress updates that view's bar, percent tip and count line together.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetra.wofanshenghuo.R;

import java.util.Locale;

public class DownloadDialog extends AlterCustomDialog {
    private ProgressBar progressBar;
    private TextView tipView;
    private TextView progressTextView;

    public DownloadDialog(@NonNull Context context) {
        super(context);
        View view = View.inflate(context,R.layout.dialog_downloading,null);
        progressBar = view.findViewById(R.id.progressBar);
        tipView = view.findViewById(R.id.tv_loading_tip);
        progressTextView = view.findViewById(R.id.tv_loading_pro);
        // Replaces whatever the content container held with the progress view, at full width and
        // its own height.
        this.setCustomContent(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(float progress){
        // Takes progress on a 0 to 100 scale, and any value of 100 or more shows as exactly 100
        // with a fixed finished message. Below that, 42.567 gives a bar at 42, a tip of 42.57% and
        // a count of 42 / 100. The bar and count truncate, while the tip rounds to two places in
        // the device locale.
        if(progress >= 100f){
            progressBar.setProgress(100);
            tipView.setText("下载完成");
            progressTextView.setText("100 / 100");
        }else{
            progressBar.setProgress((int)progress);
            tipView.setText(String.format(Locale.getDefault(),"%.2f%%",progress));
            progressTextView.setText(((int)progress)+" / 100");
        }
    }
}

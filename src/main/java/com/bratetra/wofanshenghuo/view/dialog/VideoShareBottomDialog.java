/*
 * Bottom sheet with three share targets, a report action and a cancel view. Every action except
 * cancel goes to one VideoShareListener, which receives the dialog itself. Those actions are
 * skipped when no listener is set. None of them dismiss the dialog, so closing after an action is
 * up to the listener.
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

public class VideoShareBottomDialog extends NormalDialog {

  /**
   * One callback set instead of separate listeners, so an implementer has to provide all four
   * methods.
   */
  public interface VideoShareListener {

    void onWechatShare(VideoShareBottomDialog dialog);

    void onThirdShare(VideoShareBottomDialog dialog);

    void onMomentsShare(VideoShareBottomDialog dialog);

    void onReport(VideoShareBottomDialog dialog);
  }

  private VideoShareListener listener;

  /**
   * Read at tap time, so it can be set before or after the view is created.
   */
  public VideoShareBottomDialog setListener(VideoShareListener listener) {
    this.listener = listener;
    return this;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bottom-aligned at full width with height fitted to the content, set before the view is
    // built.
    this.gravity = Gravity.BOTTOM;
    this.width = ViewGroup.LayoutParams.MATCH_PARENT;
    this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_video_share_dialog, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Light fill, width-1 border and 12 dp top corners, with the bottom corners left square.
    view.setBackground(DrawableBuilder.create()
        .solidColor(ColorUtils.getColor(R.color.color_fbfbfb))
        .stroke(1, ColorUtils.getColor(R.color.color_bdbdbd))
        .topLeftRadius(SizeUtils.dp2px(12.0F))
        .topRightRadius(SizeUtils.dp2px(12.0F))
        .build());

    view.findViewById(R.id.cancel).setOnClickListener(v -> {
      dismiss();
    });

    // View ids map to callbacks as follows: save to onWechatShare, wx to onThirdShare, pyq to
    // onMomentsShare and report to onReport.
    view.findViewById(R.id.save).setOnClickListener(v -> {
      if (this.listener != null) {
        this.listener.onWechatShare(this);
      }
    });

    view.findViewById(R.id.wx).setOnClickListener(v -> {
      if (this.listener != null) {
        this.listener.onThirdShare(this);
      }
    });

    view.findViewById(R.id.pyq).setOnClickListener(v -> {
      if (this.listener != null) {
        this.listener.onMomentsShare(this);
      }
    });

    view.findViewById(R.id.report).setOnClickListener(v -> {
      if (this.listener != null) {
        this.listener.onReport(this);
      }
    });
  }
}

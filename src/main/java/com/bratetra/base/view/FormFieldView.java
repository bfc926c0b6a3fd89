/*
 * A display-only form row showing a single-line, right-aligned detail text, with an optional hint,
 * and a right arrow icon, both added to the inherited content frame. When XML supplies children,
 * they take the place of the detail text and the arrow is moved after them.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.R;

import java.util.Objects;

public class FormFieldView extends FormBaseView {

    private TextView detailView;
    private int detailColor;
    private ImageView arrowView;

    public FormFieldView(Context context) {
        this(context, null);
    }

    public FormFieldView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormFieldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initViews, which copies it into the detail text colour.
        detailColor = ContextCompat.getColor(getContext(), R.color.color_333333);
        initViews();
    }

    private void initViews() {
        detailView = new TextView(getContext());
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        detailView.setMaxLines(1);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        detailView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        detailView.setPadding(dpToPx(10), 0, 0, 0);
        detailView.setTextColor(detailColor);
        LayoutParams detailParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        detailParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // The 15 dp right margin leaves room at the end edge for the arrow.
        detailParams.rightMargin = SizeUtils.dp2px(15.0F);
        addToContent(detailView, detailParams);

        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.ic_arrow_right);
        arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams arrowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arrowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addToContent(arrowView, arrowParams);
    }

    public String getDetail() {
        return detailView.getText().toString();
    }

    public void setDetail(String detail) {
        if (!Objects.equals(getDetail(), detail)) {
            detailView.setText(detail);
        }
    }

    public void setDetailColor(int detailColor) {
        if (isDefaultColor(detailColor)) {
            // Default (0) re-applies the current default colour without changing the stored
            // detailColor.
            detailColor = detailView.getTextColors().getDefaultColor();
        } else {
            this.detailColor = detailColor;
        }
        detailView.setTextColor(detailColor);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRightImgVisibility(int visibility){
        arrowView.setVisibility(visibility);
    }

    public void setHintText(String hintText) {
        if (!Objects.equals(getHintText(), hintText)) {
            detailView.setHint(hintText);
        }
    }

    public String getHintText() {
        return detailView.getHint() == null ? "" : detailView.getHint().toString();
    }

    @Override
    protected void onFinishInflate() {
        // More than two direct children means XML children sit beside the inflated main_layout and
        // line.
        if (getChildCount() > 2) {
            ViewGroup parent = ((ViewGroup) detailView.getParent());
            // The detail text is removed and not added back, so the XML children replace it.
            parent.removeView(detailView);
            LayoutParams params = (LayoutParams) arrowView.getLayoutParams();
            parent = ((ViewGroup) arrowView.getParent());
            parent.removeView(arrowView);
            // super moves the XML children into the content frame. The arrow is added only
            // afterwards, so it comes last and draws over them.
            super.onFinishInflate();
            addToContent(arrowView, params);
        }
    }

}

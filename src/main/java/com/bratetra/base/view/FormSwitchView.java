/*
 * A form row whose content frame holds a CheckBox drawn with a switch selector, exposing its
 * checked state directly.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.bratetra.base.R;

/**
 * 带选择框的表格
 */
public class FormSwitchView extends FormBaseView {
    private CheckBox checkBox;

    public FormSwitchView(Context context) {
        this(context, null);
    }

    public FormSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after FormBaseView's constructor has inflated the layout, so the content frame
        // exists.
        initCheckBox();
    }

    private void initCheckBox() {
        checkBox = new CheckBox(getContext());
        checkBox.setButtonDrawable(R.drawable.selector_switch);
        LayoutParams checkParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wraps its content, sits at the end edge, and is pushed down 8 dp from the top instead of
        // being centred vertically.
        checkParams.topMargin = dpToPx(8);
        checkParams.gravity = Gravity.END;
        addToContent(checkBox, checkParams);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}

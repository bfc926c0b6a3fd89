/*
 * A form row with an editable, single-line, right-aligned text field and a close icon that clears
 * it. Both are added to the inherited content frame after FormBaseView has inflated its layout. A
 * text watcher and a focus listener on the field show the icon only while the field has focus and
 * holds text. The focus listener also forwards to whatever listener is set on this view.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.R;

import java.util.Objects;

/**
 * 带输入框的表格
 */
public class FormEditView extends FormBaseView {
    private EditText editText;
    private int detailColor;
    private ImageView imageView;
    @Nullable
    private View.OnFocusChangeListener onFocusChangeListener;

    public FormEditView(Context context) {
        this(context, null);
    }

    public FormEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initViews, which applies it as the field's text colour.
        detailColor = ContextCompat.getColor(getContext(), R.color.color_333333);
        // This private initViews is separate from FormBaseView's, which has already run in the
        // super constructor.
        initViews();
    }

    private void initViews() {
        editText = new EditText(getContext());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editText.setSingleLine();
        editText.setMinimumWidth(dpToPx(80));
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setPadding(dpToPx(10), 0, 0, 0);
        editText.setTextColor(detailColor);
        LayoutParams detailParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        detailParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // The 15 dp right margin leaves space at the end edge, where the close icon is placed.
        detailParams.rightMargin = SizeUtils.dp2px(15.0F);
        addToContent(editText, detailParams);

        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_close);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams imgParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addToContent(imageView, imgParams);
        // Hidden until the field is focused and non-empty.
        imageView.setVisibility(GONE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText, so clearing or programmatic text updates
                // the icon too.
                if (editText.hasFocus() && !TextUtils.isEmpty(s.toString())) {
                    imageView.setVisibility(VISIBLE);
                } else {
                    imageView.setVisibility(GONE);
                }
            }
        });

        // Replaces any focus listener set directly on the field; outside listeners go through
        // setOnFocusChangeListener on this view.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        // After clearing, focus and the soft keyboard return so the user can retype at once.
        imageView.setOnClickListener(v -> {
            editText.setText("");
            editText.requestFocus();
            KeyboardUtils.showSoftInput(editText);
        });

    }

    public void addDetailTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeDetailTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setFilter(InputFilter[] filters) {
        // null keeps the current filters by setting them again; the inner null check falls back to
        // an empty array.
        if (filters == null) {
            filters = editText.getFilters();
            if (filters == null) {
                filters = new InputFilter[0];
            }
        }
        editText.setFilters(filters);
    }

    public String getDetail() {
        return editText.getText().toString();
    }

    public void setDetail(String detail) {
        if (!Objects.equals(getDetail(), detail)) {
            editText.setText(detail);
        }
    }

    public void setDetailColor(int detailColor) {
        // Default (0) re-applies the field's current default colour and leaves the detailColor
        // field as it was.
        if (isDefaultColor(detailColor)) {
            detailColor = editText.getTextColors().getDefaultColor();
        } else {
            this.detailColor = detailColor;
        }
        editText.setTextColor(detailColor);
    }

    public void setDetailHintColor(int detailHintColor) {
        if (isDefaultColor(detailHintColor)) {
            // Same rule for the hint colour; no field stores it.
            detailHintColor = editText.getHintTextColors().getDefaultColor();
        }
        editText.setHintTextColor(detailHintColor);
    }

    // 1数字 2小数 3密码 4网址 5电话 6可见密码，其余为普通文本
    public void setInputType(int inputType) {
        int input;
        switch (inputType) {
            case 1:
                input = EditorInfo.TYPE_CLASS_NUMBER;
                break;
            case 2:
                input = EditorInfo.TYPE_CLASS_NUMBER
                        | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 3:
                input = EditorInfo.TYPE_CLASS_TEXT |
                        EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case 4:
                input = EditorInfo.TYPE_CLASS_TEXT |
                        EditorInfo.TYPE_TEXT_VARIATION_URI;
                break;
            case 5:
                input = EditorInfo.TYPE_CLASS_PHONE;
                break;
            case 6:
                input = EditorInfo.TYPE_CLASS_TEXT |
                        EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            default:
                input = EditorInfo.TYPE_CLASS_TEXT;
                break;
        }
        // setInputType replaces the whole input type, so earlier flags are not kept.
        editText.setInputType(input);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHintText(String hintText) {
        if (!Objects.equals(getHintText(), hintText)) {
            editText.setHint(hintText);
        }
    }

    public String getHintText() {
        // Returns an empty string rather than null when no hint is set, so setHintText compares
        // strings.
        return editText.getHint() == null ? "" : editText.getHint().toString();
    }

    @Override
    public void setOnFocusChangeListener(@Nullable View.OnFocusChangeListener onFocusChangeListener) {
        // Does not call super; the listener is invoked only from the inner field's focus changes,
        // not this layout's.
        this.onFocusChangeListener = onFocusChangeListener;
    }
}

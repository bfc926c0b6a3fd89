/*
 * A search box inflated from view_search into this FrameLayout. The searchEdit EditText is the
 * only wired child and is also exposed through getEditView. setSearchListener routes both the
 * keyboard search action and a hardware Enter key-down to a single onSearch call carrying the
 * current text.
 */
package com.bratetra.wofanshenghuo.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bratetra.wofanshenghuo.R;

/**
 * 搜索框:输入框加搜索键,按键盘搜索时交给SearchListener
 */
public class SearchView extends FrameLayout {
    public interface SearchListener {
        void onSearch(String text);
    }

    private final EditText editView;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true adds the inflated views under this view, which lets
        // findViewById find searchEdit.
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        editView = findViewById(R.id.searchEdit);
    }

    public EditText getEditView() {
        return editView;
    }

    public void setSearchHint(String hint) {
        editView.setHint(hint);
    }

    public void setSearchHintColor(int color) {
        editView.setHintTextColor(color);
    }

    /**
     * Moving the selection to the text length puts the cursor after the new text.
     */
    public void setSearchText(String text) {
        editView.setText(text);
        editView.setSelection(editView.getText().length());
    }

    public void setSearchListener(SearchListener listener) {
        editView.setOnEditorActionListener((v, actionId, event) -> {
            // Enter counts only on ACTION_DOWN, so one key press does not search twice. event can
            // be null when the action comes from the soft keyboard.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                listener.onSearch(editView.getText().toString());
                // Returning true consumes the action; any other action returns false and keeps the
                // default handling.
                return true;
            }
            return false;
        });
    }
}

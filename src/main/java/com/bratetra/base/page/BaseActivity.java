/*
 * Base activity that gives subclasses a status bar hook during creation and a helper to inflate
 * layouts without a parent.
 */
package com.bratetra.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, before the subclass's own onCreate body continues. The
        // returned flag is ignored here.
        applyStatusBar();
    }

    /**
     * 设置状态栏,子类按页面风格重写
     *
     * @return 是否已设置
     */
    protected boolean applyStatusBar() {
        return false;
    }

    /**
     * 加载一个不挂到父布局的布局
     */
    public View inflateLayout(@LayoutRes int layoutId) {
        // With no parent, the layout attributes on the root element are dropped until the view is
        // added with new layout params.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }
}

package com.bratetra.base.page;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
}

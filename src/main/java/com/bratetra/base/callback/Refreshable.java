/*
 * Implemented by pages that can reload their categories on request.
 */
package com.bratetra.base.callback;

/**
 * 可重新加载分类的页面
 */
public interface Refreshable {
    void loadCategories();
}

/*
 * Implemented by pages that can reload their primary categories.
 */
package com.bratetra.base.contract;

/**
 * 可重新加载一级分类的页面
 */
public interface Reloadable {
    void loadPrimaryCategories();
}

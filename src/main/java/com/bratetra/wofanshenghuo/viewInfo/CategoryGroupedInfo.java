/*
 * Groups a list of category items under one title string.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import java.util.List;

public class CategoryGroupedInfo {
    public String title;
    public List<CategoryItemInfo> items;
}

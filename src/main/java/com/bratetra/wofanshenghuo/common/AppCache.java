/*
 * Static key-value store for session and page data, spread over three library caches by how long
 * each value must live. The token and the outer chain list go to the memory-plus-disk cache, while
 * the user, home detail, video list and categories go to the disk cache. Search history goes to
 * shared preferences, and the message count and bind-code flag stay in memory only. Lists are
 * stored as JSON strings and parsed back on read, and the current user is also held in a static
 * field so repeat reads skip the disk.
 */
package com.bratetra.wofanshenghuo.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain;
import com.bratetra.wofanshenghuo.viewInfo.HomeDetail;
import com.bratetra.wofanshenghuo.viewInfo.ListCategory;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;
import com.bratetra.wofanshenghuo.viewInfo.UserDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppCache {
    private static final String USER_TOKEN = "user_token";
    private static final String USER_INFO = "user_info";
    private static final String HOME_DETAIL = "home_detail";
    private static final String ALL_OUTER_CHAIN = "all_outer_chain";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String VIDEO_PLAY_ITEM = "video_play_item";
    private static final String LIST_CATEGORY = "list_category";
    private static final String MESSAGE_NUM = "message_num";
    private static final String CAN_BIND_CODE = "can_Bind_Code";

    private static UserDetail currentUser;

    /**
     * Resets only the login-bound values; home detail, outer chains, search history, the video
     * list and categories stay cached.
     */
    public static void clearCache() {
        setUserToken(null);
        setCurrentUser(null);
        setMessageNum((Integer) null);
        setCanBindCode((Boolean) null);
    }

    public static void setUserToken(String userToken) {
        if (TextUtils.isEmpty(userToken)) {
            CacheDoubleStaticUtils.remove(USER_TOKEN);
        } else {
            // The stored value already carries the "Bearer " prefix, so getUserToken returns a
            // ready header value. A null or empty token removes the entry instead of storing it.
            CacheDoubleStaticUtils.put(USER_TOKEN, "Bearer " + userToken);
        }
    }

    public static String getUserToken() {
        // Returns an empty string, not null, when no token is stored.
        return CacheDoubleStaticUtils.getString(USER_TOKEN, "");
    }

    /**
     * The static field and the disk copy change together, so the next getCurrentUser sees the new
     * user without a disk read, and passing null clears both.
     */
    public static void setCurrentUser(UserDetail user) {
        currentUser = user;
        if (user == null) {
            CacheDiskStaticUtils.remove(USER_INFO);
        } else {
            CacheDiskStaticUtils.put(USER_INFO, user);
        }
    }

    /**
     * Never returns null: when both the field and the disk copy are empty, a blank UserDetail is
     * created and kept in the field, though it is not written to disk.
     */
    public static UserDetail getCurrentUser() {
        if (currentUser == null) {
            currentUser = (UserDetail) CacheDiskStaticUtils.getSerializable(USER_INFO);
        }
        if (currentUser == null) {
            currentUser = new UserDetail();
        }
        return currentUser;
    }

    public static void setOuterChainList(List<GetAllOuterChain> outerChains) {
        CacheDoubleStaticUtils.put(ALL_OUTER_CHAIN, JSON.toJSONString(outerChains));
    }

    public static List<GetAllOuterChain> getOuterChainList() {
        String outerChains = CacheDoubleStaticUtils.getString(ALL_OUTER_CHAIN, "");
        if (TextUtils.isEmpty(outerChains)) {
            // Null, not an empty list, signals that nothing has been cached yet.
            return null;
        }
        return JSON.parseArray(outerChains, GetAllOuterChain.class);
    }

    public static void setHomeDetail(HomeDetail homeDetail) {
        CacheDiskStaticUtils.put(HOME_DETAIL, homeDetail);
    }

    public static HomeDetail getHomeDetail() {
        return CacheDiskStaticUtils.getParcelable(HOME_DETAIL, HomeDetail.CREATOR);
    }

    /**
     * Each entry is followed by a "#$#" terminator, so ["a", "b"] is saved as "a#$#b#$#". A null
     * or empty list leaves the stored history unchanged rather than clearing it.
     */
    public static void setSearchHistory(List<String> searchProductHistory) {
        if (CollectionUtils.isNotEmpty(searchProductHistory)) {
            StringBuilder builder = new StringBuilder();
            for (String history : searchProductHistory) {
                builder.append(history).append("#$#");
            }
            SPStaticUtils.put(SEARCH_HISTORY, builder.toString());
        }
    }

    public static List<String> getSearchHistory() {
        List<String> searchProductHistory = new ArrayList<>();
        String searchHistory = SPStaticUtils.getString(SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(searchHistory)) {
            // The dollar sign is escaped because split takes a regex. Split also drops the
            // trailing empty string, so "a#$#b#$#" yields ["a", "b"].
            String[] split = searchHistory.split("#\\$#");
            Collections.addAll(searchProductHistory, split);
        }
        return searchProductHistory;
    }

    public static void saveVideoPlayList(List<ListProduct> videoList) {
        CacheDiskStaticUtils.put(VIDEO_PLAY_ITEM, JSON.toJSONString(videoList));
    }

    public static List<ListProduct> getVideoPlayList() {
        String videoPlayList = CacheDiskStaticUtils.getString(VIDEO_PLAY_ITEM);
        List<ListProduct> productInfoList = JSON.parseArray(videoPlayList, ListProduct.class);
        // The list is removed as soon as it is read, so it hands its data to exactly one reader
        // and a second call finds nothing.
        CacheDiskStaticUtils.remove(VIDEO_PLAY_ITEM);
        return productInfoList;
    }

    public static void setListCategory(List<ListCategory> list) {
        String listCategoryJson = JSON.toJSONString(list);
        CacheDiskStaticUtils.put(LIST_CATEGORY, listCategoryJson);
    }

    public static List<ListCategory> getListCategory() {
        String listCategoryJson = CacheDiskStaticUtils.getString(LIST_CATEGORY);
        return JSON.parseArray(listCategoryJson, ListCategory.class);
    }

    public static void setMessageNum(Integer num) {
        if (num == null) {
            CacheMemoryStaticUtils.remove(MESSAGE_NUM);
        } else {
            CacheMemoryStaticUtils.put(MESSAGE_NUM, num);
        }
    }

    public static int getMessageNum() {
        // -1 stands for no stored count, which is the state after setMessageNum(null) or
        // clearCache.
        return CacheMemoryStaticUtils.get(MESSAGE_NUM, -1);
    }

    public static void setCanBindCode(Boolean show) {
        if (show == null) {
            CacheMemoryStaticUtils.remove(CAN_BIND_CODE);
        } else {
            CacheMemoryStaticUtils.put(CAN_BIND_CODE, show);
        }
    }

    public static boolean isCanBindCode() {
        // Defaults to true when the flag is unset or has been cleared.
        return CacheMemoryStaticUtils.get(CAN_BIND_CODE, true);
    }
}

/*
 * Holds one hot-search keyword with its integer hot value.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class GetHotSearchRecord {

    /**
     * hot : 1
     * keyword : 补水
     */

    public int hot;
    public String keyword;
}

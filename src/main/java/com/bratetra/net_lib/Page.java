/*
 * Holds paging counters: the total row count, the total page count and the current page number.
 */
package com.bratetra.net_lib;

public class Page {
    public int totalRow;
    public int totalPage;
    public int currentPage;
}

/*
 * Holds the paging details of a list response; its fields have no accessors in this class.
 */
package com.brareno.android.api.realm.models.v2;

@SuppressWarnings("unused")
public class Pagination {

    private int total;
    private int total_pages;
    private int offset;
    private int limit;
    private int current_page;
    private boolean last_page;
    private boolean first_page;

}

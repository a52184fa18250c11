/*
 * Paging cursor: toNextPage advances page_no, and resetPage returns to page 1 and clears total and
 * the last id and time markers. isFirstPage also treats 0 or below as the first page.
 */
package com.android.gztelecom.recycleview;

public class PageInfo {
    public int page_no;
    public int page_size;
    public int total;
    //是否加载过数据
    public boolean isLoaded;
    public String last_id;
    public String last_time;

    public PageInfo() {
    }

    public PageInfo(int page_no, int page_size) {
        this.page_no = page_no;
        this.page_size = page_size;
    }

    public void toNextPage() {
        page_no++;
    }

    public boolean isFirstPage() {
        return page_no <= 1;
    }

    public void resetPage() {
        page_no = 1;
        this.total = 0;
        this.last_id = null;
        this.last_time = null;
    }
}

/*
 * Carries five int paging values that are set and read independently. Nothing here derives
 * totalpage from totalcount and numberofpage, or start from page, so whoever fills an instance
 * must keep them consistent. All five start at 0.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 分页信息
 */
public class PageInfo {

    /**
     * Without any setter call, every getter returns 0, including totalpage.
     */
    private int totalcount;
    private int start;
    private int numberofpage;
    private int page;
    private int totalpage;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getNumberofpage() {
        return numberofpage;
    }

    public void setNumberofpage(int numberofpage) {
        this.numberofpage = numberofpage;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

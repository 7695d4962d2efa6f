/*
 * Holds one anonymous-community topic as five text fields, each with a getter and setter. The post
 * count in sum is stored as a String, so it must be parsed before any arithmetic, and every field
 * stays null until set.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 匿名社区话题 (api.php/Community/anonymous_lists 的 hot / lists 项): 话题ID, 标题, 头图, 标签图, 帖子数
 */
public class AnonymityBar {
    private String id;
    private String title;
    private String head;
    private String sort;
    private String sum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

}

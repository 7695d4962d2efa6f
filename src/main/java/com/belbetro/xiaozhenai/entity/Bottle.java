/*
 * Serves as a list item holding a count string and a head_img string. As a ListItem it returns
 * itself as its data, a fixed layout resource id as its view type and 0 from gettype.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

public class Bottle implements Serializable, ListItem<Bottle> {

    @Override
    public int getViewType() {
        return R.layout.activity_piaoliuping;
    }

    @Override
    public Bottle getdata() {

        return this;
    }

    @Override
    public int gettype() {
        return 0;
    }

    /**
     * count is kept as a string, so any arithmetic on it needs parsing first.
     */
    String count,head_img;

    public String getCount() {
        return count;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}

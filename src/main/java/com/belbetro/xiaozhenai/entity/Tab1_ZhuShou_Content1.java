/*
 * Wraps a single int, jindu, as a list row that reports its own layout and the fixed kind 1
 * through ListItem.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

public class Tab1_ZhuShou_Content1 implements Serializable, ListItem<Tab1_ZhuShou_Content1> {
    int jindu;

    /**
     * jindu has no range check; any int, including a negative one, is stored as given.
     */
    public Tab1_ZhuShou_Content1(int jindu) {
        this.jindu = jindu;
    }

    public int getJindu() {
        return jindu;
    }

    public void setJindu(int jindu) {
        this.jindu = jindu;
    }

    @Override
    public int getViewType() {
        return R.layout.items_zhushou_content1;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public Tab1_ZhuShou_Content1 getdata() {
        return this;
    }
}

/*
 * Holds the header row for a list: a num value, a small head image, an ai_rate and an ai_switch,
 * all Strings. It serves as its own list item with the items_findlove_header layout.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;

public class Tab1_Header implements Serializable,ListItem<Tab1_Header> {
    String num,small_head,ai_rate,ai_switch;

    public String getAi_rate() {
        return ai_rate;
    }

    public String getAi_switch() {
        return ai_switch;
    }

    public String getNum() {
        return num;
    }

    public String getSmall_head() {
        return small_head;
    }

    public void setAi_rate(String ai_rate) {
        this.ai_rate = ai_rate;
    }

    public void setAi_switch(String ai_switch) {
        this.ai_switch = ai_switch;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSmall_head(String small_head) {
        this.small_head = small_head;
    }

    /**
     * Returns 0, where Tab1_Content returns 1.
     */
    @Override
    public int gettype() {
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.items_findlove_header;
    }

    /**
     * Returns this, so the header item is its own data.
     */
    @Override
    public Tab1_Header getdata() {
        return this;
    }
}

/*
 * Holds one menu row of the "mine" page as a ListItem; its view type is the items_mine_list layout
 * id and its data is the row itself.
 */
package com.belbetro.xiaozhenai.adapter;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

/**
 * "我的"页里的一行菜单: img 图标资源, title 标题(点击时按它区分), text 右侧状态文字。gettype 为 1
 */
public class Mine_List implements ListItem<Mine_List> {
    int img;
    String title;
    String text;

    public Mine_List(int img, String title, String text) {
        this.img = img;
        this.title = title;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public int gettype() {
        return 1;
    }

    @Override
    public int getViewType() {
        return R.layout.items_mine_list;
    }

    @Override
    public Mine_List getdata() {
        // Returns this same object, so a binder reads img, title and text straight from it.
        return this;
    }
}

/*
 * Holds a row with a kind, a title, content text, an int img and a nested list, exposed through
 * ListItem. Unlike the other list rows in this package, its gettype returns the kind it was given
 * rather than a constant.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Tab1_ZhuShou_Content2 implements Serializable, ListItem<Tab1_ZhuShou_Content2> {
    int type;
    String title;
    String content;
    int img;
    ArrayList<Tab1_ZhuShou_List> list;
    /**
     * Stores the list reference as passed, without copying, so later changes to that ArrayList
     * show up in this row. null is accepted for every reference argument.
     */
    public Tab1_ZhuShou_Content2(int type, String title,String content,int img, ArrayList<Tab1_ZhuShou_List> list){
        this.type=type;
        this.title=title;
        this.content=content;
        this.list=list;
        this.img=img;
    }

    public String getContent() {
        return content;
    }

    public int getImg() {
        return img;
    }

    public ArrayList<Tab1_ZhuShou_List> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setList(ArrayList<Tab1_ZhuShou_List> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewType() {
        return R.layout.items_zhushou_content2;
    }

    @Override
    public int gettype() {
        // Returns the type given to the constructor or to setType. Two rows that share one layout
        // can therefore still report different kinds, for example 2 and 3.
        return type;
    }

    @Override
    public Tab1_ZhuShou_Content2 getdata() {
        return this;
    }
}

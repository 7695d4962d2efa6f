/*
 * Serializable model for the header row of an interest list, holding four lists: hot items, newest
 * items, new users and users. It implements ListItem by returning a layout resource id as its view
 * type, a constant 0 from gettype, and itself as its data. The type field is separate and is
 * reached only through getType and setType.
 */
package com.belbetro.xiaozhenai.adapter.base;

import com.belbetro.xiaozhenai.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Interesting_Header implements Serializable, ListItem<Interesting_Header> {

    /**
     * Unrelated to gettype, which ignores this field and always returns 0.
     */
    int type;
    ArrayList<Interesting_Itme> hot;
    ArrayList<Interesting_Itme> new_time;
    ArrayList<Interesting_NewUser> new_user;
    ArrayList<Interesting_User> user;


    public ArrayList<Interesting_Itme> getHot() {
        return hot;
    }

    public ArrayList<Interesting_Itme> getNew_time() {
        return new_time;
    }

    public ArrayList<Interesting_NewUser> getNew_user() {
        return new_user;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Interesting_User> getUser() {
        return user;
    }

    public void setHot(ArrayList<Interesting_Itme> hot) {
        this.hot = hot;
    }

    public void setNew_time(ArrayList<Interesting_Itme> new_time) {
        this.new_time = new_time;
    }

    public void setNew_user(ArrayList<Interesting_NewUser> new_user) {
        this.new_user = new_user;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(ArrayList<Interesting_User> user) {
        this.user = user;
    }

    /**
     * Returns 0 whatever the type field holds; Mine_PeiBan returns 1 from the same method.
     */
    @Override
    public int gettype() {
        return 0;
    }

    @Override
    public int getViewType() {
        // A layout resource id serves as the view type value.
        return R.layout.items_interesting_header;
    }

    @Override
    public Interesting_Header getdata() {
        return this;
    }
}

/*
 * Groups a rate, four string values, a nested edit_page object and a list of Tab1_ZhuShou_List
 * entries behind plain getters and setters.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Tab1_ZhuShou implements Serializable {
    /**
     * rate defaults to 0 and the four strings to "". edit_page and list have no initializer and
     * read null until set, so check them before use.
     */
    int rate=0;
    String res="";
    String aires="";
    String contact="";
    String ai_switch="";
    Tab1_ZhuShouXL edit_page;
    ArrayList<Tab1_ZhuShou_List> list;

    public String getAi_switch() {
        return ai_switch;
    }

    public String getAires() {
        return aires;
    }

    public String getContact() {
        return contact;
    }

    public Tab1_ZhuShouXL getEdit_page() {
        return edit_page;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * contents.
     */
    public ArrayList<Tab1_ZhuShou_List> getList() {
        return list;
    }

    public int getRate() {
        return rate;
    }

    public String getRes() {
        return res;
    }

    public void setAi_switch(String ai_switch) {
        this.ai_switch = ai_switch;
    }

    public void setAires(String aires) {
        this.aires = aires;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEdit_page(Tab1_ZhuShouXL edit_page) {
        this.edit_page = edit_page;
    }

    public void setList(ArrayList<Tab1_ZhuShou_List> list) {
        this.list = list;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRes(String res) {
        this.res = res;
    }
}

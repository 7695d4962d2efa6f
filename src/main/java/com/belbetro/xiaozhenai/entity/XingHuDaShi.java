/*
 * Pairs a list of strings with a list of TongZhi items; the accessors hand over and store the list
 * objects themselves, and toString prints both lists.
 */
package com.belbetro.xiaozhenai.entity;

import java.util.ArrayList;

public class XingHuDaShi {
    ArrayList<String> data;
    ArrayList<TongZhi> list;

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public ArrayList<TongZhi> getList() {
        return list;
    }

    public void setList(ArrayList<TongZhi> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "XingHuDaShi{" +
                "data=" + data +
                ", list=" + list +
                '}';
    }
}

/*
 * Holds a count, an is_sign String and an ArrayList of Song. count starts at 0 and the other two
 * start as null until set.
 */
package com.belbetro.xiaozhenai.entity;

import java.util.ArrayList;

public class QIandao {
    int count;
    // 是否签到
    String is_sign;
    // 签到中的数据
    ArrayList<Song> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    /**
     * Returns the stored list itself, or null if setData has not run, so callers that iterate it
     * must check for null first.
     */
    public ArrayList<Song> getData() {
        return data;
    }

    public void setData(ArrayList<Song> data) {
        this.data = data;
    }

    /**
     * count is an int but is printed in quotes, and data uses ArrayList's toString, which calls
     * each Song's toString. For example, count 3, is_sign "1" and an empty list print
     * QIandao{count='3', is_sign='1', data=[]}.
     */
    @Override
    public String toString() {
        return "QIandao{" +
                "count='" + count + '\'' +
                ", is_sign='" + is_sign + '\'' +
                ", data=" + data +
                '}';
    }
}

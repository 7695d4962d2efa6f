/*
 * Holds one report in the sample's shape: totals, today's user, message and harvest figures, the
 * user's head image and name, and a list of entries. It also serves as its own list item, with
 * type 1 and the items_baogao_content layout. Every String field starts as "0" or an empty string
 * and every int score starts as 0, so an instance read before its setters run shows zeros instead
 * of nulls; list is the only field left null. Accessors are plain, with no parsing or range
 * checks.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *         {
 * "msg_count": 15,
 * "person_count": 34,
 * "total_count": 220,
 * "days": 30,
 * "today_user_count": 11,
 * "today_user_score": 90,
 * "today_user_rate": "5%",
 * "today_msg_count": "11条",
 * "today_msg_score": 87,
 * "today_msg_rate": "3%",
 * "today_harvest_count": "1个",
 * "today_harvest_score": 60,
 * "today_harvest_rate": "3%",
 * "today_score": 72,
 * "head_img": "",
 * "nack_name": ".",
 * "list": []
 * }
 */
public class Tab1_BaoGao_Content implements Serializable,ListItem<Tab1_BaoGao_Content> {
    /**
     * Counts are Strings even where the sample shows numbers such as 15 or 220, so a caller doing
     * arithmetic must parse them first.
     */
    String msg_count = "0",
            person_count = "0",
            total_count = "0",
            days = "0",
            today_user_count = "0";
    /**
     * Scores are ints that default to 0, and the sample's values 90, 87 and 60 fit them directly.
     */
    int today_user_score = 0;
    /**
     * today_msg_count defaults to an empty string rather than "0" like the other counts, and it
     * holds text with a unit, as in the sample's "11条".
     */
    String today_user_rate = "0",
            today_msg_count = "";
    int today_msg_score = 0;
    String today_msg_rate = "0",
            today_harvest_count = "0";
    int today_harvest_score = 0;
    /**
     * today_score is a String, although the sample shows 72 and the other scores are ints.
     */
    String today_harvest_rate = "0",
            today_score = "0",
            head_img = "",
            nack_name = "";
    /**
     * Null until setList runs, so getList on a fresh instance returns null, not an empty list.
     */
    ArrayList<Tab1_BaoGao_List> list;

    public String getDays() {
        return days;
    }

    public String getHead_img() {
        return head_img;
    }

    public ArrayList<Tab1_BaoGao_List> getList() {
        return list;
    }

    public String getMsg_count() {
        return msg_count;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getPerson_count() {
        return person_count;
    }

    public String getToday_harvest_count() {
        return today_harvest_count;
    }

    public String getToday_harvest_rate() {
        return today_harvest_rate;
    }

    public int getToday_harvest_score() {
        return today_harvest_score;
    }

    public String getToday_msg_count() {
        return today_msg_count;
    }

    public String getToday_msg_rate() {
        return today_msg_rate;
    }

    public int getToday_msg_score() {
        return today_msg_score;
    }

    public String getToday_score() {
        return today_score;
    }

    public String getToday_user_count() {
        return today_user_count;
    }

    public String getToday_user_rate() {
        return today_user_rate;
    }

    public int getToday_user_score() {
        return today_user_score;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setList(ArrayList<Tab1_BaoGao_List> list) {
        this.list = list;
    }

    public void setMsg_count(String msg_count) {
        this.msg_count = msg_count;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setPerson_count(String person_count) {
        this.person_count = person_count;
    }

    public void setToday_harvest_count(String today_harvest_count) {
        this.today_harvest_count = today_harvest_count;
    }

    public void setToday_harvest_rate(String today_harvest_rate) {
        this.today_harvest_rate = today_harvest_rate;
    }

    public void setToday_harvest_score(int today_harvest_score) {
        this.today_harvest_score = today_harvest_score;
    }

    public void setToday_msg_count(String today_msg_count) {
        this.today_msg_count = today_msg_count;
    }

    public void setToday_msg_rate(String today_msg_rate) {
        this.today_msg_rate = today_msg_rate;
    }

    public void setToday_msg_score(int today_msg_score) {
        this.today_msg_score = today_msg_score;
    }

    public void setToday_score(String today_score) {
        this.today_score = today_score;
    }

    public void setToday_user_count(String today_user_count) {
        this.today_user_count = today_user_count;
    }

    public void setToday_user_rate(String today_user_rate) {
        this.today_user_rate = today_user_rate;
    }

    public void setToday_user_score(int today_user_score) {
        this.today_user_score = today_user_score;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /**
     * The constant 1, whatever the field values.
     */
    @Override
    public int gettype() {
        return 1;
    }

    /**
     * The same layout resource id for every instance.
     */
    @Override
    public int getViewType() {
        return R.layout.items_baogao_content;
    }

    /**
     * Returns this, so the list item is its own data.
     */
    @Override
    public Tab1_BaoGao_Content getdata() {
        return this;
    }
}

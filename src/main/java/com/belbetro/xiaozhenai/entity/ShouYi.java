/*
 * A serializable bean of ten string fields and one int, with getters and setters and no other
 * logic. No constructor is declared, so the strings start null and convert starts at 0.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class ShouYi implements Serializable {
    //uid	用户ID
    String uid;
    //id
    String id;
    //type	结算类型
    String type;
    //convert	币种类型
    int convert;

    //money	金额/积分
    String money;
    //rule	规则
    String rule;
    //room_rose	主播当天玫瑰
    String room_rose;
    //cash	提现金额
    String cash;
    /**
     * Like money, cash and room_rose, add_today is held as a string, so any sum across records
     * needs parsing first.
     */
    String add_today;
    //text	描述
    String text;
    //create_time	创建时间
    String create_time;

    public String getAdd_today() {
        return add_today;
    }

    public String getCash() {
        return cash;
    }

    /**
     * convert is the only numeric field. It reads 0 when it was never set, which a caller cannot
     * tell apart from an explicit 0.
     */
    public int getConvert() {
        return convert;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the amount exactly as stored, with no rounding or parsing.
     */
    public String getMoney() {
        return money;
    }

    public String getRoom_rose() {
        return room_rose;
    }

    public String getRule() {
        return rule;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAdd_today(String add_today) {
        this.add_today = add_today;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setConvert(int convert) {
        this.convert = convert;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRoom_rose(String room_rose) {
        this.room_rose = room_rose;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

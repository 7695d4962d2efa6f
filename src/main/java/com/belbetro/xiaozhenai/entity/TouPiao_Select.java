/*
 * Holds a cid, a choice, a user string and an int rate, with plain accessors and a toString that
 * prints all four.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TouPiao_Select implements Serializable{
    String cid; //投票id
    String choice;
    String user;
    int rate;
    /**
     * Leaves the three strings null and rate at 0 until the setters run.
     */
    public TouPiao_Select(){

    }

    public String getChoice() {
        return choice;
    }

    public String getCid() {
        return cid;
    }

    public int getRate() {
        return rate;
    }

    public String getUser() {
        return user;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // rate is an int but is printed in single quotes like the strings, for example rate='75'.
        // Strings that were never set print as null.
        return "TouPiao_Select{" +
                "cid='" + cid + '\'' +
                ", choice='" + choice + '\'' +
                ", user='" + user + '\'' +
                ", rate='" + rate + '\'' +
                '}';
    }
}

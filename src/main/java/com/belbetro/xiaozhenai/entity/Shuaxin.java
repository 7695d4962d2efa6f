/*
 * A serializable bean of one boolean and four strings, with getters and setters and no other
 * logic.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Shuaxin implements Serializable{
    boolean shiming;
    String edu;
    String income;
    String distance;
    String city;

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getEdu() {
        return edu;
    }

    public String getIncome() {
        return income;
    }

    /**
     * No constructor is declared, so the flag is false and the strings are null until their
     * setters run.
     */
    public boolean isShiming() {
        return shiming;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setShiming(boolean shiming) {
        this.shiming = shiming;
    }
}

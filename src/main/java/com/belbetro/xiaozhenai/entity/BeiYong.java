/*
 * Holds seven strings behind plain getters and setters. Nothing here checks or converts a value,
 * so callers read back exactly what was stored, including null if a setter was given null.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class BeiYong implements Serializable{

    /**
     * Starts at "0" rather than the empty string used by the other fields, so an object never
     * filled in reports "0" here.
     */
    String is_hi = "0";

    /**
     * All phone and text fields begin as "", so their getters return the empty string until a
     * setter runs.
     */
    String t_text = "", f_text = "",f_phone = "";
    String t_phone= "";
    String f_phone_buy = "";
    String t_phone_buy = "";


    public String getF_phone() {
        return f_phone;
    }

    public String getF_phone_buy() {
        return f_phone_buy;
    }

    public String getF_text() {
        return f_text;
    }

    public String getIs_hi() {
        return is_hi;
    }

    public String getT_phone() {
        return t_phone;
    }

    public String getT_phone_buy() {
        return t_phone_buy;
    }

    public String getT_text() {
        return t_text;
    }

    public void setF_phone(String f_phone) {
        this.f_phone = f_phone;
    }

    public void setF_phone_buy(String f_phone_buy) {
        this.f_phone_buy = f_phone_buy;
    }

    public void setF_text(String f_text) {
        this.f_text = f_text;
    }

    public void setIs_hi(String is_hi) {
        this.is_hi = is_hi;
    }

    public void setT_phone(String t_phone) {
        this.t_phone = t_phone;
    }

    public void setT_phone_buy(String t_phone_buy) {
        this.t_phone_buy = t_phone_buy;
    }

    public void setT_text(String t_text) {
        this.t_text = t_text;
    }
}

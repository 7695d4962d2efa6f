/*
 * Adds two String fields to everything inherited from Resources, including Serializable. Most
 * Resources fields start as "", but both of these start as null.
 */
package com.belbetro.xiaozhenai.entity;

public class Fujin extends Resources {
    String nack_name;
    String is_vip;

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getNack_name() {
        return nack_name;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }
}

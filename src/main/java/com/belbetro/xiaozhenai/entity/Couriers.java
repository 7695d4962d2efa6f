/*
 * Holds both sides of a matched pair. Only names and pictures have getters; the two uid fields
 * cannot be read from outside the package.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 成功牵手的一对 (旧版 CourierActivity): 双方的昵称与头像
 */
public class Couriers {
    String from_uid;
    String from_name;
    String from_logo;
    String to_uid;
    String to_name;
    String to_log;

    public String getFrom_name() {
        return from_name;
    }

    public String getFrom_logo() {
        return from_logo;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_log() {
        return to_log;
    }
}

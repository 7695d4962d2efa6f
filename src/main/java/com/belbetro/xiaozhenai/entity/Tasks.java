/*
 * Bundles a receiveRose string, a list of TasksNovice entries and one TasksSendVip object. None
 * has an initializer, so each getter returns null until its setter runs.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Tasks implements Serializable {
    String receiveRose;
    ArrayList<TasksNovice> novice;
    TasksSendVip sendVip;

    public ArrayList<TasksNovice> getNovice() {
        return novice;
    }

    public String getReceiveRose() {
        return receiveRose;
    }

    public TasksSendVip getSendVip() {
        return sendVip;
    }

    public void setNovice(ArrayList<TasksNovice> novice) {
        this.novice = novice;
    }

    public void setReceiveRose(String receiveRose) {
        this.receiveRose = receiveRose;
    }

    public void setSendVip(TasksSendVip sendVip) {
        this.sendVip = sendVip;
    }
}

/*
 * Serializable holder pairing a type string with a list of parameter entries; setParam keeps the
 * caller's list itself, so later changes to that list show through getParam.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TuiSong_Extra implements Serializable {
    ArrayList<TuiSong_Params> param;
    String type;

    public ArrayList<TuiSong_Params> getParam() {
        return param;
    }

    public String getType() {
        return type;
    }

    public void setParam(ArrayList<TuiSong_Params> param) {
        this.param = param;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Serializable name/value pair of strings, both starting as empty strings so the getters return
 * non-null until a setter passes null; type_value is declared below its accessors, which Java
 * permits.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TuiSong_Params implements Serializable {
    String type_name="";

    public String getType_name() {
        return type_name;
    }

    public String getType_value() {
        return type_value;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

    String type_value="";
}

/*
 * A serializable bean of four string fields with getters and setters and no other logic. No
 * constructor is declared, so each field is null until it is set.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Rose_list implements Serializable {
//    创建时间
    String create_time;
//玫瑰数量
    String num;
//描述
    String txt;
//类型
    String type;

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Returns the count as the stored string, so callers parse it before doing any arithmetic.
     */
    public String getNum() {
        return num;
    }

    public String getTxt() {
        return txt;
    }

    public String getType() {
        return type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setType(String type) {
        this.type = type;
    }
}

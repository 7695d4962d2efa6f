package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资料项的取值规则: name 提交用的字段名, title 显示名, type "select"(选项)或 "number"(区间),
 * unit 单位, option 选项/区间, numlist 由 option 生成的可选值
 */
public class ResourceKV implements Serializable {
    String name;
    String title;
    String type;
    String unit;
    ArrayList<Option> option;
    ArrayList<String> numlist;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public ArrayList<Option> getOption() {
        return option;
    }

    public ArrayList<String> getNumlist() {
        return numlist;
    }

    public void setNumlist(ArrayList<String> numlist) {
        this.numlist = numlist;
    }
}

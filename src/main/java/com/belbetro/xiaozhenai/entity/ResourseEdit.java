/*
 * One row of the profile editor; all four fields are set in the constructor and only value can
 * change later, so an edit replaces the shown value while name still identifies the field to
 * submit.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 编辑资料页的一行: name 字段名, title 显示名, value 当前值, id 行号(分隔行都为空)
 */
public class ResourseEdit {
    String name;
    String title;
    String value;
    String id;

    public ResourseEdit(String name, String title, String value, String id) {
        this.name = name;
        this.title = title;
        this.value = value;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

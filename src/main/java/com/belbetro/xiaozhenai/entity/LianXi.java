/*
 * Pairs a contact field name with its value; key is fixed at construction and only value can
 * change, so an edited list keeps its field names for submission.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一项联系方式: key 是提交资料时的字段名 (contact_phone, contact_wx, contact_qq), value 是填的内容
 */
public class LianXi implements Serializable {
    String key;
    String value;

    public LianXi(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

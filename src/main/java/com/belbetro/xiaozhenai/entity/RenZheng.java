package com.belbetro.xiaozhenai.entity;

import com.google.gson.JsonObject;

/**
 * 实力认证提交的一项: 键和值, 如 ("img", "/uploads/a.jpg"); 字符串形式是 json {"img":"/uploads/a.jpg"},
 * 一组认证的列表 toString 后就是 json 数组
 */
public class RenZheng {
    private String key;
    private String value;

    public RenZheng(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o.toString();
    }
}

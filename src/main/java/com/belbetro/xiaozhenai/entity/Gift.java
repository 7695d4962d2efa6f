package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 礼物 (LiWuUtils / ChaoJiLiWuUtils 的礼物列表): id 赠送时提交, name 图片路径, explain 名称,
 * unit_price 价格 (文本), day 超级喜欢的天数
 */
public class Gift implements Serializable {
    String id;
    String name;
    String explain;
    String unit_price;
    String day;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExplain() {
        return explain;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getDay() {
        return day;
    }
}

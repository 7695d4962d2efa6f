package com.belbetro.xiaozhenai.entity;

/**
 * 旧版开通服务的一档 (OpenServiceActivity): id 下单时提交, unit_price 价格, explain 时长说明;
 * 列表的第 4 项是本人的状态: shijian 剩余天数, hunting_count 赏金觅婚剩余份数
 */
public class SetTop {
    String id;
    String unit_price;
    String explain;
    String shijian;
    String hunting_count;

    public String getId() {
        return id;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getExplain() {
        return explain;
    }

    public String getShijian() {
        return shijian;
    }

    public String getHunting_count() {
        return hunting_count;
    }
}

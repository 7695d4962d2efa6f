package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 解除限制卡: cid 商品编号, price 价格, text 说明, ps 提示, subtitle 价格文字
 */
public class XianZhiKa implements Serializable {
    String cid;
    String price;
    String text;
    String ps;
    String subtitle;

    public String getCid() {
        return cid;
    }

    public String getPrice() {
        return price;
    }

    public String getText() {
        return text;
    }

    public String getPs() {
        return ps;
    }

    public String getSubtitle() {
        return subtitle;
    }
}

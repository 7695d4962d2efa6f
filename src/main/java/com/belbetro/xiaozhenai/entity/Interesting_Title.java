package com.belbetro.xiaozhenai.entity;

/**
 * 兴趣分类: cid 编号, classify 名称, icon1 图标
 */
public class Interesting_Title {
    String cid;
    String classify;
    String icon1;

    public String getCid() {
        return cid;
    }

    public String getClassify() {
        return classify;
    }

    public String getIcon1() {
        return icon1;
    }
}

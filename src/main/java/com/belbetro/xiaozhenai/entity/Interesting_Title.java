package com.belbetro.xiaozhenai.entity;

/**
 * 兴趣分类: cid 编号, classify 名称, icon1 图标; icon / icon_click 未选中与选中时的图标 (TitleIconSelector)
 */
public class Interesting_Title {
    String cid;
    String classify;
    String icon1;
    String icon;
    String icon_click;

    public String getCid() {
        return cid;
    }

    public String getClassify() {
        return classify;
    }

    public String getIcon1() {
        return icon1;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_click() {
        return icon_click;
    }
}

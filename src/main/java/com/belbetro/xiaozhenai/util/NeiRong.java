package com.belbetro.xiaozhenai.util;

import com.google.gson.Gson;

/**
 * 系统消息 (小助手) 的内容: 存在消息的 content 里, 是本对象的 json
 * content 文字, images 图片路径, title 标题, zjssb "1" 为系统通知卡片, "0" 为小助手的气泡
 */
public class NeiRong {
    private String content;
    private String images;
    private String title;
    private String zjssb;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getZjssb() {
        return zjssb;
    }

    /**
     * 读消息内容: json 按字段读; 聊天服务转来的小助手回复 (type 23) 是纯文字, 作小助手的气泡 (zjssb "0");
     * 空内容为 null
     */
    public static NeiRong parse(String content) {
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        if (content.trim().startsWith("{")) {
            return new Gson().fromJson(content, NeiRong.class);
        }
        NeiRong nr = new NeiRong();
        nr.content = content;
        nr.zjssb = "0";
        return nr;
    }

    /** 存库用的 json */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

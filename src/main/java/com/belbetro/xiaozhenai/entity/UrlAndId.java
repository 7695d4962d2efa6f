package com.belbetro.xiaozhenai.entity;

/**
 * 上传后服务器回的: 文件地址 url 和新记录的 id
 */
public class UrlAndId {
    String url;
    String id;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }
}

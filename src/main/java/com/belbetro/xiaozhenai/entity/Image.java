/*
 * Represents a photo; status and video_path start as empty strings rather than null, so a locally
 * built Image(url) can be compared without null checks.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 照片: url 地址, status 审核状态("2" 时模糊显示), video_path 形象视频地址(有时放在第一张)
 */
public class Image implements Serializable {
    String url;
    String status = "";
    String video_path = "";

    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getVideo_path() {
        return video_path;
    }
}

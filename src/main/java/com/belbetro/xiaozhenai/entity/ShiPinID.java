/*
 * Wraps one video id from profile data, read-only.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 资料里的一段视频: 视频点播的 videoId
 */
public class ShiPinID implements Serializable {
    String videoId;

    public String getVideoId() {
        return videoId;
    }
}

/*
 * Models one video post: poster fields sit at the top level, while the video address, screenshot
 * and caption live in the nested Content. Every field is a read-only string, so praise counts and
 * flags are compared or parsed as text. toString prints only the ids, the like count and the two
 * flags, not names or video details, which keeps log lines short.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 一条视频动态: 发布人 (uid, 昵称, 头像, 城市), 视频 content (地址、截图、文字), 点赞数 praise,
 * praised "1" 表示我已赞过, ok "1" 表示可直接看 (否则送礼后看)
 */
public class ShiPinDongTai implements Serializable {
    String id;
    String uid;
    String nack_name;
    String head_img;
    String city;
    String praise;
    String praised;
    String ok;
    /**
     * Null if the post carries no content object, so check it before calling getVideo_path.
     */
    Content content;

    /** 视频的内容 */
    public static class Content implements Serializable {
        String video_path;
        String video_screenshot;
        String content;

        public String getVideo_path() {
            return video_path;
        }

        public String getVideo_screenshot() {
            return video_screenshot;
        }

        public String getContent() {
            return content;
        }
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getCity() {
        return city;
    }

    public String getPraise() {
        return praise;
    }

    public String getPraised() {
        return praised;
    }

    public String getOk() {
        return ok;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ShiPinDongTai{id=" + id + ", uid=" + uid + ", praise=" + praise + ", praised=" + praised + ", ok=" + ok + "}";
    }
}

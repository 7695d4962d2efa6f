/*
 * Holds an anonymous post's text, images, voice clip and voice length as four Strings with getters
 * and setters. The images string must be split on commas before use, and voice_time is text that
 * needs parsing for arithmetic.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 匿名帖子内容: 文字, 图片 (逗号分隔的相对路径), 语音及其秒数
 */
public class ContentBean {
    private String content;
    private String images;
    private String voice;
    private String voice_time;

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

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

}

/*
 * Holds three String values, content, video_path and video_screenshot, each null until its setter
 * runs; the accessors store and return them unchanged, with no checks.
 */
package com.belbetro.xiaozhenai.entity;

public class ContentBean2 {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * without going through the setters.
     */
    String content;
    String video_path;
    String video_screenshot;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_screenshot() {
        return video_screenshot;
    }

    public void setVideo_screenshot(String video_screenshot) {
        this.video_screenshot = video_screenshot;
    }
}

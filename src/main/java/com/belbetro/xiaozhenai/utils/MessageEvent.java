/*
 * Event object carrying one string tag. The tag starts empty, is set by the constructor or setTag,
 * and is shown by toString.
 */
package com.belbetro.xiaozhenai.utils;

public class MessageEvent implements CityControlEvent {

    /**
     * tag : 标识事件
     */
    private String tag = "";



    public void setTag(String message) {
        this.tag = message;
    }

    public MessageEvent(String message) {
        this.tag = message;
    }

    public String getTag() {
        return tag;
    }



    @Override
    public String toString() {
        return "MessageEvent{" +
                "tag='" + tag + '\'' +
                '}';
    }


}

package com.belbetro.xiaozhenai.utils;

/**
 * 城市列表字母索引的事件(tag "TAG_CITYCONTROL")：按住时为手指下的字母, 松开时为 "up"。
 * view/CustomIndexBar 发出的是 MessageEvent, 它实现本接口, 值就是它的 tag。
 */
public interface CityControlEvent {

    String getTag();

    default String getValue() {
        return getTag();
    }
}

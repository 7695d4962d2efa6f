package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 系统 GIF 表情列表的一项
 */
public class EmoJicons implements Serializable {
    /** 表情图在文件主机下的路径, 表情面板的 GIF 页据此显示 */
    String url;
}

package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 系统 GIF 表情列表的一项, 目前只用来判断列表是否已取到
 */
public class EmoJicons implements Serializable {
}

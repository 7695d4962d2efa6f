package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 常去的地方(个人资料里的 user_address), 目前只随资料保存
 */
public class Frequent implements Serializable {
}

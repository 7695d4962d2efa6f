package com.belbetro.xiaozhenai.utils;

/**
 * 上传图片的结果: 逗号分隔的图片地址, 失败时为 "0" (同 StringCallback)
 */
public interface LabelClickListener extends StringCallback {
}

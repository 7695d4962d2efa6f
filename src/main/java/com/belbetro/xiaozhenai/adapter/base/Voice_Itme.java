package com.belbetro.xiaozhenai.adapter.base;

import java.io.Serializable;

/**
 * 声音介绍列表的一行 (gettype 为 1): 同 Video_Itme 的资料, 另有语音 voice (相对地址)
 */
public class Voice_Itme extends Video_Itme implements Serializable {
    String voice;

    public String getVoice() {
        return voice;
    }
}

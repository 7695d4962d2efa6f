package com.belbetro.xiaozhenai.utils;

/**
 * 旧名, 同 MusicPlayer (动态里语音的播放); 列表从第一页重新加载时 clear 停掉正在播的语音
 */
public class AudioCacheUtils extends MusicPlayer {

    public static void clear() {
        release();
    }
}

package com.belbetro.xiaozhenai.utils;

/**
 * 旧名, 同 MusicPlayer (声音介绍列表的播放); stop 停下正在播的 (下次从头播)
 */
public class VoicePlayer extends MusicPlayer {

    public static void stop() {
        pause();
    }
}

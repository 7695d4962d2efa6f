package com.belbetro.xiaozhenai.util;

/**
 * 语音播放 (旧版名): 同 MediaGameManager, 一个播放器放语音并带动画
 */
public class MediaManager extends MediaGameManager {
}

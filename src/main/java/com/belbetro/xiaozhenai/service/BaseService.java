/*
 * An abstract Service base that gives subclasses the logged-in user and a throttled notification
 * sound. playMessageSound applies its filters in order: only the last message of a batch, never a
 * message whose sender uid matches the current user, and at most one sound per second. It then
 * plays the default notification ringtone.
 */
package com.belbetro.xiaozhenai.service;

import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.UserUtil;

/**
 * 服务基类：给子类提供当前登录用户的信息和新消息提示音
 */
public abstract class BaseService extends Service {

    /** 上次响提示音的时间，1 秒内只响一次 */
    private long lastSoundTime = 0;

    //获取用户信息（会话中或本地保存的那份）
    public UserInfo getCurrentUserInfo() {
        return UserUtil.getUserInfo(this);
    }

    /**
     * 新消息提示音（系统默认通知音）。一批消息只在最后一条响；自己发出的消息不响。
     */
    public void playMessageSound(ChatMessage chatMessage, boolean isLastInBatch) {
        if (!isLastInBatch) {
            return;
        }
        UserInfo me = getCurrentUserInfo();
        if (me != null && me.getUid() != null && me.getUid().equals(chatMessage.getFrom_uid())) {
            return;
        }
        long now = System.currentTimeMillis();
        // lastSoundTime belongs to each service instance. Two messages 400 ms apart ring only
        // once, because 400 < 1000.
        if (now - lastSoundTime < 1000) {
            return;
        }
        lastSoundTime = now;
        // Playback errors are only logged. The timestamp has already been updated, so a failed
        // attempt still counts toward the one-second limit.
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            LogUtils.error("BaseService", "提示音播放失败: " + e.getMessage());
        }
    }
}

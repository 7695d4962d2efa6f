/*
 * A process-wide singleton, created lazily under the class lock. It forwards the user id, user
 * info, location and current chat uid to UserSession, so values read or written here match those
 * read or written through UserSession. Only cur_chatoid is held on this object itself rather than
 * in the session.
 */
package com.belbetro.xiaozhenai.common;

import com.baidu.location.BDLocation;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.UserSession;

/**
 * 全局参数(旧版名): 即 UserSession 的运行时数据 (uid 为登录的 ucode); 另记正在聊天的对方的 oid
 */
public class CommParam {
    private static CommParam instance;
    private String cur_chatoid;

    public static synchronized CommParam getInstance() {
        if (instance == null) {
            instance = new CommParam();
        }
        return instance;
    }

    private UserSession session() {
        return UserSession.getInstance();
    }

    /** 当前登录的 ucode, 未登录为 null */
    public String getUid() {
        return session().getUcode();
    }

    public void setUid(String uid) {
        session().setUcode(uid);
    }

    public UserInfo getUser() {
        return session().getUserInfo();
    }

    public void setUser(UserInfo user) {
        session().setUserInfo(user);
    }

    public BDLocation getLocation() {
        return session().getLocation();
    }

    /**
     * The chat uid is stored in the session, unlike the oid set below.
     */
    public void setCur_chatuid(String cur_chatuid) {
        session().setCurChatUid(cur_chatuid);
    }

    public void setCur_chatoid(String cur_chatoid) {
        this.cur_chatoid = cur_chatoid;
    }
}

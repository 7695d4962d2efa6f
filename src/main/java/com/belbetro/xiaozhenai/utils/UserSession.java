/*
 * Holds per-run session values in memory on one lazily created shared instance: token, ucode,
 * current chat uid, location, address and user info. setInstance can replace or clear that
 * instance; if it is set to null, getInstance builds a fresh empty one. Nothing here is persisted,
 * so every value is lost when the process ends.
 */
package com.belbetro.xiaozhenai.utils;

import com.baidu.location.BDLocation;
import com.belbetro.xiaozhenai.entity.UserInfo;

/**
 * 用来存放app运行时的数据
 */
public class UserSession {
    public static UserSession instance;
    private String ucode;
    private String token;
    private String curChatUid;
    private BDLocation location;
    private String address;
    private UserInfo userInfo;

    private UserSession() {

    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static void setInstance(UserSession instance) {
        UserSession.instance = instance;
    }

    public String getToken() {
        return token;
    }

    public String getUcode() {
        return ucode;
    }

    public String getCurChatUid() {
        return curChatUid;
    }

    public BDLocation getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setCurChatUid(String curChatUid) {
        // Logs every change of the current chat uid before storing it.
        LogUtils.info("MessageService", "cur_chatuid=" + curChatUid);
        this.curChatUid = curChatUid;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUserInfo(UserInfo userInfo) {
        // ucode is copied from the user info first, so a null userInfo throws before anything is
        // stored.
        this.setUcode(userInfo.getUcode());
        this.userInfo = userInfo;
    }
}

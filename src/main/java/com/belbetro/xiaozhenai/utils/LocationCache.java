package com.belbetro.xiaozhenai.utils;

/**
 * 旧版页面取定位结果的地方: 就是 UserSession 里 LocationService 存下的那份
 */
public class LocationCache {

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}

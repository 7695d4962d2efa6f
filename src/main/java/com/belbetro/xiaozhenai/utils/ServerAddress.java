package com.belbetro.xiaozhenai.utils;

/**
 * 服务器地址设置: 系统属性 xiaozhenai.server (如 http://127.0.0.1:8080) 给出时,
 * 请求, 长连接和图片都改用它的协议与主机, 路径不变; 未给出时用代码里写的地址
 */
public class ServerAddress {
    public static final String PROPERTY = "xiaozhenai.server";

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        if (url.startsWith("ws")) {
            return "ws" + server.substring(server.indexOf("://")) + rest;
        }
        return server + rest;
    }
}

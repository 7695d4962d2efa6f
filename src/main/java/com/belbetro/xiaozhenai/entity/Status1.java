/*
 * Reads both reply layouts into one object. When status is non-null its code, msg and request hold
 * the result; otherwise the top-level fields do, and an absent code reads as 0.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 接口返回状态: 新接口在 status 对象里给 code/msg/request, 旧接口直接放在顶层
 */
public class Status1 {
    private Status status;
    private int code;
    private String msg;
    private String request;

    public Status getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequest() {
        return request;
    }

    public static class Status {
        private int code;
        private String msg;
        private String request;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getRequest() {
            return request;
        }
    }
}

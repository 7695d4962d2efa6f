/*
 * Models the reply to a real-name verification start; the id is reached through
 * getResultObject().getCertifyId(), and resultObject is null unless the data sets it.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 实名认证初始化的返回, resultObject.certifyId 交给人脸核验
 */
public class ExamineFace implements Serializable {
    ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public static class ResultObject implements Serializable {
        String certifyId;

        public String getCertifyId() {
            return certifyId;
        }
    }
}

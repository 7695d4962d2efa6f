/*
 * Gives the RequestHandler request a second name. It also adds listener interfaces whose default
 * methods chain deliver to onResponse and then to onResult, so a page overrides whichever one it
 * expects.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.os.Message;

import com.loopj.android.http.RequestParams;

/**
 * 旧版页面使用的请求名, 与 RequestHandler 是同一个请求
 */
public class HttpRequest extends RequestHandler {

    public HttpRequest(Activity activity, String url, RequestParams params, MessageListener listener) {
        super(activity, url, params, listener);
    }

    /** 旧页面以 deliver, onResponse 或 onResult 接收回复 */
    public interface ResponseHandler extends MessageListener {
        /**
         * Overriding deliver skips onResponse and onResult. Overriding onResponse skips onResult.
         */
        @Override
        default void deliver(Message msg) {
            onResponse(msg);
        }

        default void onResponse(Message msg) {
            onResult(msg);
        }

        /**
         * Empty by default, so a listener that overrides nothing ignores every reply.
         */
        default void onResult(Message msg) {
        }
    }

    public interface ResponseCallback extends ResponseHandler {
    }
}

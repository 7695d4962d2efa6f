/*
 * Wraps one AsyncHttpClient call per instance. The constructor builds the full address, checks
 * connectivity, and fires a GET or POST. The outcome becomes a Message through parse or fail and
 * then passes through deliver. deliver is the single exit point: it applies the side effects for
 * success, expired login and errors, then invokes the callback, so every path, including the
 * no-network one, reaches the caller the same way.
 */
package com.belbetro.xiaozhenai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.activity.LoginActivity;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.utils.ServerAddress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

/**
 * 一次接口请求: 构造时发出, 回复 {"code","msg","data"...} 的每个顶层字段以字符串放进 Message 的 Bundle,
 * what 为 code (0 成功), 在主线程交给 DataCallBack。
 * isGet: 以 GET 发出; share/shareKey: 成功时把 data 加密存进该偏好; showTip: 失败时提示 msg;
 * isUpload: 上传文件, 超时放宽。code 903 为登录失效, 转到登录页。
 */
public class MHandler {
    /** 网络不通、超时或回复不是 JSON 时的 what */
    public static final int FAIL = -1;
    /** 登录失效 */
    public static final int LOGIN_LAPSED = 903;
    private static final String HOST = "https://www.app.example";

    public interface DataCallBack {
        void returnMessage(Message message);
    }

    private final Context context;
    private final SharedPreferences share;
    private final String shareKey;
    private final boolean showTip;
    private final DataCallBack callBack;
    private final String url;

    public MHandler(Context context, String url, RequestParams params, boolean isGet, SharedPreferences share,
                    String shareKey, boolean showTip, boolean isUpload, DataCallBack callBack) {
        this.context = context;
        this.share = share;
        this.shareKey = shareKey;
        this.showTip = showTip;
        this.callBack = callBack;
        // Paths that begin with "/" get HOST prepended, while full URLs and null go to
        // ServerAddress.resolve as given.
        if (url != null && url.startsWith("/")) {
            url = HOST + url;
        }
        this.url = ServerAddress.resolve(url);
        // a caller without a context (LiWuUtils.initLiwu) is checked with the application's
        if (!Common.CheckNetworkState(context != null ? context : MyApplication.getInstance(), false)) {
            // With no network the result is delivered synchronously inside the constructor, before
            // it returns, and no request is sent.
            deliver(fail("检测不到网络，请检查网络设置"));
            return;
        }
        if (params == null) {
            params = new RequestParams();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(isUpload ? 60000 : 15000);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the platform default charset.
                deliver(parse(new String(response)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // Every transport or HTTP failure collapses to FAIL with a fixed message, and the
                // status and body are discarded.
                deliver(fail("网络太慢，请重试"));
            }
        };
        Logger.i("MHandler", this.url + " " + params);
        if (isGet) {
            client.get(this.url, params, handler);
        } else {
            client.post(this.url, params, handler);
        }
    }

    private Message fail(String msg) {
        Message message = new Message();
        message.what = FAIL;
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putString("data", "");
        message.setData(data);
        return message;
    }

    private Message parse(String response) {
        Logger.i("MHandler", url + " " + response);
        Message message = new Message();
        Bundle data = new Bundle();
        // This is preset so that a reply without a data field, or a reply that is not JSON, still
        // yields "" for data.
        data.putString("data", "");
        try {
            JSONObject object = new JSONObject(response);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A null value becomes "", and nested objects and arrays become their JSON text.
                // Example: {"code":0,"data":{"a":1}} gives what 0 and data {"a":1}.
                data.putString(key, object.isNull(key) ? "" : object.get(key).toString());
            }
            message.what = object.getInt("code");
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks an integer code, lands here and its msg is
            // replaced by the fixed text. Fields copied before the failure stay in the bundle.
            message.what = FAIL;
            data.putString("msg", "返回参数异常");
        }
        message.setData(data);
        return message;
    }

    private void deliver(Message message) {
        // For a destroyed Activity nothing happens at all, not even the callback.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        String msg = message.getData().getString("msg");
        if (message.what == 0) {
            // Only successful replies are stored, and only when both the preference and the key
            // are given.
            if (share != null && shareKey != null) {
                SharedUtil.commitAESInfo(share, shareKey, message.getData().getString("data"));
            }
        } else if (message.what == LOGIN_LAPSED) {
            Intent intent = new Intent(context, LoginActivity.class);
            // Starting an activity from a context that is not an Activity needs the new-task flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Common.tip(context, msg);
        } else if ((showTip || message.what == FAIL) && msg != null && !msg.isEmpty()) {
            // Error messages are shown only when the caller asked for them, except FAIL messages,
            // which are shown whenever they are non-empty.
            Common.tip(context, msg);
        }
        // The callback runs after the side effects above, including after the login redirect.
        if (callBack != null) {
            callBack.returnMessage(message);
        }
    }
}

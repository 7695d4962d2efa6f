/*
 * Receives the WeChat SDK's callbacks for this app. onCreate and onNewIntent hand the incoming
 * intent to MyApplication.wxApi.handleIntent with this activity as handler, and the SDK then calls
 * onReq or onResp. onResp branches first on the error code and then on the request type. A
 * successful login posts the auth code on the EventBus, and a successful share posts
 * AppCache.keyword. Cancellations show a toast, and the activity finishes after every response.
 */
package com.belbetro.xiaozhenai.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;

import org.simple.eventbus.EventBus;

public class WXEntryActivity extends Base_ResultActivity implements IWXAPIEventHandler {

    /**
     * Starts this app's own launch intent, which the package manager finds by this app's package
     * name; the message argument is not read.
     */
    public void relaunchApp(WXMediaMessage message) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }

    /**
     * A toast with extInfo appears only when the message carries a WXAppExtendObject; any other
     * message, or null, does nothing.
     */
    public void showExtInfo(WXMediaMessage message) {
        if (message != null && message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject appdata = (WXAppExtendObject) message.mediaObject;
            Toast.makeText(this, appdata.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (getIntent() != null) {
                // handleIntent parses the intent and calls back into onReq or onResp on this
                // activity.
                MyApplication.wxApi.handleIntent(getIntent(), this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first created the activity.
        setIntent(intent);
        try {
            MyApplication.wxApi.handleIntent(intent, this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        if (resp instanceof SendAuth.Resp) {
                            String code = ((SendAuth.Resp) resp).code;
                            // Logs only whether a code arrived, never the code itself.
                            LogUtils.info("weixin", "code=" + (code == null || code.equals("") ? "empty" : "received"));
                            if (code == null || code.equals("")) {
                                CommonUtils.showToast(this, "登录失败");
                            } else {
                                // Subscribers registered under the TAG_UNIONID tag receive the
                                // non-empty auth code.
                                EventBus.getDefault().post(code, "TAG_UNIONID");
                            }
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Log.i("weixin", "分享成功");
                        // Share success carries AppCache.keyword to subscribers of
                        // TAG_SHARE_SUCCESS.
                        EventBus.getDefault().post(AppCache.keyword, "TAG_SHARE_SUCCESS");

                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("weixin", "登录或分享发送取消");
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Log.i("weixin", "登录取消了");
                        Toast.makeText(this, "登录取消了", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Log.i("weixin", "分享取消了");
                        Toast.makeText(this, "分享取消了", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            // A denied request is only logged, with no toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("weixin", "发送被拒绝");
                break;
            default:
                Log.i("weixin", "发送返回 errCode " + resp.errCode);
                break;
        }
        // Runs for every error code and type, including the default branches, so the activity
        // closes after each callback.
        finish();
    }

}

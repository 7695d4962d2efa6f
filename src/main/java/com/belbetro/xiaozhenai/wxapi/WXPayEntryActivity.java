/*
 * Receives WeChat's payment result on a screen that shows no layout. onCreate builds the IWXAPI
 * with the app id and hands the launching intent to it, and onNewIntent does the same when the
 * instance is reused. For a handled intent the SDK calls back onResp, which forwards pay responses
 * to WxPayHelper. The screen finishes after any response, or at once when the intent was not
 * handled.
 */
package com.belbetro.xiaozhenai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.pay.WxPayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调页（微信按 包名.wxapi.WXPayEntryActivity 找它），不显示界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent handled now, not the one that first
        // started the screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // 不是微信发来的 intent 时 handleIntent 返回 false，直接关掉
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception ignored) {
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayHelper.onPayResp(this, resp);
        }
        finish();
    }
}

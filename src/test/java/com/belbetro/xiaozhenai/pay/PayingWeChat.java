package com.belbetro.xiaozhenai.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import server.StandInServer;

/**
 * Test-side only: a WeChat app on the device whose user pays. It is installed as WeChat is (its
 * package, certificate and SDK level), takes the pay request the app sends it, lets the server know
 * of the payment (marks the order paid and grants what it bought, in the state), and answers ERR_OK
 * to the app's wxapi.WXPayEntryActivity the way the WeChat app does.
 */
final class PayingWeChat {
    private static final String WX = "com.tencent.mm";

    private PayingWeChat() {
    }

    static void install() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = WX;
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WX;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX + ".plugin.wallet.pay.ui.PayUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Pays the request the app sent to WeChat; returns the app's pay result screen it answered. */
    static Activity pay(StandInServer server, Consumer<JsonObject> grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull(request);
        PayReq req = new PayReq();
        req.fromBundle(request.getExtras());
        synchronized (server.state) {
            JsonObject order = server.state.find("orders", "prepayid", req.prepayId);
            order.addProperty("status", "1");
            grant.accept(order);
        }
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + req.appId;
        args.bundle = answer;
        MMessageActV2.send(app, args);
        return AppRun.followNext(null);
    }
}

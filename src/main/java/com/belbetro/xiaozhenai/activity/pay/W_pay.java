package com.belbetro.xiaozhenai.activity.pay;

import com.belbetro.xiaozhenai.MyApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/** 旧版微信接入: 应用 id 同 MyApplication.WX_APP_ID, msgApi 为登录页创建的微信接口 */
public class W_pay {
    public static final String APP_ID = MyApplication.WX_APP_ID;
    public static IWXAPI msgApi;
}

/*
 * Handles the reply to the phone-and-password login request that UserUtil.login sends, keeping the
 * phone, password and login type that request used. On success it stores the returned ucode in
 * UserSession and then calls UserUtil.fetchMyInfo, which reads that ucode through getUcode, so the
 * order of those two steps matters. For what 10006 with request "1" it offers account recovery in
 * a confirm dialog whose listener reads this object's fields.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Message;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

class LoginCallback implements HttpRequest.ResponseHandler {
    final Activity activity;
    final String phone;
    final String password;
    final int loginType;

    LoginCallback(Activity activity, String phone, String password, int loginType) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
        this.loginType = loginType;
    }

    @Override
    public void onResponse(Message message) {
        BaseBundle bundle = message.getData();
        int what = message.what;
        if (what == 0) {
            PrefsUtil.put(activity, "xza_audiologin", "1");
            MobclickAgent.onProfileSignIn(phone);
            String data = bundle.getString("data");
            try {
                JSONObject jsonObject = new JSONObject(data);
                String ucode = jsonObject.getString("ucode");
                // This must run before fetchMyInfo: getUcode prefers the session value, so the
                // profile request carries this new ucode and not an older stored one.
                UserSession.getInstance().setUcode(ucode);
                UserUtil.fetchMyInfo(activity, password, loginType);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "登录失败");
                e.printStackTrace();
            }
        } else if (what == 10006) {
            String request = bundle.getString("request");
            LogUtils.info("findUser", "request =" + request);
            // Only request "1" opens the recovery dialog; null or any other value goes to
            // handleError, which shows nothing.
            if (request == null || !request.equals("1")) {
                UserUtil.handleError(message, activity);
            } else {
                if (activity != null && !activity.isDestroyed()) {
                    DialogHelper dialogHelper = new DialogHelper(activity);
                    dialogHelper.showConfirmDialog(2, "恢复账号", "取消", "确定", null,
                            "该账号是注销状态，已禁止登陆和删除信息。需要申请恢复使用吗？", new RecoverAccountListener(this));
                }
            }
        } else if (what == 12345) {
            Toast.makeText(activity, "请检查您的网络连接是否正常！", Toast.LENGTH_SHORT).show();
            // After the network toast, only loginType 4 is sent back to the login screen; other
            // types stay on the current screen.
            if (loginType == 4) {
                FormUtils.redirectToLogin(activity);
            }
        }
    }
}

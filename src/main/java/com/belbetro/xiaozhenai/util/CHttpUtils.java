/*
 * Posts a form request through xUtils and reduces the outcome to a success flag plus the parsed
 * JSON body, passed to the subclass's RequestCallBackOk. Set isTip and setShowLoading before
 * calling execute. execute first checks connectivity, optionally shows a FlippingLoadingDialog,
 * adds the user's ucode, resolves the URL through ServerAddress, and posts. The callbacks then
 * dismiss the dialog and map the response's code field: 0 is success, 903 opens LoginActivity, and
 * anything else shows the server's msg. For example, {"code":0} yields true with the object, while
 * {"code":5,"msg":"x"} shows x and yields false with the object.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.library.shenglin.mylibrary.util.FlippingLoadingDialog;
import com.library.shenglin.mylibrary.util.NetUtils;
import com.belbetro.xiaozhenai.activity.LoginActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.ServerAddress;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class CHttpUtils {
    Context context;
    /**
     * Only controls the no-network tip. The cancel, error, server-message and parse tips in the
     * callbacks are always shown.
     */
    Boolean isTip = true;
    /**
     * When true, execute creates and shows a new dialog with loadingTip for each request.
     */
    Boolean isShow = false;
    String loadingTip = "";
    UserInfo userInfo = null;
    UserInfoManage userInfoManage;
    FlippingLoadingDialog LoadingDialog;

    public CHttpUtils(Context context) {
        this.context = context;
        userInfoManage = UserInfoManage.getUserInfoManage(context);
        // Read only once, here. If no user is present at construction, requests from this instance
        // never add ucode.
        userInfo = CommParam.getInstance().getUser();
    }

    public void isTip(Boolean isTip) {
        this.isTip = isTip;
    }

    public void setShowLoading(Boolean isShow, String loadingTip) {
        this.isShow = isShow;
        this.loadingTip = loadingTip;
    }

    public abstract void RequestCallBackOk(Boolean isSuccess, JSONObject resObj);

    public void execute(String url, RequestParams params) {

        final boolean isConn = NetUtils.isConnected(context);
        if (!isConn) {
            // Reports false with null before the tip, the same result a transport error produces.
            RequestCallBackOk(false, null);
            if (isTip) {
                Common.tip(context, "检测不到网络，请检查网络设置", Toast.LENGTH_SHORT);
            }
        } else {
            if (isShow) {
                LoadingDialog = new FlippingLoadingDialog(context, loadingTip);
                LoadingDialog.show();
            }
            if (userInfo != null) {
                params.addBodyParameter("ucode", userInfo.getUcode());
            }
            // Sets the URI here, replacing any value already set on params.
            params.setUri(ServerAddress.resolve(url));
            // Asynchronous: execute returns at once, and RequestCallBackOk is invoked later from
            // one of these callbacks.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    RequestCallBackOk(false, null);
                    if (LoadingDialog != null) {
                        LoadingDialog.dismiss();
                    }
                    Common.tip(context, "取消成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    RequestCallBackOk(false, null);
                    if (LoadingDialog != null) {
                        LoadingDialog.dismiss();
                    }
                    Common.tip(context, "网络太慢，请重试", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFinished() {

                }


                @Override
                public void onSuccess(String result) {
                    if (LoadingDialog != null) {
                        LoadingDialog.dismiss();
                    }
                    Logger.i("CHttpUtils", "CHttpUtils:" + result);
                    JSONObject resObj;
                    try {
                        resObj = new JSONObject(result);
                        int code;
                        // getInt throws JSONException when code is missing or not convertible to a
                        // number, which lands in the catch below.
                        code = resObj.getInt("code");
                        if (code == 0) {
                            RequestCallBackOk(true, resObj);
                        } else if (code == 903) {
                            // 登录失效，跳转登录页
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Starts the login screen for code 903, then still reports false with
                            // the response body.
                            context.startActivity(intent);
                            // If msg is absent, getString throws after LoginActivity has started,
                            // and the catch reports false with null instead of the body.
                            Common.tip(context, resObj.getString("msg"), Toast.LENGTH_SHORT);
                            RequestCallBackOk(false, resObj);
                        } else {
                            Common.tip(context, resObj.getString("msg"), Toast.LENGTH_SHORT);
                            RequestCallBackOk(false, resObj);
                        }
                    } catch (JSONException e) {
                        // Invalid JSON also yields false with null, so a null body never
                        // accompanies success.
                        RequestCallBackOk(false, null);
                        Common.tip(context, "返回参数异常", Toast.LENGTH_SHORT);
                    }
                }
            });
        }

    }


}

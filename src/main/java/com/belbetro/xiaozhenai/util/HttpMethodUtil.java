/*
 * Static helpers that send HTTP requests to the backend through MHandler and handle the reply in a
 * DataCallBack, acting only when message.what is 0. Results are passed on through EventBus string
 * tags and through HelperUtil.saveUserInfo into the user_share preferences. The verification-code
 * flow needs two requests in order: the first fetches a sign for a random value, and the second
 * sends the code request carrying that value and sign. After a successful edit, the profile is
 * fetched again. The editing helpers read the user code through getCode, which falls back to
 * stored preferences.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;

import java.security.SecureRandom;

import org.simple.eventbus.EventBus;

public class HttpMethodUtil {

    /**
     * Step one of the code flow: sends a random value to the sign endpoint. On success it calls
     * the six-argument overload with the returned sign; on any other result the flow stops
     * silently.
     */
    public static void method_getverifyCode(Activity context, String mobile, String yanzheng, boolean ismodify) {
        String data = "" + getrandom();
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.put("data", data);
        final Dialog dialog = DialogUtil.loadingDialog(context, null, false);
        MHandler handler = new MHandler(context, "https://www.matchapp.example/api.php/Rsa/get_Sign",
            SubmitParams, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                // Dismissed before the switch, so the loading dialog closes on failure as well as
                // on success.
                dialog.dismiss();
                switch (message.what) {
                    case 0: {
                        String info = message.getData().getString("data");
                        Logger.i("infoinfo", "info=" + info);
                        // Reuses the captured data string, so the signing request and the code
                        // request carry the same value; the reply's data field becomes the sign.
                        method_getverifyCode(context, mobile, data, info, yanzheng, ismodify);
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * Step two: sends the phone, the value and its sign from step one, plus the yanzheng argument.
     * The caller chooses which endpoint receives it.
     */
    public static void method_getverifyCode(Activity context, String tel, String data, String sign, String yanzheng, boolean ismodify) {
        final Dialog dialog = DialogUtil.loadingDialog(context, null, false);
        RequestParams params = new RequestParams();
        params.add("phone", tel);
        params.add("data", data);
        params.add("sign", sign);
        params.add("xza", "1");
        params.add("yanzheng", yanzheng);
        String method = "https://www.matchapp.example/api.php/Regist/new_code";
        // When ismodify is true, the request goes to the password-code endpoint instead of the
        // registration one.
        if (ismodify) {
            method = "https://www.matchapp.example/api.php/Userinfo/new_password_code";
        }
        MHandler handler = new MHandler(context,
            method, params, false, null, null, true, false,
            new MHandler.DataCallBack() {

                @Override
                public void returnMessage(Message message) {
                    dialog.dismiss();
                    switch (message.what) {
                        case 0:
                            // Only success posts "suc" under TAG_TIMELIMIT; a failed request posts
                            // nothing, so subscribers hear only about codes that were sent.
                            EventBus.getDefault().post("suc", "TAG_TIMELIMIT");
                            break;

                        default:
                            break;
                    }
                }
            }
        );
    }

    /**
     * Returns a value from 1000 to 10999 inclusive: nextInt(10000) yields 0 through 9999, then
     * 1000 is added, e.g. 0 becomes 1000 and 9999 becomes 10999.
     */
    public static int getrandom() {
        int randomNumber = 0;
        // 确定取随机数的范围
        SecureRandom r = new SecureRandom();
        randomNumber = r.nextInt(10000) + 1000;
        return randomNumber;
    }

    /**
     * Fetches the current user's profile and, on success with a non-empty payload, stores it
     * through HelperUtil.saveUserInfo. It posts no event, so callers cannot tell when the save
     * finishes.
     */
    public static void method_getUserInfo(Context context) {
        RequestParams params = new RequestParams();
        SharedPreferences user_share = context.getSharedPreferences("user_share", Context.MODE_PRIVATE);
        params.add("ucode", CommParam.getInstance().getUid());
        // Marks the loopj request body as repeatable so the library can resend it if it retries
        // the request.
        params.setHttpEntityIsRepeatable(true);
        MHandler mH = new MHandler(context, "https://www.matchapp.example/api.php/userinfo/my", params, false,
            user_share, "user_detail", false, false, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                switch (message.what) {

                    case 0: {
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            String data = bundle.getString("data");
                            Logger.i("my", "获取用户基本信息data =" + data);
                            if (!data.equals("")) {
                                SharedPreferences user_share = context.getSharedPreferences("user_share", Context.MODE_PRIVATE);
                                HelperUtil.saveUserInfo(context, user_share, "", data);
                            }

                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same fetch and save as method_getUserInfo, but after saving it also posts "suc" under
     * TAG_EXAMINE. That event fires only when the payload is non-empty.
     */
    public static void method_getUserInfo1(Context context) {
        RequestParams params = new RequestParams();
        SharedPreferences user_share = context.getSharedPreferences("user_share", Context.MODE_PRIVATE);
        params.add("ucode", CommParam.getInstance().getUid());
        params.setHttpEntityIsRepeatable(true);
        MHandler mH = new MHandler(context, "https://www.matchapp.example/api.php/userinfo/my", params, false,
            user_share, "user_detail", false, false, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                switch (message.what) {

                    case 0: {
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            String data = bundle.getString("data");
                            Logger.i("xiaoxi", "my=" + data);
                            if (!data.equals("")) {
                                SharedPreferences user_share = context.getSharedPreferences("user_share", Context.MODE_PRIVATE);
                                HelperUtil.saveUserInfo(context, user_share, "", data);
                                EventBus.getDefault().post("suc", "TAG_EXAMINE");
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns the cached user code from CommParam. When that is null, it reads the encrypted
     * current_code entry from user_share and caches it back into CommParam for later calls. If the
     * stored entry is empty, the result stays null.
     */
    public static String getCode(Context context) {
        String code = CommParam.getInstance().getUid();

        if (code == null) {
            SharedPreferences sharedPreferences = context
                .getSharedPreferences("user_share", Context.MODE_PRIVATE);
            String detail = SharedUtil.getAESInfo(sharedPreferences, "current_code");
            if (!detail.equals("")) {
                code = detail;
                CommParam.getInstance().setUid(code);
            }
        }
        return code;
    }

    /**
     * Sends one named field and its value to the resource edit endpoint for the current user code.
     * On success it refreshes the profile and posts an update_info event.
     */
    public static void method_editResource(Context context, final String paramsname, final String paramsvalue) {

        Logger.i("expand6", "未填写222222222222");
        RequestParams params = new RequestParams();
        String methodurl = "https://www.matchapp.example/api.php/Resources/edit_open_phone";
        params.put("ucode", getCode(context));
        params.put(paramsname, paramsvalue);

        MHandler mH = new MHandler(context, methodurl, params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {

                    case 0:
                        String data = message.getData().getString("data");
                        method_getUserInfo(context);

                        Bundle bundle = new Bundle();
                        bundle.putString("tag", paramsname);
                        // Unlike chulishuju, the event here carries the server's reply data, not
                        // the value that was sent.
                        bundle.putString("data", data);
                        EventBus.getDefault().post(bundle, "update_info");

                        break;


                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends one named profile field and its value. The reply handling lives in chulishuju, which
     * is shared with the two-field variant.
     */
    public static void method_editUserInfo(final Context context, final String paramsname, final String paramsvalue) {
        RequestParams params = new RequestParams();

        String methodurl = "https://www.matchapp.example/api.php/userinfo/edit_info";
        params.put(paramsname, paramsvalue);
        params.add("ucode", getCode(context));
        Logger.i("shuju", "params=" + params.toString());
        MHandler mH = new MHandler(context, methodurl, params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                chulishuju(message, context, paramsname, paramsvalue);
            }
        });
    }

    /**
     * Sends two profile fields in one request, but only the first name and value reach chulishuju.
     * The update_info event therefore reports only paramsname.
     */
    public static void method_editUserInfo1(final Context context, final String paramsname,
                                            final String paramsvalue, final String paramsname1, final String paramsvalue1) {
        RequestParams params = new RequestParams();

        String methodurl = "https://www.matchapp.example/api.php/userinfo/edit_info";
        params.put(paramsname, paramsvalue);
        params.put(paramsname1, paramsvalue1);
        params.add("ucode", getCode(context));
        MHandler mH = new MHandler(context, methodurl, params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                chulishuju(message, context, paramsname, paramsvalue);
            }
        });
    }

    /**
     * On success, the server reply is only logged. The profile is then refreshed asynchronously,
     * and update_info is posted with the field name as tag and the sent value as data. Listeners
     * may see this event before the refreshed profile has been saved.
     */
    private static void chulishuju(Message message, Context context, final String paramsname, final String paramsvalue) {
        switch (message.what) {

            case 0:
                String data = message.getData().getString("data");
                Logger.i("shuju", "shujudata=" + data);
                method_getUserInfo(context);
                Bundle bundle = new Bundle();
                bundle.putString("tag", paramsname);
                bundle.putString("data", paramsvalue);
                EventBus.getDefault().post(bundle, "update_info");

                break;


            default:
                break;
        }
    }

    /**
     * Sends a request to remove the record f_uid from the user's collection. On success it tells
     * listeners to refresh through fresh_collect and shows a confirmation tip.
     */
    public static void collection_delete(final Activity mContext, final String f_uid) {
        final Dialog dialog = DialogUtil.loadingDialog(mContext, null, false);
        RequestParams params = new RequestParams();
        params.add("rid", f_uid);
        params.add("ucode", CommParam.getInstance().getUid());
        MHandler handler = new MHandler(mContext, "https://www.matchapp.example/api.php/Resources/collection_del",
            params, false, null, null, true, false, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                // The dialog is closed before the result is checked, so it goes away whether or
                // not the removal succeeded.
                if (dialog != null) {
                    dialog.dismiss();
                }
                switch (message.what) {
                    case 0:
                        // The event is posted before the tip is shown; on failure neither happens.
                        EventBus.getDefault().post("suc", "fresh_collect");
                        Common.tip(mContext, "成功取消喜欢");
                        break;

                    default:
                        break;
                }
            }
        });
    }
}

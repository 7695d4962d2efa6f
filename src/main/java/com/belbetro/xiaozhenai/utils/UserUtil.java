/*
 * Static helpers that send the app's account, profile, upload, messaging and payment requests
 * through HttpRequest and act on each reply in a ResponseHandler that branches on message.what,
 * where 0 takes the result path. Most requests carry the ucode from getUcode, which prefers
 * UserSession and falls back to stored preferences, so the login paths set the session ucode
 * before they call fetchMyInfo. fetchMyInfo is the hub after login and after most edits: it caches
 * the profile in UserSession and in preferences, then posts TAG_LOGINFRESH with a login type.
 * Several static flags block a second request of one kind while the first is pending, and
 * uploadedImageUrls holds the state of one multi-image upload. Results reach callers through
 * callbacks, EventBus tags or started activities.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.adapter.base.Interesting_BJ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_ZC;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.Hobbys;
import com.belbetro.xiaozhenai.entity.Interesting_Title;
import com.belbetro.xiaozhenai.entity.NoVip;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.SongHua;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.ZhenXinHua;
import com.belbetro.xiaozhenai.pay.AlipayHelper;
import com.belbetro.xiaozhenai.pay.WxPayHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class UserUtil {
    /**
     * sendSms clears this before a send starts. It is set again when the phone check fails, or
     * when the verification dialog returns or is cancelled; while it is false, further sendSms
     * calls return at once.
     */
    static boolean smsSendEnabled = true;

    /**
     * Re-entry point for the next upload in a batch. It forwards unchanged to uploadImageBatch and
     * does not reset uploadedImageUrls, so the URLs collected so far are kept.
     */
    static void continueImageUpload(final Activity activity, final ArrayList<Uri> paths, final String type, final StringCallback resultListener) {
        uploadImageBatch(activity, paths, type, resultListener);
    }

    private static void ignoreMessage(Message message, Context context) {

    }

    /**
     * Passes straight to ignoreMessage, whose body is empty, so every error path that calls this
     * shows nothing to the user.
     */
    static void handleError(Message message, Context context) {
        ignoreMessage(message, context);
    }

    /**
     * Toasts the reply's "msg" even when it is null or empty; showOptionalMessage is the variant
     * that skips those two cases.
     */
    static void showMessage(Message message, Context context) {
        showMessageToast(message, context);
    }

    private static void showMessageToast(Message message, Context context) {
        Bundle bundle = message.getData();
        String info = bundle.getString("msg");
        ToastUtil.showToast(context, info);
    }

    static void showOptionalMessage(Message message, Context context) {
        showOptionalMessageToast(message, context);
    }

    private static void showOptionalMessageToast(Message message, Context context) {
        Bundle bundle = message.getData();
        String info = bundle.getString("msg");

        if (info != null && !info.equals("")) {
            ToastUtil.showToast(context, info);
        }
    }

    /**
     * Tells the server about the sign-out and ignores the reply; unlike logOff, it clears no local
     * state.
     */
    public static void logout(Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        new HttpRequest(activity, "https://api.example/login_out",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                    }
                });
    }

    /**
     * Closes the account on the server. Local state is torn down only when what is 0, and any
     * exception during that teardown is swallowed, so later steps can be skipped silently.
     */
    public static void logOff(final Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        new HttpRequest(activity, "https://api.example/logOff",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        if (message.what == 0) {
                            try {
                                MobclickAgent.onProfileSignOff();
                                PrefsUtil.clear(activity);
                                // Posted before logout, so subscribers get the unregister
                                // event before the screen changes.
                                EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
                                FormUtils.logout(activity, true);
                                // This is written after PrefsUtil.clear, so the flag survives the
                                // wipe.
                                PrefsUtil.put(activity, "xza_yinsixieyi", "1");
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Passes type "" and no callback, so on success checkMessageStatus opens the chat instead of
     * taking the "1" path.
     */
    public static void checkMessage(Activity activity, View view, String uid, String logo, String name) {
        checkMessageStatus(activity, view, uid, logo, name, "", null);
    }

    /**
     * isMine picks the parameter name: true sends code as "code", false sends it as "unionid". In
     * either case, the same code value becomes the analytics sign-in id on success.
     */
    public static void wxLogin(Activity activity, String code, boolean isMine) {
        RequestParams requestParams = new RequestParams();
        if (isMine) {
            requestParams.add("code", code);

        } else {
            requestParams.add("unionid", code);
        }

        new HttpRequest(activity, "https://api.example/wxLogin",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        Bundle bundle = message.getData();
                        int what = message.what;
                        if (what == 0) {
                            MobclickAgent.onProfileSignIn(code);
                            String dataStr = bundle.getString("data");
                            try {
                                JSONObject jsonObject = new JSONObject(dataStr);
                                String ucode = jsonObject.getString("ucode");
                                // Set before fetchMyInfo, so getUcode picks up the new session
                                // ucode for the profile request.
                                UserSession.getInstance().setUcode(ucode);
                                // The reply's unionid is kept as base_unionid. A missing key makes
                                // getString throw, and the flow ends in the login-failure toast
                                // below.
                                String unionid = new JSONObject(dataStr).getString("unionid");
                                PrefsUtil.put(activity, "base_unionid", unionid);
                                // The empty password means fetchMyInfo stores no password, and
                                // loginType 1 is forwarded to the TAG_LOGINFRESH event it posts.
                                fetchMyInfo(activity, "", 1);
                            } catch (Exception e) {
                                ToastUtil.showToast(activity, "登录失败");
                                e.printStackTrace();
                            }
                        } else if (what == 10006) {
                            String request = bundle.getString("request");
                            LogUtils.info("findUser", "request =" + request);
                            // Unlike LoginCallback, any request other than null or "0" opens
                            // recovery, and the request value itself is later used as the unionid.
                            if (request == null || request.equals("0")) {

                            } else {

                                if (activity != null && !activity.isDestroyed()) {
                                    DialogHelper dialogHelper = new DialogHelper(activity);

                                    dialogHelper.showConfirmDialog(2, "恢复账号", "取消", "确定", null,
                                            "该账号是注销状态，已禁止登陆和删除信息。需要申请恢复使用吗？", new DialogHelper.DialogClickListener() {
                                                @Override
                                                public void onClick(int type) {
                                                    if (type == 2) {
                                                        PrefsUtil.put(activity, "base_unionid", request);
                                                        // hasUnionId is true here, so request is sent as
                                                        // "code" with no password.
                                                        recoverAccount(activity, request, "", true);
                                                    }
                                                }
                                            });
                                }
                            }
                        } else if (what == 12345) {
                            // This path shows no toast; the user is sent straight back to login.
                            FormUtils.redirectToLogin(activity);
                        }
                    }
                });
    }

    /**
     * hasUnionId true sends unionidOrPhone as "code". false sends unionidOrPhone as "phone" and
     * password as "password". The result goes to handleError, so nothing is shown either way.
     */
    public static void recoverAccount(final Activity activity, String unionidOrPhone, String password, boolean hasUnionId) {


        RequestParams requestParams = new RequestParams();
        if (hasUnionId) {
            requestParams.add("code", unionidOrPhone);
        } else {
            requestParams.add("phone", unionidOrPhone);
            requestParams.add("password", password);
        }
        new HttpRequest(activity, "https://api.example/recoverAccount", requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        handleError(message, activity);
                    }
                });
    }

    /**
     * Sends phone and password. LoginCallback keeps both, plus type, so its success and recovery
     * paths can reuse them.
     */
    public static void login(final Activity activity, String phone, String pwd, final int type) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("phone", phone);
        requestParams.add("password", pwd);

        new HttpRequest(activity, "https://api.example/login", requestParams, new LoginCallback(activity, phone, pwd, type));
    }

    public static void register(Activity activity, String phone, String password, String code) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", phone);
        requestParams.put("password", password);
        requestParams.put("code", code);

        new HttpRequest(activity, "https://api.example/signUp",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        Bundle bundle = message.getData();
                        int what = message.what;
                        if (what == 0) {
                            // Success path: mark xza_audiologin, record sign-in, store ucode, then
                            // fetch the profile. password goes to fetchMyInfo so it is saved
                            // encrypted, and loginType 3 is forwarded.
                            PrefsUtil.put(activity, "xza_audiologin", "1");
                            MobclickAgent.onProfileSignIn(phone);
                            String data = bundle.getString("data");
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String ucode = jsonObject.getString("ucode");
                                UserSession.getInstance().setUcode(ucode);
                                fetchMyInfo(activity, password, 3);

                            } catch (Exception e) {
                                // A bad reply is only logged: no toast is shown and fetchMyInfo is
                                // not called.
                                e.printStackTrace();
                            }
                        } else {
                            handleError(message, activity);
                        }
                    }
                });
    }

    /**
     * Links the account given by unionid to the current ucode. If needRefresh is true, the profile
     * reload starts before TAG_UNIONID_SHOUQUAN is posted; a failure toasts "msg" only when it is
     * non-empty.
     */
    public static void wxEmpower(Activity activity, String unionid, boolean needRefresh) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("code", unionid);

        new HttpRequest(activity, "https://api.example/wxEmpower", requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            if (needRefresh) {
                                loadMyInfo(activity);
                            }
                            EventBus.getDefault().post("", "TAG_UNIONID_SHOUQUAN");
                        } else {
                            Bundle bundle = message.getData();
                            String info = bundle.getString("msg");
                            if (!(info == null || info.equals(""))) {
                                ToastUtil.showToast(activity, info);
                            }
                        }
                    }
                });
    }

    /**
     * params is sent as given and this method adds no ucode, so the caller must build the full
     * set. Only success is handled, by reloading the profile.
     */
    public static void bindPhone(final Activity activity, RequestParams requestParams) {


        new HttpRequest(activity, "https://api.example/bindPhone", requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            loadMyInfo(activity);

                        }
                    }
                });
    }

    /**
     * Shows a loading dialog and sends the file with the ucode and type. The reply dismisses the
     * dialog first, inside a try, so an exception from dismiss does not stop the rest of the
     * handler.
     */
    public static void uploadImage(final Activity activity, File imgSrcUri, String type) {
        final Dialog loadingDialog = DialogHelper.showLoadingDialog(activity, null,false);
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));

        try {
            requestParams.put("image", imgSrcUri);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        requestParams.add("type", type);

        new HttpRequest(activity, "https://api.example/upImg",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        int what = message.what;
                        if (what == 0) {
                            Bundle bundle = message.getData();
                            String data = bundle.getString("data");
                            // The text "null" is rejected as well as null and empty, so only a
                            // real value reaches TAG_TOUXIANGXUANZE subscribers.
                            if (data != null && !data.equals("") && !data.equals("null")) {
                                EventBus.getDefault().post(data, "TAG_TOUXIANGXUANZE");
                            }
                            try {
                                // The local file is deleted only after a successful upload; on
                                // failure it is kept.
                                imgSrcUri.delete();
                            } catch (Exception e) {
                            }
                            showOptionalMessage(message, activity);
                        } else {
                            handleError(message, activity);
                        }
                    }
                });


    }

    /**
     * Uploads paths one at a time. Each head is compressed (300 is passed to getCompressedFile),
     * sent, and removed from the caller's list on success, so the list is empty when the chain
     * ends. URLs build up in the static uploadedImageUrls, so only one batch may run at a time. An
     * empty list does nothing and never calls resultListener. An unreadable file shows a toast and
     * reports "0", as a failed upload does.
     */
    private static void uploadImageBatch(final Activity activity, final ArrayList<Uri> paths, final String type, final StringCallback resultListener) {
        if (paths.size() > 0) {
            Uri path = paths.get(0);
            // Compression runs on the calling thread, once for each head of the list, before its
            // request is built.
            File imgSrcUri = ImageUtils.getCompressedFile(activity, path, 300);

            RequestParams requestParams = new RequestParams();
            try {
                requestParams.add("ucode", getUcode(activity));
                requestParams.put("image", imgSrcUri);
                requestParams.add("type", type);

            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
                ToastUtil.showToast(activity, "图片文件异常，请重新选择后再试");
                resultListener.onResult("0");
                return;
            }

            new HttpRequest(activity, "https://api.example/upImg",
                    requestParams,
                    new HttpRequest.ResponseHandler() {
                        @Override
                        public void onResponse(Message message) {
                            int what = message.what;
                            if (what == 0) {

                                String url = message.getData().getString("data");

                                if (url != null && !url.equals("") && !url.equals("null")) {
                                    // Each URL is appended with a leading comma. For uploads that
                                    // return a then b, the field goes from "" to ",a" to ",a,b",
                                    // and replaceFirst below strips the first comma to give "a,b".
                                    uploadedImageUrls += "," + url;

                                }
                                // The head is removed only here, so after a failure the failed
                                // path and the rest stay in the caller's list.
                                paths.remove(0);
                                if (paths.size() > 0) {
                                    continueImageUpload(activity, paths, type, resultListener);
                                } else {
                                    uploadedImageUrls = uploadedImageUrls.replaceFirst(",", "");

                                    resultListener.onResult(uploadedImageUrls);
                                }
                                showOptionalMessage(message, activity);
                            } else {
                                // A failure ends the chain: the remaining paths are not tried, and
                                // the URLs collected so far are not reported.
                                resultListener.onResult("0");
                                handleError(message, activity);
                            }
                        }
                    });
        }
    }

    /**
     * Entry point for a batch. It resets the shared uploadedImageUrls before the first upload,
     * which continueImageUpload does not do.
     */
    public static void uploadImages(final Activity activity, final ArrayList<Uri> paths, final String type, final StringCallback resultListener) {

        uploadedImageUrls = "";


        uploadImageBatch(activity, paths, type, resultListener);

    }

    /**
     * type picks the SMS endpoint and the success event. 4 and 3 each select their own endpoint,
     * and any other value uses the default. On success, type 1 posts TAG_YANSHENGMACHENGGONG and
     * every other type posts TAG_TIMESTART.
     */
    public static void sendSms(final Activity activity, final String phoneNum, final int type) {
        // Re-entry guard: a second call while a verification dialog is open returns without doing
        // anything.
        if (smsSendEnabled) {
            smsSendEnabled = false;
        } else {
            return;
        }


        // Only the length is checked, so any 11 characters pass. A failure restores the flag, so
        // the user can try again.
        if (phoneNum.length() != 11) {

            ToastUtil.showToast(activity, "请输入正确手机号码");
            smsSendEnabled = true;
            return;
        }

        DialogHelper.showVerifyCodeDialog(activity, phoneNum, new StringResultListener() {
            @Override
            public void onResult(final String yanzheng) {
                // The flag is restored as soon as the dialog returns, before the network steps, so
                // it does not guard the two requests that follow.
                smsSendEnabled = true;
                // data is a random number from randomCode. The same value goes to the signing
                // request and, with the returned sign, to the SMS request.
                String data = UserUtil.randomCode() + "";
                RequestParams requestParams = new RequestParams();
                requestParams.put("data", data);

                new HttpRequest(activity, "https://api.example/get_Sign", requestParams,
                        new HttpRequest.ResponseHandler() {
                            @Override
                            public void onResponse(Message message) {
                                int what = message.what;
                                if (what == 0) {
                                    // The second request needs the sign from this reply, so a
                                    // failed signing request ends the flow with no message.
                                    String sign = message.getData().getString("data");
                                    LogUtils.info("infoinfo", "sign=" + sign);
                                    RequestParams requestParams1 = new RequestParams();


                                    requestParams1.add("phone", phoneNum);
                                    requestParams1.put("data", data);
                                    requestParams1.put("yanzheng", yanzheng);
                                    requestParams1.put("sign", sign);

                                    String url = "https://api.example/smsMsg";
                                    if (type == 4) {
                                        url = "https://api.example/smsEditAccountPhone";
                                    } else if (type == 3) {
                                        url = "https://api.example/forgetSms";
                                    }
                                    new HttpRequest(activity, url, requestParams1, new HttpRequest.ResponseHandler() {
                                        @Override
                                        public void onResponse(Message message) {
                                            int what = message.what;
                                            if (what == 0) {
                                                if (type == 1) {
                                                    EventBus.getDefault().post("", "TAG_YANSHENGMACHENGGONG");

                                                } else {
                                                    EventBus.getDefault().post("", "TAG_TIMESTART");
                                                }

                                            }
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                smsSendEnabled = true;
            }
        });
    }

    /**
     * On success the profile is reloaded; failures go to handleError.
     */
    public static void setHomeIndex(final Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));


        new HttpRequest(activity, "https://api.example/setIndex", requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                int what = message.what;
                if (what == 0) {
                    loadMyInfo(activity);
                } else {
                    handleError(message, activity);
                }
            }
        });
    }

    public static boolean isWxInstalled(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(MyApplication.WX_APP_ID);
        final boolean isWXAppInstalled = api.isWXAppInstalled();
        final int wxSdkVersion = api.getWXAppSupportAPI();
        // Both conditions must hold: an installed app whose reported API level is below this
        // constant counts as not installed.
        final boolean isSupportPay = wxSdkVersion >= 0x22000001;

        return isWXAppInstalled && isSupportPay;
    }


    /**
     * Profile refresh with no password to store and loginType 0.
     */
    public static void loadMyInfo(final Activity activity) {

        fetchMyInfo(activity, "", 0);
    }

    /**
     * loginType is not sent to the server; it only travels to the TAG_LOGINFRESH event. Callers
     * here pass 0 for a plain refresh, 1 after wxLogin, 3 after register, 5 or 6 after
     * editResources, and the caller's own type after a phone login.
     */
    public static void fetchMyInfo(final Activity activity, final String password, final int loginType) {
        final RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        String channelName = AnalyticsConfig.getChannel(activity);
        LogUtils.info("channelName", "channelName=" + channelName);
        // The analytics channel name is sent as "canal".
        requestParams.add("canal", channelName);

        new HttpRequest(activity, "https://api.example/my",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            String dataStr = message.getData().getString("data");
                            if (!(dataStr == null || dataStr.equals(""))
                            ) {
                                final SharedPreferences preferences = activity.getSharedPreferences("user_share_xiaozhenai", activity.MODE_PRIVATE);


                                // The raw JSON is stored in plain preferences before it is parsed
                                // into UserSession; getUserInfo falls back to this copy.
                                PrefsUtil.put(activity, "xza_userInfo", dataStr);
                                UserInfo userInfo = new Gson().fromJson(dataStr, UserInfo.class);


                                UserSession.getInstance().setUserInfo(userInfo);
                                // The returned ucode becomes the stored value that getUcode falls
                                // back to when the session has none.
                                PrefsUtil.put(activity, "xza_ucode", userInfo.getUcode());

                                // The encrypted writes run on a new thread, so TAG_LOGINFRESH is
                                // posted only after they finish, and from that thread, not from
                                // the caller's.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the phone differs from the stored current_username,
                                        // every entry is cleared before the new username is saved.
                                        // This way the previous password and detail do not stay
                                        // next to the new account.
                                        if (!SharedPrefsUtil.getDecrypted(preferences, "current_username").equals(userInfo.getPhone())) {
                                            SharedPrefsUtil.clearAll(preferences);

                                            SharedPrefsUtil.putEncrypted(preferences, "current_username", userInfo.getPhone());
                                        }

                                        // An empty password leaves any stored current_pwd
                                        // untouched; loadMyInfo and the other refreshes pass "".
                                        if (!(password == null || password.equals(""))) {
                                            SharedPrefsUtil.putEncrypted(preferences, "current_pwd", password);
                                        }


                                        SharedPrefsUtil.putEncrypted(preferences, "user_detail", dataStr);
                                        LogUtils.info("LocalClassName", "LocalClassName=" + activity.getLocalClassName());
                                        // loginType is posted as text; for example, "3" after
                                        // register.
                                        EventBus.getDefault().post("" + loginType, "TAG_LOGINFRESH");
                                    }
                                }).start();


                            }
                        } else {
                            handleError(message, activity);
                        }
                    }
                });
    }

    /**
     * Uses the session ucode when it is non-null and non-empty, and otherwise the stored
     * xza_ucode, with "" as the default when neither exists.
     */
    public static String getUcode(Context context) {

        String storedUcode = UserSession.getInstance().getUcode();
        if (storedUcode != null && !storedUcode.equals("")) {
            return storedUcode;
        } else {
            return PrefsUtil.get(context, "xza_ucode", "").toString();
        }
    }

    /**
     * Refreshes only the session profile and stores the JSON under jdx_userInfo. Unlike
     * fetchMyInfo, it sends no channel, writes no encrypted copy and posts no event; getUserInfo
     * here reads xza_userInfo, not this key.
     */
    public static void cacheMyInfo(final Activity activity) {
        RequestParams requestParams = new RequestParams();
        final SharedPreferences preferences = activity.getSharedPreferences("user_share_xiaozhenai", activity.MODE_PRIVATE);
        requestParams.add("ucode", getUcode(activity));
        new HttpRequest(activity, "https://api.example/my",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            String dataStr = message.getData().getString("data");
                            if (!(dataStr == null || dataStr.equals(""))

                            ) {
                                UserInfo userInfo = new Gson().fromJson(dataStr, UserInfo.class);
                                UserSession.getInstance().setUserInfo(userInfo);
                                PrefsUtil.put(activity, "jdx_userInfo", dataStr);
                            }
                        }
                    }
                });
    }

    /**
     * Lookup order: UserSession, then the encrypted user_detail, then the plain xza_userInfo copy,
     * and last a placeholder. Each profile found in storage is put back into UserSession, so later
     * calls return it directly.
     */
    public static UserInfo getUserInfo(Context context) {

        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        if (userInfo == null) {

            //get user info from shared preferences
            final SharedPreferences preferences = context.getSharedPreferences("user_share_xiaozhenai", Context.MODE_PRIVATE);


            String dataStr = SharedPrefsUtil.getDecrypted(preferences, "user_detail");
            if (!dataStr.equals("")) {
                try {

                    userInfo = new Gson().fromJson(dataStr, UserInfo.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (userInfo != null) {
                    UserSession.getInstance().setUserInfo(userInfo);
                }
            }

        }

        if (userInfo == null) {


            String dataStr = (String) PrefsUtil.get(context, "xza_userInfo", "");
            if (dataStr != null) {


                // This parse is not wrapped in a try, so a JsonSyntaxException from it reaches the
                // caller.
                userInfo = new Gson().fromJson(dataStr, UserInfo.class);

                UserSession.getInstance().setUserInfo(userInfo);
            }

        }

        if (userInfo == null) {


            // The placeholder has uid "-1" and a VeryLikesTotal of 0. It is not stored in
            // UserSession, so each call without data builds a new one and tries storage again.
            userInfo = new UserInfo();
            userInfo.setUid("-1");
            userInfo.setVeryLikesTotal(0);
            return userInfo;
        }

        return userInfo;
    }

    /**
     * Reports with only the ucode and ignores the reply.
     */
    public static void reportMediaTime(final Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));

        new HttpRequest(activity, "https://api.example/mediaTime", requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                    }
                });
    }

    /**
     * Sends only the ucode and ignores the reply, whatever its code.
     */
    public static void pushGifMessage(final Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));

        new HttpRequest(activity, "https://api.example/pushGifMsg", requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                    }
                });
    }

    /**
     * Goes through editResources with no view and a label other than the one that forces a toast.
     * Success therefore shows no message and refreshes the profile with loginType 5, or 6 when
     * params holds age.
     */
    public static void uploadHeadImage(Activity activity, RequestParams requestParams) {

        editResources(activity, requestParams, null, "上传头像");
    }

    /**
     * Set while a noticeChat request is pending. Calls made in that time return without calling
     * back, and only a reply clears the flag.
     */
    static boolean noticeChatBusy = false;

    /**
     * resultListener gets "" on success and the server "msg" otherwise, which can be null. A null
     * mid is sent as the text "null".
     */
    public static void sendNoticeChat(final Activity activity, int type, int selected, final String uid, String mid, final StringCallback resultListener) {
        if (noticeChatBusy) {
            return;
        } else {
            noticeChatBusy = true;

        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("type", type + "");
        requestParams.add("uid", "" + uid);
        requestParams.add("selected", selected + "");
        requestParams.add("mid", mid + "");


        new HttpRequest(activity, "https://api.example/noticeChat",
                requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                // Cleared before the callback runs, so the callback may start another noticeChat.
                noticeChatBusy = false;
                Bundle bundle = message.getData();

                int what = message.what;
                if (what == 0) {
                    resultListener.onResult("");
                } else {
                    String msg = bundle.getString("msg");
                    resultListener.onResult(msg);


                }
            }
        });
    }

    /**
     * Guards openVipPage the same way: a call while a CommodityList request is pending returns at
     * once.
     */
    static boolean commodityListBusy = false;

    /**
     * type 1 and version 2 are fixed. On success with non-empty data, the VIP screen starts with
     * the reply's data and params as extras; any other reply opens nothing.
     */
    public static void openVipPage(final Activity activity) {

        if (commodityListBusy) {
            return;
        } else {
            commodityListBusy = true;
        }

        RequestParams requestParams = new RequestParams();

        requestParams.add("ucode", getUcode(activity));
        requestParams.add("type", "1");
        requestParams.add("version", "2");

        new HttpRequest(activity, "https://api.example/CommodityList",
                requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                // Cleared before the data checks, so a failed or empty reply still allows the next
                // call.
                commodityListBusy = false;
                Bundle bundle = message.getData();
                int i = message.what;
                if (i == 0) {
                    String data = bundle.getString("data");
                    String params = bundle.getString("params");
                    if (!data.equals("")) {
                        Intent intent = new Intent(activity, Mine_VipActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("params", params);
                        activity.startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * The callback gets only message.what as text, for example "0", and no data from the reply.
     */
    public static void openWx(final Activity activity, String uid, final ResultCallback callback) {
        RequestParams requestParams = new RequestParams();

        requestParams.add("ucode", getUcode(activity));
        requestParams.add("uid", uid);

        new HttpRequest(activity, "https://api.example/openWx",
                requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {

                callback.onResult(message.what + "");
            }
        });
    }

    /**
     * Guards the network branch of openRoseList; the showIncome branch does not check it.
     */
    static boolean roseListBusy = false;

    public static void openRoseActivity(Activity activity) {
        openRoseList(activity, false);
    }

    /**
     * When showIncome is true, the rose screen opens at once with shouyi "1" and no request.
     * Otherwise, one roseList request at a time fetches the data, and on success the whole reply
     * Bundle is passed as the "data" extra.
     */
    public static void openRoseList(final Activity activity, boolean showIncome) {
        LogUtils.info("method_ViewPhone", "时间3：" + System.currentTimeMillis());
        if (showIncome) {
            Intent intent = new Intent(activity, Mine_RoseActivity.class);
            intent.putExtra("shouyi", "1");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (!roseListBusy) {
            roseListBusy = true;

            RequestParams requestParams = new RequestParams();
            requestParams.add("ucode", getUcode(activity));
            requestParams.add("version", "1");

            new HttpRequest(activity, "https://api.example/roseList",
                    requestParams, new HttpRequest.ResponseHandler() {
                @Override
                public void onResponse(Message message) {
                    LogUtils.info("method_ViewPhone", "时间4：" + System.currentTimeMillis());
                    // Cleared on every reply, so a failed load can be retried.
                    roseListBusy = false;
                    if (message.what == 0) {
                        Intent intent = new Intent(activity, Mine_RoseActivity.class);
                        intent.putExtra("data", message.getData());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });
        }
    }

    static boolean mediaChatBusy = false;

    /**
     * Only one mediaChat request runs at a time. Only what 10006 is handled: request "1" or "2"
     * opens the VIP page, which has its own busy guard, and other codes do nothing here.
     */
    public static void startMediaChat(final Activity activity, int type, String uid) {
        if (mediaChatBusy) {
            return;
        } else {
            mediaChatBusy = true;
        }


        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("type", type + "");
        requestParams.add("uid", uid);


        // Raised just before the request and lowered at the start of every reply, together with
        // mediaChatBusy.
        AppCache.mediaChatPending = true;

        new HttpRequest(activity, "https://api.example/mediaChat",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        mediaChatBusy = false;
                        AppCache.mediaChatPending = false;
                        Bundle bundle = message.getData();
                        int what = message.what;
                        if (what == 10006) {
                            String request = bundle.getString("request");

                            // A destroyed activity ends handling, since openVipPage would start an
                            // activity from it.
                            if (activity == null || activity.isDestroyed()) {
                                return;
                            } else if (request != null) {
                                switch (request) {
                                    case "1":
                                    case "2":
                                        openVipPage(activity);
                                        break;
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Loads the filter field definitions with no parameters. The reply replaces
     * AppCache.resourceList, and each entry is applied to AppCache.filterConfig.
     */
    public static void loadResourceFields(final Activity activity) {
        RequestParams requestParams = new RequestParams();


        new HttpRequest(activity, "https://api.example/resourcesField",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            Bundle bundle = message.getData();
                            String dataString = bundle.getString("data");
                            LogUtils.info("resourcesfield", "datastring=" + dataString);
                            String normalizedData = null;

                            if (!(dataString == null || dataString.equals(""))) {
                                // The two replaces turn a single option object into a one-item
                                // array. For example, {"option":{"k":"v"},"default":"x"} becomes
                                // {"option":[{"k":"v"}],"default":"x"}. The second replace only
                                // matches when option is directly followed by default; an option
                                // already sent as an array is left unchanged.
                                normalizedData = dataString
                                        .replace("\"option\":{", "\"option\":[{")
                                        .replace("},\"default\"", "}],\"default\"");

                                ArrayList<ResourceKV> arrayList = new Gson()
                                        .fromJson(normalizedData, new TypeToken<List<ResourceKV>>() {
                                        }.getType());

                                // The list is stored whole, and filterConfig gets each entry
                                // through setResourceKV, in reply order.
                                AppCache.resourceList = arrayList;
                                for (ResourceKV resourceKV : arrayList) {
                                    LogUtils.info("resourcesfield", "resourseEdit=" + resourceKV.getName());
                                    AppCache.filterConfig.setResourceKV(resourceKV);
                                }

                            } else {
                                ToastUtil.showToast(activity, "筛选条件同步失败");
                            }
                        } else {
                            handleError(message, activity);
                        }
                    }
                });
    }


    /**
     * The callback gets the reply's data for every result code, and that data can be null.
     */
    public static void viewWx(final Activity activity, String uid, final ResultCallback resultListener) {

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("uid", uid);
        new HttpRequest(activity, "https://api.example/viewWx", params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                String dataStr = message.getData().getString("data");
                resultListener.onResult(dataStr);
            }
        });
    }

    /**
     * The callback gets "" + data, so a missing data arrives as the text "null". On success
     * handleError still runs afterwards and shows nothing.
     */
    public static void praiseDynamic(final Activity activity, String did, final StringCallback resultListener) {


        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("did", did);

        new HttpRequest(activity, "https://api.example/praise",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            String data = message.getData().getString("data");
                            resultListener.onResult("" + data);
                            handleError(message, activity);
                        } else {
                            handleError(message, activity);
                        }
                    }
                });
    }

    /**
     * The rose check runs on the cached profile before any request. With rose 5 and cost 10, the
     * rose screen opens and nothing is sent; with rose 20 and cost 10, a success leaves 10 locally
     * without a profile reload.
     */
    public static void openBottle(final Activity activity, String mid, final ResultCallback<String> resultListener) {

        final UserInfo info = getUserInfo(activity);
        final int rose = info.getRose();
        final int cost = info.getOpenBottleRoes();
        if (rose < cost) {
            openRoseActivity(activity);
            return;
        }


        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("mid", mid);

        new HttpRequest(activity, "https://api.example/openBottle", requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            // info is the object getUserInfo returned. Unless it was the uid "-1"
                            // placeholder, that is the object held in UserSession, so later
                            // getUserInfo calls see the lowered count.
                            info.setRose(rose - cost);
                            resultListener.onResult("");

                        } else if (what == 10006) {
                            // 10006 opens the rose screen and leaves the cached count unchanged.
                            openRoseActivity(activity);
                        }
                    }
                });
    }

    /**
     * Sends type 2 with the uid. On success the server msg is toasted and the callback gets "";
     * 10006 goes to handleError, and other codes do nothing.
     */
    public static void addCollection(final Activity activity, String uid, String remark, StringCallback resultListener) {
        RequestParams params = new RequestParams();

        params.add("ucode", getUcode(activity));
        params.add("uid", uid);
        params.add("type", "2");
        new HttpRequest(activity, "https://api.example/NewCollectionAdd",
                params,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            Bundle bData = message.getData();
                            String msg = bData.getString("msg");
                            ToastUtil.showToast(activity, msg);
                            resultListener.onResult("");

                        } else if (what == 10006) {

                            handleError(message, activity);
                        }

                    }
                });
    }

    /**
     * Only what 0 ("1" to the callback) and 10006 with request "1" (the rose screen) are handled;
     * in every other case the callback is not called.
     */
    public static void buyLikeUser(final Activity activity, String uid, final ResultCallback resultListener) {
        RequestParams params = new RequestParams();

        params.put("ucode", getUcode(activity));
        params.put("uid", uid);

        new HttpRequest(activity, "https://api.example/buyLikeUser",
                params,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        Bundle bData = message.getData();
                        int what = message.what;
                        if (what == 0) {
                            resultListener.onResult("1");

                        } else if (what == 10006) {
                            String request = bData.getString("request");
                            if (request == null) {

                            } else {
                                switch (request) {
                                    case "1":
                                        openRoseActivity(activity);
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The callback always receives "" and nothing from the reply, whatever the result code.
     */
    public static void loadLeaveList(final Activity activity, final ResultCallback resultListener) {
        RequestParams params = new RequestParams();

        params.add("ucode", getUcode(activity));

        new HttpRequest(activity, "https://api.example/leaveList",
                params,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        resultListener.onResult("");
                    }
                });
    }

    /**
     * A missing file is only logged, and the request is still sent. Success passes data to the
     * callback and then deletes the local file on a new thread; failure passes "0" and shows a
     * toast.
     */
    public static void uploadVoice(final Activity activity, final String path, final StringCallback resultListener) {
        RequestParams params = new RequestParams();
        final File file = new File(path);
        params.put("ucode", getUcode(activity));
        try {
            params.put("voice", file);

        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        new HttpRequest(activity, "https://api.example/upVoice",
                params,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;

                        if (what == 0) {
                            Bundle bundle = message.getData();
                            LogUtils.info("Udata", "data=" + bundle.toString());

                            String dataStr = bundle.getString("data");
                            resultListener.onResult(dataStr);
                            if (file != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        file.delete();
                                    }
                                }).start();
                            }
                        } else {
                            resultListener.onResult("0");
                            ToastUtil.showToast(activity, "语音上传失败，请稍后再试！");
                        }

                    }
                });
    }

    public static void deleteMyBottle(final Activity activity, String mid, final StringCallback resultListener) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode(activity));
        params.put("mid", mid);

        new HttpRequest(activity, "https://api.example/delMyBottle",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {

                if (message.what == 0) {
                    resultListener.onResult("1");
                }
            }
        });

    }

    /**
     * On success, toasts the server msg, or a fixed success text when msg is empty; failures show
     * nothing.
     */
    public static void reportVoice(final Activity activity, String voice, String uid) {

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode(activity));
        params.put("voice", voice);
        params.put("uid", uid);

        new HttpRequest(activity, "https://api.example/upVoiceReport",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                String str = message.getData().getString("msg");


                if (message.what == 0) {
                    if (str != null && !str.equals("")) {
                        ToastUtil.showToast(activity, str);
                    } else {
                        ToastUtil.showToast(activity, "上传成功");
                    }
                }
            }
        });
    }


    /**
     * Same upload as uploadVoice, plus a loading dialog that is dismissed first in the reply. On
     * failure only the toast is shown and the callback is not called.
     */
    public static void uploadVoiceWithDialog(final Activity activity, final String path, final ResultCallback resultListener) {
        final Dialog loadingDialog = DialogHelper.showLoadingDialog(activity, null,false);

        RequestParams params = new RequestParams();
        final File file = new File(path);
        params.put("ucode", getUcode(activity));
        try {
            params.put("voice", file);

        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        new HttpRequest(activity, "https://api.example/upVoice",
                params,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                        int what = message.what;
                        if (what == 0) {
                            Bundle bundle = message.getData();

                            String dataStr = bundle.getString("data");
                            resultListener.onResult(dataStr);
                            if (file != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        file.delete();
                                    }
                                }).start();
                            }

                        } else {
                            ToastUtil.showToast(activity, "语音上传失败，请稍后再试！");
                        }

                    }
                });
    }

    /**
     * imgs is sent as a single "img" value. On success the server msg is toasted and the profile
     * reloaded.
     */
    public static void uploadGoodImage(final Activity activity, String imgs) {

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("img", imgs);

        new HttpRequest(activity, "https://api.example/upGoodImg",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                if (message.what == 0) {
                    Bundle bundle = message.getData();
                    ToastUtil.showToast(activity, bundle.getString("msg"));
                    loadMyInfo(activity);
                }
            }
        });
    }

    /**
     * address is the province and city joined by one space. The callback gets "" whatever the
     * reply.
     */
    public static void uploadLocation(final Activity activity, BDLocation location, final StringCallback resultListener) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("lat", location.getLatitude() + "");
        params.add("lng", location.getLongitude() + "");

        params.add("address", location.getProvince() + " " + location.getCity());

        new HttpRequest(activity, "https://api.example/upLocation",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                resultListener.onResult("");
            }
        });
    }

    /**
     * category and subCategory are not sent; they only go to the SongHua dialog, which opens only
     * on success while the activity is alive.
     */
    public static void loadSongHuaList(final Activity activity, final String category, final String subCategory) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));

        new HttpRequest(activity, "https://api.example/gieList",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {

                if (message.what == 0) {
                    String data = message.getData().getString("data");
                    ArrayList<SongHua> songHuaList = new Gson().fromJson(data, new TypeToken<List<SongHua>>() {
                    }.getType());


                    if (activity != null && !activity.isDestroyed()) {
                        DialogHelper.showSongHuaDialog(activity, songHuaList, category, subCategory);
                    }
                }
            }
        });

    }


    public static void loadMyHobbies(final Activity activity, String cid, final TwoArgCallback resultListener) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        // One page of up to 3000 entries is requested, so the caller gets the whole list in a
        // single reply.
        int page = 1;
        int num = 3000;
        params.add("page", "" + page);
        params.add("num", "" + num);
        params.add("cid", cid);
        new HttpRequest(activity, "https://api.example/myHobby",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                int what = message.what;
                if (what == 0) {
                    Bundle bundle = message.getData();
                    String dataStr = bundle.getString("data");
                    String paramsStr = bundle.getString("params");
                    // "params" holds the Interesting_BJ list and "data" holds the Interesting_ZC
                    // list; both go to the callback in that order, and only on success.
                    ArrayList<Interesting_BJ> paramsList
                            = new Gson().fromJson(paramsStr, new TypeToken<List<Interesting_BJ>>() {
                    }.getType());
                    ArrayList<Interesting_ZC> dataList
                            = new Gson().fromJson(dataStr, new TypeToken<List<Interesting_ZC>>() {
                    }.getType());
                    resultListener.accept(paramsList, dataList);
                }
            }
        });

    }

    public static void loadHobbyClassify(final Activity activity, String uid, final ResultCallback resultListener) {
        RequestParams params = new RequestParams();

        params.add("ucode", getUcode(activity));
        params.add("uid", uid);

        new HttpRequest(activity, "https://api.example/hobbyClassify",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                if (message.what == 0) {
                    String data = message.getData().getString("data");
                    // Empty data reaches the callback as null; non-success replies never call it.
                    if (!data.equals("")) {


                        ArrayList<Interesting_Title> titleList = new Gson().fromJson(data, new TypeToken<ArrayList<Interesting_Title>>() {
                        }.getType());


                        resultListener.onResult(titleList);
                    } else {
                        resultListener.onResult(null);
                    }

                }
            }
        });

    }

    /**
     * type picks how the order is paid: 1 reads "sign" from the data JSON for AlipayHelper, 2
     * hands the raw data to WxPayHelper, and any other type does nothing with it. Empty data is
     * ignored.
     */
    public static void payOrder(final Activity activity, String cid, final int type) {

        RequestParams params = new RequestParams();

        params.add("ucode", getUcode(activity));
        params.add("cid", cid);
        params.add("type", type + "");

        new HttpRequest(activity, "https://api.example/pay",
                params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                int i = message.what;
                if (i == 0) {
                    String data = message.getData().getString("data");
                    if (data == null || data.equals("")) {

                    } else {
                        switch (type) {
                            case 1:
                                try {
                                    JSONObject dataJson = new JSONObject(data);
                                    // Without a sign key nothing happens and no message is shown;
                                    // a JSON error is only logged.
                                    if (dataJson.has("sign")) {
                                        String sign = dataJson.getString("sign");
                                        new AlipayHelper(activity)

                                                .pay(sign);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case 2:
                                new WxPayHelper(activity)
                                        .sendPayRequest(data);
                                break;
                        }
                    }
                } else {
                    handleError(message, activity);
                }
            }
        });
    }

    /**
     * On success TAG_INTERESTING_REFRESH is posted before the callback gets data; failures do
     * nothing.
     */
    public static void collectHobby(final Activity activity, String hid, final ResultCallback resultListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("hid", hid);

        new HttpRequest(activity, "https://api.example/collectHobby", requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                if (message.what == 0) {
                    String data = message.getData().getString("data");
                    EventBus.getDefault().post("", "TAG_INTERESTING_REFRESH");
                    resultListener.onResult(data);
                }
            }
        });
    }

    /**
     * Posts TAG_INTERESTING_REFRESH and calls back with "" for every result, so a failed comment
     * looks the same to the caller as a successful one.
     */
    public static void addHobbyComment(final Activity activity, final String hid, String content, final ResultCallback resultListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("content", content);
        requestParams.add("hid", hid);

        new HttpRequest(activity, "https://api.example/addHobbyComment", requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                EventBus.getDefault().post("", "TAG_INTERESTING_REFRESH");
                resultListener.onResult("");
            }
        });
    }

    /**
     * The animation runs at once, whatever the request's outcome. The praise resource is cast to
     * GifDrawable, so it must decode to one; it plays once, and after 1200 ms the static icon
     * returns. textView changes only on success.
     */
    public static void likeTrend(final Activity activity, String did, final TextView textView, final ImageView imageView) {
        imageView.clearAnimation();
        imageView.setImageResource(R.drawable.square_btn_praise_s);
        pl.droidsonroids.gif.GifDrawable drawable = (pl.droidsonroids.gif.GifDrawable) imageView.getDrawable();
        drawable.setLoopCount(1);
        drawable.start();
        // new Handler() binds to the calling thread's Looper, so likeTrend must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(R.mipmap.square_btn_praise_n);
            }
        }, 1200);

        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("id", did);

        new HttpRequest(activity, "https://api.example/trendsRedHeart",
                requestParams,
                new HttpRequest.ResponseHandler() {

                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            Bundle bundle = message.getData();
                            String dataStr = bundle.getString("data");

                            if (!(dataStr == null || dataStr.equals(""))) {
                                textView.setText("" + dataStr);
                            }
                            // Shown on every success, even when data is empty and the old text
                            // stays.
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * type must be non-null. type "1" adds hi=1; on success it reports "1" and toasts "msg".
     * Any other type opens the chat on success. Every reply re-enables view, 200 ms after the
     * chat opens or else at once.
     */
    public static void checkMessageStatus(final Activity activity, final View view, final String uid, final String logo, final String name, String type, final ResultCallback resultCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", UserUtil.getUcode(activity));

        if (type.equals("1")) {
            requestParams.put("hi", "1");

        }
        requestParams.put("uid", uid);

        new HttpRequest(activity, "https://api.example/isMsg", requestParams, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                Bundle bundle = message.getData();
                String request;
                String info;
                Intent intent;
                int what = message.what;
                if (what == 0) {
                    if (type.equals("1")) {
                        if (resultCallback != null) {
                            resultCallback.onResult("1");
                        }
                        info = bundle.getString("msg");
                        ToastUtil.showToast(activity, "" + info);

                        if (view != null) {
                            view.setEnabled(true);
                        }
                    } else {
                        // openChatWithHobby re-enables view itself after its delay, so this branch
                        // does not.
                        openChatWithHobby(activity, view, uid, logo, name, message);
                    }


                } else if (what == 10006) {

                    request = bundle.getString("request");

                    // null or "0" posts TAG_CHAT_DELETE with uid. Otherwise "1" does nothing, "2"
                    // opens the examine screen and "3" the VIP page.
                    if (request == null || request.equals("0")) {
                        EventBus.getDefault().post(uid, "TAG_CHAT_DELETE");

                    } else {
                        switch (request) {
                            case "1":

                                break;
                            case "2":
                                intent = new Intent(activity, Mine_ExamineActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case "3":
                                openVipPage(activity);
                                break;
                        }
                    }

                    if (view != null) {
                        view.setEnabled(true);
                    }
                } else if (view != null) {
                    // A failed request re-enables view too, so the user can try again.
                    view.setEnabled(true);
                }

            }
        });
    }

    /**
     * Parses "data" as the hobby and opens the chat with fromid as to_uid.
     */
    public static void openChatWithHobby(Activity activity, View view, String fromid, String logo, String name, Message message) {
        Bundle bundle = message.getData();
        String dataStr = bundle.getString("data");


        Hobbys hobbyMessage = new Gson().fromJson(dataStr, new TypeToken<Hobbys>() {
        }.getType());

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setTo_uid(fromid);
        chatMessage.setTouid_logo(logo);
        chatMessage.setTouid_name(name);

        // The chat screen gets the ChatMessage under obj_send and the parsed hobby under hobby.
        Intent intent = new Intent(activity, Love_ChatActivity.class);
        intent.putExtra("obj_send", chatMessage);
        intent.putExtra("hobby", hobbyMessage);

        activity.startActivity(intent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setEnabled(true);
                }

            }
        }, 200);
    }

    /**
     * needLoading decides whether a loading dialog is shown and later dismissed. The file goes
     * through PhotoFileHelper.resolveFile first; if that throws FileNotFoundException, the dialog
     * is closed and a toast shown, with no request.
     */
    public static void uploadAvatar(final Activity activity, final File imgSrcUri, String loadingMsg, String type, boolean needLoading, final StringCallback resultListener) {

        final Dialog loadingDialog;

        if (needLoading) {
            loadingDialog = DialogHelper.showLoadingDialog(activity, null,false);
        } else {
            loadingDialog = null;
        }
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.add("ucode", getUcode(activity));
            requestParams.put("type", type);
            requestParams.put("image", PhotoFileHelper.resolveFile(imgSrcUri, activity));
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            if (needLoading) {
                DialogHelper.dismissLoadingDialog(loadingDialog);
            }
            ToastUtil.showToast(activity, "图片文件异常，请重新选择后再试");
            return;
        }

        new HttpRequest(activity, "https://api.example/upImg",
                requestParams,
                new HttpRequest.ResponseHandler() {

                    @Override
                    public void onResponse(Message message) {
                        if (needLoading) {
                            DialogHelper.dismissLoadingDialog(loadingDialog);
                        }

                        Log.d("PhotoPicker", "上茶u你成功");
                        int what = message.what;
                        if (what == 0) {
                            Bundle bundle = message.getData();

                            String data = bundle.getString("data");

                            // Empty data does nothing, and data containing default.png only shows
                            // the optional message. Other data goes to resultListener when one is
                            // given. Without one, it is saved as head_img through uploadHeadImage
                            // when type is head_img, and posted as TAG_TOUXIANGXUANZE for other
                            // types.
                            if (StringUtils2.isEmptyString(data)) {

                            } else if (data.contains("default.png")) {
                                showOptionalMessage(message, activity);
                            } else {
                                if (resultListener != null) {
                                    resultListener.onResult(data);
                                    Log.d("PhotoPicker", "1");
                                } else {
                                    if (type.equals("head_img")) {
                                        Log.d("PhotoPicker", "2");
                                        RequestParams params = new RequestParams();

                                        params.put("ucode", UserUtil.getUcode(activity));
                                        params.put("head_img", data);
                                        // uploadHeadImage saves through editResources, which
                                        // refreshes the profile after success.
                                        uploadHeadImage(activity, params);
                                        ToastUtil.showToast(activity, "上传成功，等待审核");
                                    } else {
                                        Log.d("PhotoPicker", "3");
                                        EventBus.getDefault().post(data, "TAG_TOUXIANGXUANZE");
                                    }
                                }

                            }

                        }
                    }
                });
    }

    /**
     * The callback gets data for every result code, and that data can be null.
     */
    public static void requestSvipStealth(final Activity activity, String type, final ResultCallback resultListener) {
        RequestParams params = new RequestParams();
        params.add("ucode", UserUtil.getUcode(activity));

        params.add("type", type);
        new HttpRequest(activity, "https://api.example/svipStealth", params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {


                String str = message.getData().getString("data");

                resultListener.onResult(str);
            }
        });
    }

    /**
     * When view is null, buttonString must be non-null, since it is compared in the reply. A toast
     * shows when view is given or buttonString is "侧滑". The profile refresh uses loginType 6 when
     * params has age and 5 otherwise.
     */
    public static void editResources(final Activity activity, final RequestParams params, final View view
            , final String buttonString) {
        LogUtils.info("handle", "mode" + buttonString);


        new HttpRequest(activity, "https://api.example/editResources", params,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {

                            if (view != null || buttonString.equals("侧滑")) {
                                showMessage(message, activity);
                            }

                            if (params.has("age")) {
                                fetchMyInfo(activity, "", 6);
                            } else {
                                fetchMyInfo(activity, "", 5);
                            }
                        }


                        // view is re-enabled on every reply, success or not.
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * On success the callback gets data; 10006 goes to handleError, and other codes do nothing.
     * The callback is never called on failure.
     */
    public static void deleteTrends(final Activity activity, String did, final StringCallback resultListener) {


        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("id", did);

        new HttpRequest(activity, "https://api.example/delTrends",
                requestParams,
                new HttpRequest.ResponseHandler() {
                    @Override
                    public void onResponse(Message message) {
                        int what = message.what;
                        if (what == 0) {
                            String data = message.getData().getString("data");
                            resultListener.onResult(data);

                        } else if (what == 10006) {


                            handleError(message, activity);
                        }
                    }
                });
    }

    /**
     * nextInt(10000) gives 0 to 9999, so results run from 1000 to 10999; sendSms sends the value
     * as its data field.
     */
    public static int randomCode() {
        return new Random().nextInt(10000) + 1000;
    }

    /**
     * Only success calls back, with the list parsed from data.
     */
    public static void loadTrueHeartList(final Activity activity, final ResultCallback<ArrayList<ZhenXinHua>> resultListener) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode(activity));

        new HttpRequest(activity, "https://api.example/trueHeartList", params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                Bundle data = message.getData();
                int what = message.what;
                if (what == 0) {
                    String str = data.getString("data");


                    ArrayList<ZhenXinHua> datalist = new Gson().fromJson(str,
                            new TypeToken<List<ZhenXinHua>>() {
                            }.getType());

                    resultListener.onResult(datalist);
                }
            }
        });
    }

    /**
     * Accumulator for uploadImageBatch, shared by all callers. uploadImages resets it, and the
     * finished value goes to the callback with its leading comma removed.
     */
    static String uploadedImageUrls = "";

    /**
     * data0 is sent as type. The callback gets a parsed NoVip on success but the String "" on
     * 10006, so it must accept either type; other codes call nothing.
     */
    public static void loadLockInfo(final Activity activity, String data0, final ResultCallback resultListener) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode(activity));
        params.put("type", data0);

        new HttpRequest(activity, "https://api.example/lockPage", params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                int what = message.what;
                if (what == 0) {
                    String dataStr = message.getData().getString("data");
                    NoVip noVip = new Gson().fromJson(dataStr,  new TypeToken<NoVip>() {
                    }.getType());
                    resultListener.onResult(noVip);
                } else if (what == 10006) {
                    resultListener.onResult("");
                }
            }
        });
    }
}

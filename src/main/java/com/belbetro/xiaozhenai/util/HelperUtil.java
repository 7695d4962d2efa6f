/*
 * Helpers shared by pages. Login data goes into the "user_share" preferences, encrypted through
 * SharedUtil, and is also kept in CommParam. Logging out removes it and opens the login page. The
 * update check reports its result through an EventBus event. Lookups in the t_resourcekv cache
 * table feed option lists and pickers. The remaining helpers read the device id, colour part of a
 * text, round to one decimal and start location.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.belbetro.xiaozhenai.activity.LoginActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.FinalVarible;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.db.ResourceKV;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.library.shenglin.mylibrary.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;

import org.simple.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版页面的常用方法: 登录信息的保存与退出、检查新版本、设备号、文字着色、距离取一位小数、定位、资料项缓存 (t_resourcekv) 的查询
 */
public class HelperUtil {
    /**
     * Used to read the version name and to run the update request.
     */
    private final Context context;
    /** 检查失败时是否提示 */
    private final boolean showTip;

    public HelperUtil(Context context, boolean showTip) {
        this.context = context;
        this.showTip = showTip;
    }

    /**
     * 检查新版本: 报本机版本号, 结果以 "appversion" 事件发出 (Bundle: isnew 有无新版本, url 新版本的下载地址)
     */
    public void checkNewApp() {
        // Reports the local version name as "banben".
        RequestParams params = new RequestParams();
        params.put("banben", SystemUtil.getVersionName(context));
        // showTip is the only flag the caller chooses; the other MHandler arguments are fixed.
        new MHandler(context, APIConfig.GETURL_ADORCHECKUPDATE, params, false, null, null, showTip, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                // Only what == 0 is handled. Any other result posts no "appversion" event.
                if (message.what != 0) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(message.getData().getString("data"));
                    Bundle bundle = new Bundle();
                    // isnew is true only when is_new is exactly "1". A missing url becomes ""
                    // through optString.
                    bundle.putBoolean("isnew", "1".equals(data.optString("is_new")));
                    bundle.putString("url", data.optString("url"));
                    EventBus.getDefault().post(bundle, "appversion");
                } catch (JSONException e) {
                    // Malformed data is logged and no event is posted.
                    Logger.showLogfoException(e);
                }
            }
        });
    }

    /**
     * 保存登录用户: 资料 (user_detail)、ucode (current_code)、手机号, pwd 不为空时还存密码;
     * 同时放进内存 (CommParam), 然后发 TAG_LOGINFRESH 让各页刷新
     */
    public static void saveUserInfo(Context context, SharedPreferences share, String pwd, String data) {
        if (share == null) {
            // Falls back to the same "user_share" file that logOut clears.
            share = context.getSharedPreferences("user_share", Context.MODE_PRIVATE);
        }
        // The raw data is stored before parsing, so it is kept even when parsing below fails.
        SharedUtil.commitAESInfo(share, "user_detail", data);
        try {
            JSONObject object = new JSONObject(data);
            // The phone number is saved as current_username.
            if (object.has("phone")) {
                SharedUtil.commitAESInfo(share, "current_username", object.getString("phone"));
            }
            // A null or empty pwd keeps the password saved earlier.
            if (pwd != null && !pwd.isEmpty()) {
                SharedUtil.commitAESInfo(share, "current_pwd", pwd);
            }
            // A missing or empty ucode leaves both the saved code and the CommParam uid unchanged.
            if (object.has("ucode") && !object.getString("ucode").isEmpty()) {
                SharedUtil.commitAESInfo(share, "current_code", object.getString("ucode"));
                CommParam.getInstance().setUid(object.getString("ucode"));
            }
            // If Gson cannot parse the data, the refresh event below is not posted, but the values
            // already written stay.
            CommParam.getInstance().setUser(new Gson().fromJson(data, UserInfo.class));
            // 资料已换新, 各页刷新
            EventBus.getDefault().post("suc", FinalVarible.TAG_LOGINFRESH);
        } catch (JSONException | JsonSyntaxException e) {
            Logger.showLogfoException(e);
        }
    }

    /** 退出登录: 清掉保存的 ucode 和资料 (clearPwd 时连密码), 回到登录页 */
    public static void logOut(Activity activity, boolean clearPwd) {
        SharedPreferences share = activity.getSharedPreferences("user_share", Context.MODE_PRIVATE);
        // current_username is not removed here.
        SharedUtil.remove(share, "current_code");
        SharedUtil.remove(share, "user_detail");
        if (clearPwd) {
            SharedUtil.remove(share, "current_pwd");
        }
        // 内存里的登录 (CommParam 即 UserSession) 也忘掉
        UserSession.setInstance(null);
        // This activity is not finished here.
        startLoginActivity(activity);
    }

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** 是否本站自己的账号 (系统账号 uid "0") */
    public static boolean checkuid(String uid) {
        // Exact match on "0"; null gives false.
        return "0".equals(uid);
    }

    /** 设备号 (ANDROID_ID) */
    public static String getdeviceid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: a missing id becomes "".
        return id == null ? "" : id;
    }

    /** 是否本站自己的账号 (系统账号 uid "0", 消息里的系统消息也用它): 视频动态里直接看, 不用送礼 */
    public static boolean checkuid1(String uid) {
        // Same result as checkuid.
        return checkuid(uid);
    }

    /** 文字 start 到 end 之间改为 color */
    public static void changeTextpartColor(TextView textView, int color, int start, int end) {
        // Builds on the current text, so existing spans stay. start and end must lie inside the
        // text, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        builder.setSpan(new ForegroundColorSpan(color), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /** 保留一位小数 (四舍五入) */
    public static String getOneDecimal(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 1.05 becomes
        // "1.1" where exact binary rounding would give 1.0. The scale keeps a trailing zero, so 3
        // becomes "3.0".
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toString();
    }

    /** 定位一次; 结果存进 CommParam (UserSession) */
    public static void startLocationService(Context context) {
        // Only starts LocationService; nothing is returned here, because that service stores the
        // result.
        context.startService(new Intent(context, LocationService.class));
    }

    /** 显示一个值加单位 */
    public static void showMoreData(String value, String unit, TextView textView) {
        // Joins the two values with no separator; a null value shows as "null".
        textView.setText(value + unit);
    }

    /** 缓存表(t_resourcekv)里某资料项的选项, 没有时为空列表 */
    public static ArrayList<Option> getDataFromDB(ResourceDaoImpl dao, String name) {
        // The name is bound as a query argument, and only the first matching row is used.
        List<ResourceKV> kvs = dao.rawQuery("select * from t_resourcekv where name = ?", new String[]{name});
        ArrayList<Option> ops = new ArrayList<>();
        // Gives an empty list rather than null when no row matches.
        if (kvs.size() > 0) {
            ops.addAll(kvs.get(0).getOptionList());
        }
        return ops;
    }

    /** 缓存表里某分组 (group) 下名为 name 的资料项, 没有时为 null */
    public static ResourceKV getDataFromDB2(ResourceDaoImpl dao, String name, String group) {
        List<ResourceKV> kvs = dao.rawQuery("select * from t_resourcekv where name = ? and rgroup = ?", new String[]{name, group});
        // Returns the first row matching both name and group, or null.
        return kvs.size() > 0 ? kvs.get(0) : null;
    }

    /**
     * 选择器的数据: 缓存表里某分组 (group) 下标题为 title 的资料项; 选项型给选项文字, 数值型给可选数值,
     * 都带单位; 资料项放在选择器的 tag 上 (选中后按它换回数值)
     */
    public static ArrayList<String> getDataFromDB(ResourceDaoImpl dao, String title, String group, OptionsPickerView picker) {
        // Matches on title here, not on name.
        List<ResourceKV> kvs = dao.rawQuery("select * from t_resourcekv where title = ? and rgroup = ?", new String[]{title, group});
        ArrayList<String> nums = new ArrayList<>();
        if (kvs.size() > 0) {
            ResourceKV kv = kvs.get(0);
            // The tag is set only when a row is found, so otherwise the picker keeps its earlier
            // tag.
            picker.setTag(kv);
            // "select" items list their option values; every other type lists numlist. With unit
            // "cm" and numlist 160, 161 the result is "160cm", "161cm".
            if (kv.getType().equals("select")) {
                for (Option op : kv.getOptionList()) {
                    nums.add(op.getV() + kv.getUnit());
                }
            } else {
                for (String n : kv.getNumlist()) {
                    nums.add(n + kv.getUnit());
                }
            }
        }
        return nums;
    }

    /** 选项里 k 对应的显示值, 没有对应时为空串 */
    public static String MapValue(ArrayList<Option> ops, String k) {
        for (Option op : ops) {
            // Options with a null key are skipped, and the first match wins, so a null k always
            // gives "".
            if (op.getK() != null && op.getK().equals(k)) {
                return op.getV();
            }
        }
        return "";
    }
}

/*
 * Adds page-level helpers on top of UserUtil: prompts that open the rose or VIP pages, a praise
 * toggle request, a shortcut for editing the profile, and an interest list loader that never hands
 * back null. Results arrive through HttpRequest messages or UserUtil callbacks and are passed on
 * to the caller's callback.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.os.Message;

import com.loopj.android.http.RequestParams;

import com.belbetro.xiaozhenai.entity.Interesting_Title;

import java.util.ArrayList;

/**
 * 旧名, 与 UserUtil 相同
 */
public class UserUtils extends UserUtil {

    /** 玫瑰不足的提示: 打开玫瑰页 */
    public static void showPrompt(Activity activity) {
        openRoseActivity(activity);
    }

    /** 会员专属的功能: 提示开通会员, 点开通打开会员页 */
    public static void showVipDialog(final Activity activity) {
        new DialogHelper(activity).showDialog(2, "会员专属", "取消", "开通会员", null,
                "该功能仅对会员开放，开通会员后即可使用。", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(int type) {
                        // Only a click reported as type 2 opens the VIP page; any other type does
                        // nothing here.
                        if (type == 2) {
                            openVipPage(activity);
                        }
                    }
                });
    }

    /** 动态详情的赞: 赞过再点就取消, 回 "1" 已赞或 "0" 已取消 */
    public static void praise(final Activity activity, String did, final ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        // The request is tied to the current user by the ucode from getUcode.
        params.add("ucode", getUcode(activity));
        params.add("did", did);
        new HttpRequest(activity, "https://api.example/praise", params, new HttpRequest.ResponseHandler() {
            @Override
            public void onResponse(Message message) {
                // Only a message with what 0 delivers the data string; other outcomes never call
                // the callback, so the caller's state stays as it was.
                if (message.what == 0) {
                    callback.onResult(message.getData().getString("data"));
                }
            }
        });
    }

    /** 改资料 (如换头像), 同 editResources */
    public static void updateUserInfo(Activity activity, RequestParams params) {
        editResources(activity, params, null, "");
    }

    /** 兴趣分类列表; 服务器没有数据时给空列表 */
    public static void getInterestingTitles(Activity activity, String uid, final ValueCallback<ArrayList<Interesting_Title>> callback) {
        loadHobbyClassify(activity, uid, new ResultCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(ArrayList<Interesting_Title> titles) {
                // A null list from loadHobbyClassify becomes a new empty list, so callers can
                // iterate without checking for null.
                callback.onCallback(titles == null ? new ArrayList<Interesting_Title>() : titles);
            }
        });
    }
}

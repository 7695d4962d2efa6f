package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.belbetro.xiaozhenai.db.ChatMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * 旧名, 同 UserUtil; 发讨论时的图片以文件给出. 旧版找对象卡片的心动、不喜欢、开聊也落到 UserUtil 的同名请求上
 */
public class AccountUtils extends UserUtil {

    /** 逐张上传, 回逗号分隔的地址; 失败回 "0" */
    public static void uploadImages(Activity activity, ArrayList<File> files, String type, LabelClickListener listener) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : files) {
            uris.add(Uri.fromFile(f));
        }
        UserUtil.uploadImages(activity, uris, type, listener);
    }

    /** 右滑心动 (isMsg 的 hi): 成功回调 "1"; 会员或次数的限制由 checkMessageStatus 处理 */
    public static void likeUser(Activity activity, String uid, boolean swiped, final FindLoveCallback2 callback) {
        checkMessageStatus(activity, null, uid, "", "", "1", result -> callback.onResult("1", null));
    }

    /** 左滑不喜欢: 同个人页的"不喜欢" (addCollection), 不再推荐此人; 成功回调 "" */
    public static void dislikeUser(Activity activity, String uid, LabelClickListener listener) {
        addCollection(activity, uid, "find", listener);
    }

    /** 心动前的检查 (同 checkRealNameAuthWithPopup): 通过回调 "1"; 没有头像或未实名时弹出提示并回调 "2" */
    public static void confirmAction(Activity activity, final LabelClickListener listener) {
        final boolean[] passed = {false};
        ToastUtil.checkRealNameAuthWithPopup(activity, true, result -> passed[0] = true);
        listener.onClick(passed[0] ? "1" : "2");
    }

    /** 和卡片上的人开聊: 同 checkMessage, 对方为 chatMessage 的 to_uid、头像和昵称 */
    public static void startChat(Activity activity, View view, ChatMessage chatMessage) {
        checkMessage(activity, view, chatMessage.getTo_uid(), chatMessage.getTouid_logo(), chatMessage.getTouid_name());
    }
}

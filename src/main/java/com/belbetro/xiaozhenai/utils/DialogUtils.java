/*
 * Wraps DialogHelper under an older API: a confirm dialog whose button choice is passed on through
 * ConfirmListener, a system share sheet for one riddle, and two icon dialogs about verification
 * and photo review. The instance methods use the activity given to the constructor, except
 * showShareDialog, which uses the activity passed to it. The static ones need no instance.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Intent;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Game_ZiMi;

import org.simple.eventbus.EventBus;

/**
 * 旧名, 同 DialogHelper; 确认框的选择以 onChoice 交回 (左边 1, 右边 2)
 */
public class DialogUtils extends DialogHelper {

    public interface ConfirmListener {
        void onChoice(int choice);
    }

    public DialogUtils(Activity activity) {
        super(activity);
    }

    public void showConfirmDialog(int type, String title, String left, String right, String tip, String content,
                                  final ConfirmListener listener) {
        // The method reference is bound here, so a null listener throws at this call rather than
        // later when a button is pressed.
        showDialog(type, title, left, right, tip, content, listener::onChoice);
    }

    /** 把灯谜分享出去 (系统的分享面板) */
    public void showShareDialog(Activity activity, Game_ZiMi riddle) {
        // A null riddle opens no share sheet.
        if (riddle == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "猜灯谜：" + riddle.getRiddle() + "（" + riddle.getType() + "）");
        // The chooser is shown on every share instead of going straight to a remembered default
        // app.
        activity.startActivity(Intent.createChooser(send, "分享灯谜"));
    }

    /** 第一次打开旧版消息页的提示 (只提示一次): 真人认证后消息更受信任, 点去认证回到"我的"页 */
    public static void showRealTopTip(Activity activity) {
        // The flag is stored before the dialog appears, so it is already set even if the user
        // closes the dialog without choosing.
        PrefsUtil.put(activity, "xza_real_top_tip", "1");
        // The confirm button only posts an empty event under the tag "TAG_REAL_TOP_TIP".
        // Subscribers to that tag decide what happens next.
        showIconConfirmDialog(activity, R.mipmap.common_pop_authenticate, "真人认证",
                "完成真人认证后，你发出的消息会带上认证标识，更容易得到回复～", "去认证",
                dialog -> EventBus.getDefault().post("", "TAG_REAL_TOP_TIP"));
    }

    /** 照片审核没通过 (isHead 为头像): 提示重新上传, 点重新上传回调 */
    public static void showAuditFailedDialog(Activity activity, boolean isHead, DialogCallback callback) {
        showIconConfirmDialog(activity, R.mipmap.common_pop_authenticate, "审核未通过",
                (isHead ? "你的头像" : "你的照片") + "未通过审核，请重新上传本人真实、清晰的照片", "重新上传", callback);
    }
}

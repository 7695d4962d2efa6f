package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Intent;

import com.belbetro.xiaozhenai.entity.Game_ZiMi;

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
        showDialog(type, title, left, right, tip, content, listener::onChoice);
    }

    /** 把灯谜分享出去 (系统的分享面板) */
    public void showShareDialog(Activity activity, Game_ZiMi riddle) {
        if (riddle == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "猜灯谜：" + riddle.getRiddle() + "（" + riddle.getType() + "）");
        activity.startActivity(Intent.createChooser(send, "分享灯谜"));
    }
}

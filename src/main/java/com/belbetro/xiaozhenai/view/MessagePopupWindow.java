/*
 * Builds a small dropdown menu whose single entry closes the popup and posts an event tagged
 * TAG_XIAOXI_YIDU on the default EventBus.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.belbetro.xiaozhenai.R;

import org.simple.eventbus.EventBus;

/**
 * 消息页右上角的菜单: "全部已读" 把所有会话的未读数清零 (TAG_XIAOXI_YIDU, 由消息列表处理)
 */
public class MessagePopupWindow {
    private final PopupWindow popupWindow;

    public MessagePopupWindow(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_message_menu, null);
        // The last argument makes the popup focusable, so it takes touches and back presses while
        // shown.
        popupWindow = new PopupWindow(content, dp(activity, 140), dp(activity, 48), true);
        // A background is set so taps outside and back presses can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        content.findViewById(R.id.tv_yidu).setOnClickListener(v -> {
            popupWindow.dismiss();
            // The payload is empty; receivers react to the tag only.
            EventBus.getDefault().post("", "TAG_XIAOXI_YIDU");
        });
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /** 在 anchor 下方靠右弹出 */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private static int dp(Activity activity, int dp) {
        // Rounds to the nearest pixel: 48 dp at density 2.75 is 132 plus 0.5, giving 133.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}

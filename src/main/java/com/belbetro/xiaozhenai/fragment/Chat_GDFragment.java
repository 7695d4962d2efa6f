package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.more_button)
public class Chat_GDFragment extends BaseFragment {
    @ViewInject(R.id.tv_rose_mark1)
    TextView rosemark1textview;
    @ViewInject(R.id.tv_rose_mark2)
    TextView rosemark2textview;
    @ViewInject(R.id.yuyin_price)
    LinearLayout yuyinpricelinearlayout;
    @ViewInject(R.id.shipin_price)
    LinearLayout shipinpricelinearlayout;

    // 每个按钮向聊天页发送对应的互动类型
    @Event(2131231476)
    private void sendHudongType1(View v) {
        EventBus.getDefault().post(1, "TAG_SEND_HUDONG");
    }

    @Event(2131231514)
    private void sendHudongType3(View v) {
        EventBus.getDefault().post(3, "TAG_SEND_HUDONG");
    }

    @Event(2131231506)
    private void sendHudongType2(View v) {
        EventBus.getDefault().post(2, "TAG_SEND_HUDONG");
    }

    @Event(2131231488)
    private void sendHudongType0(View v) {
        EventBus.getDefault().post(0, "TAG_SEND_HUDONG");
    }

    @Event(2131231509)
    private void sendHudongType4(View v) {
        EventBus.getDefault().post(4, "TAG_SEND_HUDONG");
    }

    @Event(2131231473)
    private void sendHudongType5(View v) {
        EventBus.getDefault().post(5, "TAG_SEND_HUDONG");
    }

    @Event(2131231513)
    private void sendHudongType6(View v) {
        EventBus.getDefault().post(6, "TAG_SEND_HUDONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the static roseMark once, when the view is created, and converts it to text by
        // concatenating with ""; later changes to roseMark do not appear until the view is
        // rebuilt.
        rosemark1textview.setText(Love_ChatActivity.roseMark + "");
        rosemark2textview.setText(Love_ChatActivity.roseMark + "");

        // Both price rows are forced visible every time the view is created, whatever state the
        // layout declares.
        shipinpricelinearlayout.setVisibility(View.VISIBLE);
        yuyinpricelinearlayout.setVisibility(View.VISIBLE);
    }
}

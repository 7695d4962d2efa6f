/*
 * Shows the visitor list: it sets the title and adds the list fragment to the container only on a
 * fresh start. It then sets to zero the stored unread count in the row keyed by "通知中心" and the
 * current user's uid. Last, it posts an event under "TAG_XIANSHINUMBER" so subscribers can refresh
 * the red dot.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.os.Bundle;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.home.Chat_KanWo_Fragment1;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;

/**
 * 看过我的人（访客）：消息列表里"访客"一行打开，列表由 Chat_KanWo_Fragment1 加载显示
 */
@ContentView(R.layout.activity_love_kanwo)
public class Love_KanWoActivity extends Base_ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("访客");

        // After recreation the fragment manager has already restored the fragment, and replacing
        // it again would throw that one away and build a fresh list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_love_kanwo, new Chat_KanWo_Fragment1())
                    .commit();
        }

        // 访客一行的未读数清零
        new ChatToUserRecorderDao(this).execSql("update t_chatToUserRecorder set num = 0 " +
                "WHERE chatToUserId = ? AND belong_uid = ?", new String[]{"通知中心", getUserInfo2().getUid()});
        EventBus.getDefault().post("看我红点", "TAG_XIANSHINUMBER");
    }
}

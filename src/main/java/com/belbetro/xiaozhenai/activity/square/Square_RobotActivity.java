/*
 * Runs a chat screen that adds typed text to a message list shown in a RecyclerView and sends that
 * text to a remote robot service, whose reply is added to the list the same way. sendMessage adds
 * the user's entry and then calls requestReply, whose callback adds the reply, and each addition
 * is followed by notifying messageAdapter. When an EditText has focus, a touch above the input bar
 * hides the keyboard. The root layout slides views in and out vertically through one
 * LayoutTransition.
 */
package com.belbetro.xiaozhenai.activity.square;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.MessageAdapter;
import com.belbetro.xiaozhenai.entity.Game_RoBot;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.Type;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_game_chat)
public class Square_RobotActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.content_lay)
    CoordinatorLayout contentLayout;
    @ViewInject(R.id.chat_listview)
    RecyclerView chatList;
    @ViewInject(R.id.chat_board_edit)
    private EmojiconEditText messageEdit;
    @ViewInject(R.id.chat_board_inputlayout)
    private LinearLayout inputLayout;
    private int statusBarHeight;
    MessageAdapter messageAdapter;
    /**
     * Chat history in display order. Entries tagged "1" come from the input box and entries tagged
     * "2" are service replies. The list is given to messageAdapter in onCreate, so every append
     * must be followed by notifyDataSetChanged.
     */
    ArrayList<Game_RoBot> messages = new ArrayList<>();
    private final LayoutTransition layoutTransition = new LayoutTransition();

    @Event(R.id.chat_board_send)
    private void sendMessage(View view) {
        String message = messageEdit.getText().toString();
        // Empty input is ignored: nothing is appended and no request is sent.
        if(message != null && !message.equals("")){
            Game_RoBot item = new Game_RoBot("1", message);
            messages.add(messages.size(), item);
            messageAdapter.notifyDataSetChanged();
            chatList.smoothScrollToPosition(messages.size());
            messageEdit.setText("");
            // The user's line is already on screen and the box is cleared before the request goes
            // out, so a reply that arrives later is appended after that line.
            requestReply(message);
        }
    }

    /**
     * Both animators slide between the full screen height and statusBarHeight, so onCreate reads
     * statusBarHeight before calling this. The animators have no target of their own;
     * LayoutTransition applies them to each child that appears or disappears, using its default
     * duration for each kind of change.
     */
    private void setupAnimations() {
        // animation for appearing views
        ObjectAnimator slideInUp = ObjectAnimator.ofFloat(
                null, "translationY",
                Type.DisplayUtils.getScreenHeight(this),
                statusBarHeight
        ).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.APPEARING, slideInUp);

        // animation for disappearing views
        ObjectAnimator slideOutDown = ObjectAnimator.ofFloat(
                null, "translationY",
                statusBarHeight,
                Type.DisplayUtils.getScreenHeight(this)
        ).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, slideOutDown);

        // add layout transitions to root layout
        contentLayout.setLayoutTransition(layoutTransition);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch Y is more than 10 px
     * above the top of inputLayout. For example, with the bar's top at 1500 the limit is 1490, so
     * a touch at 1200 returns true and a touch at 1495 returns false.
     */
    private boolean isTouchAboveEditText(View currentFocusView, MotionEvent event) {
        if (currentFocusView != null && currentFocusView instanceof EditText) {
            int location[] = {0, 0};
            inputLayout.getLocationInWindow(location);
            int touchLimitY = location[1] - 10;
            if (event.getY() < touchLimitY) {
                return true;
            }
        }
        return false;
    }

    private void requestReply(String text){
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("text", text);
        new HttpRequest(this, "https://api.example/txRobot", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Only result code 0 with a non-empty data string adds a reply; any other code, or
                // empty data, leaves the chat unchanged.
                switch (msg.what){
                    case 0:
                        String data = msg.getData().getString("data");
                        LogUtil.log("txRobot", "data=" + data);
                        if(!TextUtils.isEmpty(data)){
                            Gson gson = new Gson();
                            Game_RoBot item = gson.fromJson(data, new TypeToken<Game_RoBot>(){}.getType());
                            // Only the reply text of the parsed object is kept. It is rewrapped
                            // with tag "2" so it can be told apart from the user's "1" entries.
                            Game_RoBot reply = new Game_RoBot("2", item.getReply());
                            messages.add(messages.size(), reply);
                            messageAdapter.notifyDataSetChanged();
                            chatList.smoothScrollToPosition(messages.size());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture hides the keyboard at most once. The event is
        // always passed on to super, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocusView = getCurrentFocus();
            if (isTouchAboveEditText(currentFocusView, ev)) {
                Type.DisplayUtils.hideKeyboard(messageEdit);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("陪你聊天");
        statusBarHeight = Type.DisplayUtils.getStatusBarHeight(this);
        setupAnimations();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        chatList.setHasFixedSize(true);//设置RecyclerView尺寸固定
        chatList.setLayoutManager(manager);
        messageAdapter = new MessageAdapter(this, messages);
        chatList.setAdapter(messageAdapter);
    }
}

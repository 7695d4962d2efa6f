/*
 * Runs a one-to-one chat screen with the peer named by the intent. History between the current
 * user and chatUid is loaded from the local t_chatMessage table into a RecyclerView, and new
 * entries are appended through messageObserver. Sending text or an image posts it to the opinion
 * endpoint. On success the message is built, stored locally, appended to the list and summarised
 * in t_chatToUserRecorder, then a red-dot event is posted. Incoming messages arrive on
 * "TAG_NEW_MESSAGE" and picked images on "TAG_TOUXIANGXUANZE"; the session's current chat uid is
 * set on creation and reset on destroy.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.xiaozhenai.adapter.ChatAdapter2;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResultCallback2;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.UserSession;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_love_chat_zhushou)
public class Love_ZhuShouActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.chat_listview)
    private RecyclerView chatListView; // 聊天内容展示的RecyclerView

    @ViewInject(R.id.chatbox_message)
    private EmojiconEditText messageInput;

    /**
     * Replaced by the query result in initChatView, and the adapter is built on that same list, so
     * later appends appear after notifyDataSetChanged.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatAdapter2 chatAdapter;
    private ChatMessageDao messageDao;
    private ChatToUserRecorderDao recorderDao;

    LinearLayoutManager layoutManager;

    /**
     * Describes the conversation partner; sendMessage and onImageSelected read it, so it is
     * expected to be set from one of the intent extras in onCreate.
     */
    ChatMessage targetMessage;

    /**
     * Stays "0" until an extra supplies a uid; it is the peer id in the history query and in
     * updateChatRecord.
     */
    String chatUid="0";

    @Subscriber(tag = "TAG_NEW_MESSAGE")
    private void onNewMessage(final ChatMessage msg) {
        // runOnUiThread keeps the list and adapter changes on the UI thread whatever thread posts
        // the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleNewMessage(msg);
            }
        });
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onImageSelected(final String imageUrl) {
        // isForeground is static and toggled in onResume/onPause, so only a visible chat screen
        // reacts to this image tag, which Love_ReportActivity also subscribes to. The image is
        // sent with empty text, which makes sendMessage add "img" and store the message as type
        // 24.
        if (isForeground) {
            targetMessage.setType(2);
            targetMessage.setContent(imageUrl);
            sendMessage("",imageUrl);
        }
    }

    ResultCallback2<ChatMessage> messageObserver = new ResultCallback2<ChatMessage>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ChatMessage chatMessage) {
            LogUtils.info("onNext", "onNext chatMessage=" + chatMessage.toString());
            // Only messages with uid "0" on either end are appended here. Example: from "0" to
            // "57" is shown, while from "12" to "57" is dropped.
            if (chatMessage.getFrom_uid().equals("0") || chatMessage.getTo_uid().equals("0")) {
                LogUtils.info("onNext", "onNext chatMessage=1111111111111111111");
                messages.add(chatMessage);
                notifyAdapterAndScroll();
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };


    // 发送信息
    @Event(value = R.id.send_text)
    private void onSendTextClick(View v){
        // Whitespace-only input is rejected with a toast, and the trimmed text is what gets sent.
        if(messageInput==null || TextUtils.isEmpty(messageInput.getText().toString().trim())){
            Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(messageInput.getText().toString().trim(),"");
    }
    @Event(value = R.id.back)
    private void onBackClick(View v){
        // Hides the keyboard first, then opens the image picker.
        hideKeyboard(messageInput);
        pickImage();
    }
    /* 加载聊天记录 */
    //根据对话人的id查询聊天记录
    private List<ChatMessage> queryChatHistory() {
        // The current uid and chatUid appear twice, once as sender/recipient and once reversed, so
        // the UNION gathers both directions of the conversation.
        String[] selectArgs = new String[] { ServerApi.getUserInfo(this).getUid(), chatUid+"", ServerApi.getUserInfo(this).getUid() , chatUid+""};

        // The inner descending sort is re-sorted ascending by the outer query, so rows reach the
        // adapter oldest first. The UNION also drops duplicate rows.
        return messageDao
                .query("select * from (select * from (select * from t_chatMessage where from_uid = ? and to_uid = ? union select * from t_chatMessage where to_uid = ? and from_uid = ? ) order by addtime desc ) order by addtime asc",
                        selectArgs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the session's current chat uid to the fixed "001" once this screen is gone.
        UserSession.getInstance().setCurChatUid("001");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only hides the keyboard; default back handling still runs through super.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            hideKeyboard(messageInput);
        }
        return super.onKeyDown(keyCode, event);
    }
    //隐藏键盘：
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    //空白区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on ACTION_DOWN only; shouldHideKeyboard decides from the focused view and the
        // touch, and the event still goes to super so taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(messageInput);

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 最后一项未完全显示时返回true
    public boolean isLastItemCutOff(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: with 20 items and the last fully visible at index 17, 17 != 19 gives true. An
        // empty list gives -1 != -1, which is false.
        return layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.getItemCount() - 1;
    }


    /* 实例化聊天窗口 */
    private void initChatView() {
        messageDao = new ChatMessageDao(this);
        recorderDao = new ChatToUserRecorderDao(this);

        // 加载聊天历史数据
        messages = queryChatHistory();


        // 初始化Adapter
        chatAdapter = new ChatAdapter2(this, messages, getUserInfo2());


        // 以下为初始化滚动事件
        layoutManager = new LinearLayoutManager(this);
        // stackFromEnd keeps a short history pinned to the bottom of the list.
        layoutManager.setStackFromEnd(true);
        chatListView.setHasFixedSize(false);
        chatListView.setLayoutManager(layoutManager);
        chatListView.setAdapter(chatAdapter);
        // With no item animator, notifyDataSetChanged redraws without animation.
        chatListView.setItemAnimator(null);
        // Zeroes the num column on this conversation's recorder row and posts the red-dot refresh.
        updateChatRecord(" num = 0 ");

        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeightInPx) {
            }

            @Override
            public void onKeyboardHidden(int keyboardHeightInPx) {
                //键盘收起后，若最后一条未完全显示，则滚动到最后一条
                if (isLastItemCutOff(chatListView)) {
                    // For an empty list this is -1, which scrollToPosition skips.
                    scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }
        });

    }


    /* 处理新消息 */
    private void handleNewMessage(ChatMessage chatMessage) {
        if (isFinishing())
            return;
        // Sends incoming messages through the same uid filter and append path as locally sent
        // ones.
        messageObserver.onSuccess(chatMessage);
    }

    private void notifyAdapterAndScroll() {
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();

            if (chatListView != null) {
                scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    /* 更改与指定用户聊天框状态 */
    private void updateChatRecord(String where) {
        // The where text becomes part of the SET clause as given; only chatUid and the current uid
        // are bound as arguments.
        String[] args = new String[] { chatUid, getUserInfo2().getUid()};
        recorderDao
                .execSql("update t_chatToUserRecorder set " + where + " WHERE chatToUserId = ? AND belong_uid = ?", args);

        EventBus.getDefault().post("系统红点", "TAG_XIANSHINUMBER");
    }

    @Event(R.id.guanzhu)
    private void onHelpClick(View v) {
        openActivity(Setting5_QuestionActivity.class);
    }


    // 滑到指定位置
    private void scrollToPosition(int pos) {

        if (pos >= 0) {
            // The instant jump brings the target into range before the smooth scroll; negative
            // positions, as from an empty list, are skipped.
            this.layoutManager.scrollToPositionWithOffset(pos, Integer.MIN_VALUE);
            this.chatListView.smoothScrollToPosition(pos);
        }
    }

    @Event(R.id.btn_customer_service)
    private void onCustomerServiceClick(View view) {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showConfirmDialog(this, "即将跳转到微信", "咨询“在线客服”需先授权登录微信。点击“确认跳转”后，你将前往微信，可在微信内直接与我们的客服沟通。", "取消", "确认跳转", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int type) {
                // Only result type 2 proceeds; any other click result does nothing.
                if (type == 2) {
                    if (!isWeChatSupported()) {
                        CommonUtils.showToast(Love_ZhuShouActivity.this, "检测到您尚未安装微信，请确认后再试");
                        return;
                    }
                    // The request is sent only when the installed WeChat reports an API level at
                    // or above this threshold; below it nothing happens and no message is shown.
                    if(MyApplication.wxApi.getWXAppSupportAPI() >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        // 填写获取到的企业ID。
                        req.corpId = "YOUR_CORP_ID";
                        // 填写获取到的客服链接。
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        // 发送参数
                        MyApplication.wxApi.sendReq(req);
                    }
                }
            }
        });
    }

    // 发送消息
    public void sendMessage(final String text,final String url) {

        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        // Every message goes out with a fixed title; the url alone decides whether "img" is added.
        params.put("title", "其他");
        params.put("content", text);
        if(url!=null && !url.equals("")){
            params.put("img", url);
        }

        new RequestHandler(this, "https://api.example/opinion", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    ChatMessage message = new ChatMessage();

                    // url is compared directly, so callers pass "" rather than null, as both
                    // callers here do. Text clears the input and gets type 23; an image keeps its
                    // url as content and gets type 24.
                    if(url.equals("")){
                        messageInput.setText("");
                        message.setContent(text); // 文字直接写入聊天信息
                        message.setType(23);
                    }else{
                        message.setContent(url); // 图像则存储路径
                        message.setType(24);
                    }
                    UserInfo userInfo=ServerApi.getUserInfo(Love_ZhuShouActivity.this);
                    String id=userInfo.getUid();
                    // If the current user was targetMessage's recipient, the reply goes to its
                    // sender, using the sender's logo and name; otherwise it goes to its
                    // recipient. Example: user "57" with a target from "0" to "57" gives to_uid
                    // "0".
                    if(id.equals(targetMessage.getTo_uid()))
                    {
                        message.setTo_uid(targetMessage.getFrom_uid());
                        message.setTouid_logo (targetMessage.getUid_logo());
                        message.setTouid_name(targetMessage.getUid_name());
                    }
                    else{
                        message.setTo_uid(targetMessage.getTo_uid());
                        message.setTouid_logo (targetMessage.getTouid_logo());
                        message.setTouid_name(targetMessage.getTouid_name());
                    }
                    message.setFrom_uid(userInfo.getUid());
                    message.setUid_name(userInfo.getNack_name());
                    message.setUid_logo(userInfo.getHead_img());
                    // Seconds since the epoch; the history query orders by this addtime value.
                    message.setAddtime(System.currentTimeMillis() / 1000);

                    // Stored before display, so a reopened screen finds the message in its
                    // history.
                    messageDao.insert(message); // 存入聊天数据库

                    messageObserver.onSuccess(message);

                    LogUtils.info("toUserRecorder2121","message1=" + message.toString());

                    // Summary update for the row whose chatToUserId is fixed at 0 for the current
                    // user, storing the latest content, type and time.
                    recorderDao.execSql(
                            "update t_chatToUserRecorder set content=?,type=?,addtime=? where chatToUserId=0 and belong_uid=?",
                            new String[]{message.getContent(), message.getType() + "",
                                    message.getAddtime() + "", id});

                    EventBus.getDefault().post("系统红点", "TAG_XIANSHINUMBER");

                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("狐小爱");
        guanfangImage.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // If both "obj_send" and "uid" extras exist, the second block runs later and replaces
        // targetMessage and chatUid.
        if (null != intent && intent.hasExtra("obj_send")) {
            targetMessage = (ChatMessage) intent.getSerializableExtra("obj_send");
            chatUid = targetMessage.getTo_uid();

            UserSession.getInstance().setCurChatUid(chatUid);
        }

        if (null != intent && intent.hasExtra("uid")) {
            targetMessage = new ChatMessage();
            targetMessage.setTo_uid(intent.getStringExtra("uid"));
            targetMessage.setTouid_name(intent.getStringExtra("name"));
            targetMessage.setTouid_logo(intent.getStringExtra("head_img"));

            chatUid = targetMessage.getTo_uid();
            UserSession.getInstance().setCurChatUid(chatUid);
        }
        // Runs after the extras so the history query and the recorder update use the final
        // chatUid.
        initChatView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Written on every resume because Love_ReportActivity also writes this shared static.
        Base_ResultActivity.imageType = "chat";
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * Static, so it reflects whichever instance last resumed or paused.
     */
    public static boolean isForeground;
}

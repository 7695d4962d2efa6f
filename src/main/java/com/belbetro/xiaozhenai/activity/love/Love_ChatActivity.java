/*
 * Runs a one-to-one chat screen with one other user. It reads the partner from the launching
 * intent and loads the stored conversation from the local t_chatMessage table into a RecyclerView
 * through ChatAdapter. Outgoing text, image, voice, emoji and suggested-phrase messages all fill
 * the single reused pendingMessage and go through sendMessage, which passes it to the bound
 * MessageService after a real-name check. Incoming messages arrive through EventBus subscribers
 * and are appended to messages. onCreate runs initKeyboardListener, initData and then
 * initEmojiPanels, because initData creates pendingMessage, targetUid and chatAdapter, which the
 * emoji panels use. Voice recording is driven by an MP3Recorder, a one-second Timer and uiHandler,
 * and stops automatically at 59 seconds.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.AnalyticsConfig;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.home.Chat_ZhaoHuFragment;
import com.belbetro.xiaozhenai.activity.mine.Mine_JieChuXZActivity;
import com.belbetro.xiaozhenai.adapter.ChatAdapter;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.entity.Chat;
import com.belbetro.xiaozhenai.entity.EmoJicons;
import com.belbetro.xiaozhenai.entity.Hobby;
import com.belbetro.xiaozhenai.entity.HobbyList;
import com.belbetro.xiaozhenai.entity.Hobbys;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.StringResultCallback;
import com.belbetro.xiaozhenai.utils.AudioPlayerHelper;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.MessageServiceController;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.FragmentListAdapter;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.TwoArgCallback;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_love_chat)
public class Love_ChatActivity extends Base_ActionBarActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener
{
    /**
     * Uid of the chat partner, set in initData from either intent branch. It is used as the key in
     * every database query, server request and draft key.
     */
    private String targetUid;
    private ChatMessageDao chatDbHelper;
    private ChatAdapter chatAdapter;
    /**
     * The one ChatMessage reused for every send; each caller sets type and content just before
     * calling sendMessage. It is only created in initData when the intent carries "obj_send" or
     * "uid".
     */
    private ChatMessage pendingMessage;
    LinearLayoutManager layoutManager;
    Dialog bindDialog;
    private ChatToUserRecorderDao recorderDbHelper;
    String contactWx;
    /**
     * Non-null only when the screen was opened with the "blind" extra. The back key then closes
     * through closeActivity, and onDestroy posts a rematch event.
     */
    String[] blindUids;
    String targetLogo;
    Hobbys hobbys;
    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojiconsContainer;
    @ViewInject(R.id.easylayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.chat_listview)
    private RecyclerView chatList;
    private AlertDialog voiceDialog;
    @ViewInject(R.id.chatbox_message)
    private EmojiconEditText messageInput;

    private TextView voiceTimeView;

    @ViewInject(R.id.emojicons_layout)
    NoScrollViewPager emojiPager;
    Timer voiceTimer;
    @ViewInject(R.id.btn_send)
    Button sendButton;
    Chat chatInfo;
    @ViewInject(R.id.chat_weixin)
    View wxView;
    String voicePath;
    private MP3Recorder recorder;
    String voiceUrl;
    //招呼
    @ViewInject(R.id.cl_zhaohu)
    View zhaohuContainer;
    @ViewInject(R.id.lldsaddas)
    LinearLayout talkContainer;
    @ViewInject(R.id.ll_zhaohu)
    LinearLayout zhaohuLayout;
    //招呼结束
    @ViewInject(R.id.iv_xihuan)
    ImageView likeIcon;
    @ViewInject(R.id.tv_name)
    EmojiconTextView nameView;
    @ViewInject(R.id.iv_jiantou)
    ImageView arrowIcon;
    @ViewInject(R.id.ll_gongtong)
    LinearLayout commonLayout;
    @ViewInject(R.id.ll_xingqus)
    View hobbyLayout;
    @ViewInject(R.id.ll_xingqu)
    LinearLayout hobbyContainer;
    @ViewInject(R.id.guanyu)
    TextView aboutView;
    /**
     * Backing list for the adapter. initData replaces it with the result of loadMessages after the
     * adapter has been built, and refreshChatList hands the current list to the adapter through
     * setItems.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Static flag that is true between onResume and onPause. The photo-selected and bind-success
     * subscribers act only while it is true, so another screen's results are ignored here.
     */
    public static boolean isInForeground;
    public Activity currentActivity;
    /**
     * Static copy of the server's rose mark, written on the UI thread by handler message 4 after
     * chat info loads.
     */
    public static String roseMark = "";
    /**
     * Cached emoji container height in pixels. Zero means not yet known, and getKeyboardHeight
     * then reads it from preferences.
     */
    int keyboardHeight2 = 0;
    boolean firstResume = true;
    /**
     * Index of the emoji pager page last selected: 0 is the emoji fragment and 1 is the
     * greeting-phrase fragment. The panel toggles compare against it to decide between hiding and
     * switching.
     */
    int pagerPosition = 0;
    /**
     * Set when any message carries beiyong3 "1". It makes the avatar state passed to the adapter
     * "3" instead of "2".
     */
    boolean hasBlindFlag = false;
    /**
     * Becomes true once the current user has a stored message to the partner or a send passes the
     * real-name check. While false, the greeting layout stays visible and suggested phrases are
     * loaded.
     */
    boolean hasSentFirst = false;
    /**
     * Set by the TAG_HAVE_FUGAI event. While true, the input hint shows lockMessage; it is cleared
     * for VIP users on login refresh.
     */
    boolean isFugaiShown = false;
    String lockMessage = "消息上锁后可免费回复1次";
    /**
     * Ensures the polling timer in loadChatInfo posts setChat to the UI thread only once, even
     * though the timer may tick again before its cancel takes effect.
     */
    boolean shouldScroll = true;
    boolean hasHobbys = true;

    /**
     * Seconds recorded so far. It is incremented on the Timer thread, read on the UI thread, and
     * appended to the uploaded voice URL as the duration.
     */
    int voiceSeconds = 0;
    /**
     * Message 0 refreshes the recording clock and finishes the recording at 59 seconds. Message 3
     * closes the screen, and message 4 copies the rose mark. Because the handler is created with
     * the creating thread's looper, the Timer threads post here instead of touching views
     * directly.
     */
    Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://语音录入
                    voiceTimeView.setText(Base_PermissionActivity.formatDuration(voiceSeconds));
                    // The tick that reaches 59 ends the recording and uploads it, so a voice
                    // message lasts at most 59 seconds. For example, the 59th tick arrives about
                    // 59 seconds after start, so the file is sent with time=59.
                    if (voiceSeconds == 59) {
                        if (voiceTimer != null) {
                            voiceTimer.cancel();
                            voiceTimer = null;
                        }
                        stopRecording();
                        uploadVoice(voicePath);
                    }
                    break;
                case 3:
                    closeActivity();
                    break;
                case 4:
                    roseMark = chatInfo.getRose_mark();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the user token and partner uid, then parses the response into chatInfo. It sets WeChat
     * view visibility, deletes the local conversation and closes the screen if the partner status
     * is "1", and passes chatInfo to the adapter. It runs on every onResume, so these values are
     * refreshed each time the screen returns.
     */
    private void loadChatInfo() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.put("uid", targetUid);
        new RequestHandler(this, "https://api.chatapp.example/isMediaButton", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    chatInfo = new Gson().fromJson(data, new TypeToken<Chat>() {
                    }.getType());
                    // On the "oppo" channel the WeChat entry is hidden regardless of contact data.
                    // Otherwise it shows only when contact_wx is not empty.
                    if (!AnalyticsConfig.getChannel(currentActivity).equals("oppo")) {
                        contactWx = chatInfo.getRes().getContact_wx();
                        if (Base_PermissionActivity.isEmptyText(contactWx)) {
                            wxView.setVisibility(View.GONE);
                        } else {
                            wxView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        wxView.setVisibility(View.GONE);
                    }
                    String statusV = chatInfo.getStatus();
                    int status;
                    // Maps the status strings "0", "1" and "2" to ints, and anything else to -1.
                    // Only 1 triggers an action below.
                    switch (statusV) {
                        case "0":
                            status = 0;
                            break;
                        case "1":
                            status = 1;
                            break;
                        case "2":
                            status = 2;
                            break;
                        default:
                            status = -1;
                            break;
                    }
                    if (status == 1) {
                        CommonUtils.showToast(currentActivity, "对方已被删除");
                        // Two deletes remove both directions of the conversation from the local
                        // table before the in-memory list is cleared.
                        chatDbHelper.query("delete from t_chatMessage where from_uid = ? and to_uid = ?",
                                new String[]{getUserInfo2().getUid(), targetUid});
                        chatDbHelper.query("delete from t_chatMessage where from_uid = ? and to_uid = ?",
                                new String[]{targetUid, getUserInfo2().getUid()});
                        messages.clear();
                        chatAdapter.notifyDataSetChanged();
                        // The 1200 ms delay lets the toast be seen before message 3 closes the
                        // screen.
                        uiHandler.sendEmptyMessageDelayed(3, 1200);
                    }
                    // If the adapter does not exist yet, a Timer polls every 200 ms off the UI
                    // thread. Once the adapter appears, it cancels itself and posts setChat to the
                    // UI thread a single time, guarded by shouldScroll.
                    if (chatAdapter != null) {
                        chatAdapter.setChat(chatInfo);
                    } else {
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (chatAdapter != null) {
                                    timer.cancel();
                                    if (shouldScroll) {
                                        shouldScroll = false;
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatAdapter.setChat(chatInfo);
                                            }
                                        });
                                    }
                                }
                            }
                        }, 200, 200);
                    }
                    uiHandler.sendEmptyMessage(4);
                    // The server's lock text replaces the default. It reaches the hint immediately
                    // only if the lock overlay has already been shown; otherwise onFugaiShown
                    // applies it later.
                    lockMessage = chatInfo.getLock_msg();
                    if (isFugaiShown) {
                        messageInput.setHint(lockMessage);
                    }
                }
            }
        });
    }

    /**
     * 加载消息底部推荐的聊天内容
     */
    private void loadTalkPopups() {
        // Requests the same chat-info endpoint but only uses talk_rand. Each phrase becomes a row
        // whose send button sends it as a type 1 text message. An empty array leaves the existing
        // rows untouched.
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.put("uid", targetUid);
        new RequestHandler(this, "https://api.chatapp.example/isMediaButton", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    Chat chat = new Gson().fromJson(data, new TypeToken<Chat>() {
                    }.getType());
                    LogUtils.info("isMediaButton", "chat=" + chat.toString());
                    String[] talk = chat.getTalk_rand();
                    LogUtils.info("isMediaButton", "talk=" + talk.length);
                    if (talk.length > 0) {
                        LogUtils.info("isMediaButton", "111111111111111");
                        talkContainer.removeAllViews();
                        for (int i = 0; i < talk.length; i++) {
                            View view = LayoutInflater.from(currentActivity).inflate(R.layout.chat_pop_item, null);
                            final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                            LogUtils.info("isMediaButton", "talk[i]=" + talk[i]);
                            tvTitle.setText(talk[i]);
                            view.findViewById(R.id.ll_fasong).setOnClickListener(v -> {
                                // Each row's listener reads its own captured tvTitle, so tapping a
                                // row sends that row's phrase and no other.
                                String content = tvTitle.getText().toString().trim();
                                pendingMessage.setType(1);
                                pendingMessage.setContent(content);
                                sendMessage();
                            });
                            talkContainer.addView(view);
                        }
                    }
                }
            }
        });
    }

    @Event(R.id.back_view)
    private void onBackClicked(View view) {
        closeActivity();
    }

    /**
     * 初始化聊天数据
     */
    private void initData() {
        //初始化本地数据库操作
        chatDbHelper = new ChatMessageDao(Love_ChatActivity.this);
        // Tracks per-partner unread counts in t_chatToUserRecorder; updateUnreadRecord writes to
        // it.
        recorderDbHelper = new ChatToUserRecorderDao(this);
        //从intent中获取聊天对象，并初始化
        Intent intent = getIntent();
        // The "obj_send" path receives a serialized ChatMessage plus the partner's Hobbys. Only
        // this path sets hobbys, WeChat visibility and the restored draft.
        if (intent != null && intent.hasExtra("obj_send")) {
            pendingMessage = (ChatMessage) intent.getSerializableExtra("obj_send");
            hobbys = (Hobbys) intent.getSerializableExtra("hobby");
            nameView.setText(pendingMessage.getTouid_name());
            targetUid = pendingMessage.getTo_uid();
            likeIcon.setVisibility(View.VISIBLE);
            String logo = pendingMessage.getTouid_logo();
            // Only the first of several comma-separated logos becomes the avatar; for example,
            // "a.jpg,b.jpg" gives "a.jpg".
            targetLogo = logo.split(",")[0];
            if (!AnalyticsConfig.getChannel(currentActivity).equals("oppo")) {
                contactWx = hobbys.getContact_wx();
                if (Base_PermissionActivity.isEmptyText(contactWx)) {
                    wxView.setVisibility(View.GONE);
                } else {
                    wxView.setVisibility(View.VISIBLE);
                }
            } else {
                wxView.setVisibility(View.GONE);
            }

            //头像显示
            ImageLoader2.getInstance().loadCircleUrl(Love_ChatActivity.this, "https://api.chatapp.example/" + targetLogo, likeIcon);

            // Records the open partner in the session; onDestroy resets it to "001".
            UserSession.getInstance().setCurChatUid(targetUid);
            String messText = "";
            // The draft key is "<myUid>_<targetUid>", the same key onDestroy writes, so unsent
            // text survives closing the screen.
            Object savedDraft = SharedPrefs.get(this, getUserInfo2().getUid() + "_" + targetUid, "");
            if (savedDraft != null) {
                messText = savedDraft.toString();
                messageInput.setText(messText);
            }
        }
        // The "uid" path builds a fresh ChatMessage from the uid, name and head_img extras. If
        // both extras are present, this block runs second and replaces the pendingMessage and
        // targetUid from the first.
        if (intent != null && intent.hasExtra("uid")) {
            pendingMessage = new ChatMessage();
            pendingMessage.setTo_uid(intent.getStringExtra("uid"));
            pendingMessage.setTouid_name(intent.getStringExtra("name"));
            pendingMessage.setTouid_logo(intent.getStringExtra("head_img"));
            targetUid = pendingMessage.getTo_uid();
            nameView.setText(pendingMessage.getTouid_name());
            likeIcon.setVisibility(View.VISIBLE);
            String logo = pendingMessage.getTouid_logo();
            targetLogo = logo.split(",")[0];
            //头像显示
            ImageLoader2.getInstance().loadCircleUrl(Love_ChatActivity.this, "https://api.chatapp.example/" + targetLogo, likeIcon);

            UserSession.getInstance().setCurChatUid(targetUid);
        }
        if (intent != null && intent.hasExtra("blind")) {//从盲测过来
            // isBackBlocked is inherited; it is set only when the screen was opened from the blind
            // test.
            isBackBlocked = true;
            blindUids = intent.getStringArrayExtra("blind");
        } else {
            isBackBlocked = false;
        }
        if (hobbys != null) {
            Hobby hobby = hobbys.getHobby();
            // The common-interest strip shows only when the hobby type is not "0" and the list is
            // non-empty; otherwise it is hidden and hasHobbys becomes false.
            if (hobby != null && !hobby.getType().equals("0") && hobby.getList() != null && hobby.getList().size() != 0) {
                hasHobbys = true;
                hobbyLayout.setVisibility(View.VISIBLE);
                final ArrayList<HobbyList> hobbyList = hobby.getList();
                final int size = hobbyList.size();
                // Each item is a 64 dp square followed by an 8 dp spacer, so n items take n × 72
                // dp of strip width, for example 3 items take 216 dp.
                int itemSize = dipToPx(64.0F);
                int spacerWidth = dipToPx(8.0F);
                hobbyContainer.removeAllViews();
                for (int i = 0; i < size; i++) {
                    final View inflate = LayoutInflater.from(Love_ChatActivity.this).inflate(R.layout.items_interesting_gongtong, null, false);
                    final View lv = inflate.findViewById(R.id.world_attitude_item);
                    final ImageView iv = (ImageView) inflate.findViewById(R.id.iv_image);
                    final HobbyList unionAttitudeList = hobbyList.get(i);
                    FormUtils.setDarkFilter(iv);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(Love_ChatActivity.this, unionAttitudeList.getImg(), iv, 10);
                    TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
                    lv.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                    tvContent.setText(unionAttitudeList.getTitle());
                    hobbyContainer.addView(inflate);
                    View view = new View(Love_ChatActivity.this);
                    view.setLayoutParams(new FrameLayout.LayoutParams(spacerWidth, itemSize));
                    hobbyContainer.addView(view);
                }
            } else {
                hobbyLayout.setVisibility(View.GONE);
                hasHobbys = false;
            }
        } else {
            hobbyLayout.setVisibility(View.GONE);
        }
        if (hobbys != null) {
            aboutView.setText("关于Ta: " + hobbys.getAbout());
        }
        chatAdapter = new ChatAdapter(this, messages, getUserInfo2(), targetUid);
        layoutManager = new LinearLayoutManager(Love_ChatActivity.this);
        chatList.setAdapter(chatAdapter);
        // Stacking from the end keeps a short conversation near the input box, like a messenger.
        layoutManager.setStackFromEnd(true);
        chatList.setHasFixedSize(false);
        chatList.setLayoutManager(layoutManager);
        // Removing the item animator means setItems and notifyDataSetChanged redraw without change
        // animations.
        chatList.setItemAnimator(null);
        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; no older messages are fetched.
                refreshLayout.setRefreshing(false);
            }
        });
        messages = loadMessages();
        refreshChatList("oncreate刷新");
        refreshLayout.setVisibility(View.VISIBLE);

        // When the keyboard hides and the last message was fully visible, the list scrolls back to
        // the end so the newest message stays in view.
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (isLastItemVisible(chatList)) {
                    scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * 点击表情按钮
     */
    @Event(R.id.btn_smile)
    private void onEmojiClicked(View v) {
        // Ensures the emoji list is loaded and then opens or toggles page 0 through
        // selectPanel(2).
        loadGifList(2);
    }

    @Event(R.id.ll_message_down)
    private void onToggleHeaderClicked(View v) {
        // Toggles the common-interest header, flipping the arrow icon to match.
        if (commonLayout.getVisibility() == View.VISIBLE) {
            arrowIcon.setImageResource(R.mipmap.chat_btn_down);
            commonLayout.setVisibility(View.GONE);
        } else {
            arrowIcon.setImageResource(R.mipmap.chat_btn_up);
            commonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.ll_dabuquankefu)
    private void onChatOptionClicked(View v) {
        // Closes the input panels and waits 200 ms before calling ServerApi.loadSongHuaList, so
        // the keyboard is already hidden when the list appears.
        closeInputPanels();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServerApi.loadSongHuaList(currentActivity, targetUid, "1");
            }
        }, 200);
    }


    @Event(R.id.other_img)
    private void onMoreClicked(View v) {
        // The view is disabled while the dialog is up. The dialog's result opens
        // Love_ReportActivity for this partner. Its cancel path calls addCollection, then posts
        // TAG_XIAOXI_BUXIHUAN with the uid and finishes the screen.
        v.setEnabled(false);
        DialogHelper.showMoreDialog(currentActivity, v, new StringResultCallback() {
            @Override
            public void onResult(String object) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", targetUid);
                openActivityWithBundle(Love_ReportActivity.class, bundle);
            }

            @Override
            public void onCancel() {
                ServerApi.addCollection(currentActivity, targetUid, "chat", new StringCallback() {
                    @Override
                    public void onResult(String object) {
                        EventBus.getDefault().post(targetUid, "TAG_XIAOXI_BUXIHUAN");
                        finish();
                    }
                });
            }
        });
    }

    @Event(R.id.ll_inner_close)
    private void onHideZhaohuClicked(View v) {
        zhaohuContainer.setVisibility(View.GONE);
    }

    @Event(R.id.image_btn)
    private void onPhotoClicked(View v) {
        // Asks for the audio permissions under code 35; onPermissionGranted maps 35 to
        // sendBlockAction(1).
        requestPermissionsCompat(AppUiHelper.audioPermissions, 35);
    }

    @Event(R.id.phone_btn)
    private void onVoiceCallClicked(View v) {
        closeInputPanels();
        // Setting imageType to "chat" before picking makes onPhotoSelected send the result as an
        // image message instead of uploading it as an avatar.
        Base_ResultActivity.imageType = "chat";
        pickImage();
    }

    @Event(R.id.camare_btn)
    private void onCameraClicked(View v) {
        closeInputPanels();
        // Code 31 opens the voice recording dialog once the permissions are granted.
        requestPermissionsCompat(AppUiHelper.audioPermissions, 31);
    }

    @Event(R.id.text_btn)
    private void onKeyboardClicked(View v) {
        // Switches from the emoji panel back to the keyboard.
        showInputBox();
        hideEmojiPanel(true);
    }

    @Event(R.id.view_panel_3)
    private void onEmojiPanelClicked(View v) {
        showInputBox();
        // Tapping while page 1 is already showing hides the panel and brings back the keyboard;
        // otherwise the panel opens on page 1.
        if (emojiPager.isShown() && pagerPosition == 1) {
            hideEmojiPanel(true);
        } else {
            showEmojiPanel();
        }
        emojiPager.setCurrentItem(1);
    }

    // 2：打开表情页
    private void selectPanel(int position) {
        // Only position 2 does anything, so loadGifList(1) from onResume just ensures the emoji
        // list is fetched without opening a panel.
        if (position == 2) {
            showInputBox();
            if (emojiPager.isShown() && pagerPosition == 0) {
                hideEmojiPanel(true);
            } else {
                showEmojiPanel();
            }
            emojiPager.setCurrentItem(0);
        }
    }

    private void sendBlockAction(int type) {
        // The type is 1 from permission code 35 and 2 from code 42.
        ServerApi.startMediaChat(currentActivity, type, targetUid);
    }

    @Subscriber(tag = "TAG_FINDLOVE_LAYOUT")
    private void onFindLoveLayout(String v) {
        // Waits 300 ms, then shows the input and keyboard. After another 200 ms it restores the
        // container to weight-based sizing.
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputBox();
                Type.DisplayUtils.showKeyboard(messageInput);
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreInputHeight();
                    }
                }, 200);
            }
        }, 300);
    }

    @Subscriber(tag = "TAG_NEW_MESSAGE")
    private void onNewMessage(final ChatMessage chatMessage) {
        // Subscribers may be called off the UI thread, so all work is moved to it and skipped once
        // the screen is finishing.
        runOnUiThread(() -> {
            if (currentActivity.isFinishing()) {
                return;
            }
            boolean sendByMe = false;
            // sendByMe is true when the message's sender is the chat partner, and sendForMe is
            // true when the partner is the recipient. The numeric uid is concatenated with "" so
            // the comparison is string-to-string.
            if (chatMessage.getFrom_uid() != null) {
                if (chatMessage.getFrom_uid().equals(targetUid + ""))
                    sendByMe = true;
            }
            boolean sendForMe = false;
            if (chatMessage.getTo_uid() != null) {
                if (chatMessage.getTo_uid().equals(targetUid + ""))
                    sendForMe = true;
            }
            LogUtils.info("chatMessage", "chatMessage:" + chatMessage.toString());
            // Once a message addressed to the partner appears, the greeting prompts are no longer
            // needed.
            if (sendForMe) {
                zhaohuLayout.setVisibility(View.GONE);
                zhaohuContainer.setVisibility(View.GONE);
            }

                // Messages that involve neither direction with this partner are ignored.
                if (sendByMe || sendForMe) {
                    boolean isXiaozhen3 = false;
                    String liuyan = chatMessage.getLiuyan();
                    // liuyan "2" and "3" mark control messages that are never added to the list.
                    // "2" then opens the VIP page, and "3" opens Mine_JieChuXZActivity.
                    if (liuyan != null && liuyan.equals("2") || liuyan != null && liuyan.equals("3")) {
                        isXiaozhen3 = true;
                    }
                    if (!isXiaozhen3) {
                        String beiyong3 = chatMessage.getBeiyong3();
                        // beiyong3 "1" and "2" are marker messages that only change adapter state.
                        // For "1", leftHead stays empty, so setState is skipped here and only the
                        // blind flag changes.
                        if (beiyong3 != null && beiyong3.equals("1") || beiyong3 != null && beiyong3.equals("2")) {
                            String leftHead = "", rightHead = "";
                            switch (beiyong3) {
                                case "1":
                                    hasBlindFlag = true;
                                    break;
                                case "2":
                                    leftHead = chatMessage.getUid_logo();
                                    rightHead = chatMessage.getTouid_logo();
                                    break;
                                default:
                                    break;
                            }
                            if (chatAdapter != null && !leftHead.equals("")) {
                                if (hasBlindFlag) {
                                    chatAdapter.setState(leftHead, rightHead, "3");
                                } else {
                                    chatAdapter.setState(leftHead, rightHead, "2");
                                }
                            }
                        } else {
                            // Ordinary messages are flagged with game 1, appended, and pushed to
                            // the adapter, which also scrolls to the newest item.
                            chatMessage.setGame(1);
                            messages.add(chatMessage);
                            refreshChatList("收到消息刷新");
                        }
                    }
                    if (liuyan != null && liuyan.equals("2")) {
                        ServerApi.openVipPage(currentActivity);
                        closeInputPanels();
                    }
                    if (liuyan != null && liuyan.equals("3")) {
                        openActivity(Mine_JieChuXZActivity.class);
                        closeInputPanels();
                    }
                    // Index "12" shows a dialog whose handle is kept in bindDialog. Choosing "开通"
                    // opens the VIP page. The other choice starts WeChat login with the
                    // snsapi_userinfo scope, and its result arrives as TAG_UNIONID_SHOUQUAN.
                    if (chatMessage.getIndex().equals("12")) {
                        DialogHelper.showOpenDialog(currentActivity, new TwoArgCallback<Dialog, String>() {
                            @Override
                            public void accept(Dialog dialog, String type) {
                                bindDialog = dialog;
                                if (type.equals("开通")) {
                                    ServerApi.openVipPage(currentActivity);
                                } else {
                                    if (isWeChatSupported()) {
                                        final SendAuth.Req req = new SendAuth.Req();
                                        req.scope = "snsapi_userinfo";
                                        req.state = "authorization_code";
                                        MyApplication.wxApi.sendReq(req);
                                    } else {
                                        CommonUtils.showToast(currentActivity, "检测到您尚未安装微信，请确认后再试");
                                    }
                                }
                            }
                        });
                        //绑定微信
                    }
                }

        });
    }

    @Event(R.id.other_view)
    private void onPermissionRequest(View v) {
        // Code 42 leads to sendBlockAction(2) once the camera and audio permissions are granted.
        checkAndRequestPermissions(AppUiHelper.cameraAudioPermissions, 42);
    }

    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void notMyself(String s) {
        closeActivity();
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onPhotoSelected(String imageUrl) {
        Log.d("PhotoPicker", "in_ly_home: " + isInForeground);
        Log.d("PhotoPicker", "img_type: " + Base_ResultActivity.imageType);
        // The pick result is routed by the static imageType. "chat" sends the URL as a type 2
        // message, and "head_img" uploads it as the user's avatar. Both act only while this screen
        // is in the foreground.
        if (isInForeground && Base_ResultActivity.imageType.equals("chat")) {
            pendingMessage.setType(2);
            pendingMessage.setContent(imageUrl);
            sendMessage();
        }
        if (isInForeground && Base_ResultActivity.imageType.equals("head_img")) {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.put("head_img", imageUrl);
            ServerApi.uploadHeadImage(currentActivity, params);
            CommonUtils.showToast(currentActivity, "上传成功，等待审核");
        }
    }

    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_JIESHU3")
    public void onBlindMatchEnded(ChatMessage newMessage) {
        // Finds every loaded message with the same mid. It marks beiyong1 "1" and swaps in the new
        // content, both in memory and in the database, so the change survives a reload.
        for (int i = 0; i < messages.size(); i++) {
            String mid = messages.get(i).getMid();
            if (mid.equals(newMessage.getMid())) {
                messages.get(i).setBeiyong1("1");
                messages.get(i).setContent(newMessage.getContent());
                String temp_sql = "update t_chatMessage set beiyong1 = 1 , content = ? where mid = ? ";
                chatDbHelper.query(temp_sql, new String[]{newMessage.getContent(), mid});
                if (chatAdapter != null)
                    chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Page 0 holds the emoji fragment, which sends the chosen key as type 12. Page 1 holds the
     * greeting-phrase fragment, which sends a type 1 text. An offscreen limit of 2 keeps both
     * fragments alive while switching.
     */
    private void initEmojiPanels() {
        List<Fragment> fragments = new ArrayList<>();
        Fragment emojiFragment = EmojiconsFragment.newInstance(false, new ResultCallback<String>() {
            @Override
            public void onResult(String key) {
                pendingMessage.setType(12);
                pendingMessage.setContent(key);
                sendMessage();
            }
        });
        fragments.add(emojiFragment);
        fragments.add(Chat_ZhaoHuFragment.newInstance(targetUid, new ResultCallback<String>() {
            @Override
            public void onResult(String key) {
                pendingMessage.setType(1);
                pendingMessage.setContent(key);
                sendMessage();
            }
        }));
        FormUtils.setViewPagerScroller(emojiPager);
        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        // The listener keeps pagerPosition in sync so the panel toggles know which page is
        // showing.
        emojiPager.addOnPageChangeListener(new ChatPageChangeListener());
        emojiPager.setAdapter(fragmentAdapter);
        emojiPager.setNoScroll(false);
        emojiPager.setOffscreenPageLimit(2);
    }

    @Event(R.id.btn_send)
    private void onSendClicked(View v) {
        // Sends whatever trimmed text is in the input box.
        sendTextMessage();
    }

    @Event(R.id.btn_gz_face)
    private void onTalkPopupClicked(View v) {
        // Fetches a fresh set of suggested phrases into the talk container.
        loadTalkPopups();
    }

    @Event(R.id.tv_send_gif)
    private void onGifClicked(View v) {
        // The GIF comes from the chat info, so the tap does nothing until loadChatInfo has
        // returned.
        if (chatInfo != null) {
            pendingMessage.setType(12);
            pendingMessage.setContent(chatInfo.getGif());
            sendMessage();
        }
    }

    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void unionLogin(String code) {
        // Closes the bind dialog kept from onNewMessage, and confirms the bind only if this screen
        // is visible.
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
        if (isInForeground) {
            CommonUtils.showToast(currentActivity, "绑定成功");
        }
    }

    @Subscriber(tag = "TAG_LOGINFRESH")//登录刷新
    private void refreshUnReadNumber(String s) {
        // 重新刷新消息红点
        if (getUserInfo2().getIs_vip()) {
            isFugaiShown = false;
            messageInput.setHint("");
            if (bindDialog != null)
                bindDialog.dismiss();
            updateUnreadRecord(2);
        }
    }

    @Event(R.id.iv_share_wx)
    private void onShareWxClicked(View view) {
        // The button stays disabled until viewWx returns. Its result text is shown with a UserInfo
        // built from the partner's uid, avatar and WeChat id.
        view.setEnabled(false);
        ServerApi.viewWx(currentActivity, targetUid, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                view.setEnabled(true);
                UserInfo otherUser = new UserInfo();
                otherUser.setUid(targetUid);
                otherUser.setHead_img(targetLogo);
                otherUser.setContact_wx("" + contactWx);
                DialogHelper.showContactDialog(currentActivity, otherUser, object);
            }
        });
    }

    /**
     * Records the selected page into pagerPosition; scrolling callbacks are ignored.
     */
    class ChatPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int state, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            LogUtils.info("viewpager", "arg0=" + arg0);
            pagerPosition = arg0;
        }
    }

    private void initPlaceholder() {
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // canSendMessage is true when the partner has sent at least one message in the loaded
        // list. checkRealNameAuthWithPopup receives it along with a callback. If that callback
        // fires, hasSentFirst is set and pendingMessage goes to the service binder; if no binder
        // is connected, nothing is sent.
        boolean canSendMessage = false;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getFrom_uid().equals(targetUid)) {
                canSendMessage = true;
                break;
            }
        }
        final boolean finalCanSendMessage = canSendMessage;
        CommonUtils.checkRealNameAuthWithPopup(currentActivity, finalCanSendMessage, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                hasSentFirst = true;
                MessageService.MessageBinder binder = MessageServiceController.getInstance().getService();
                if (binder != null) {
                    binder.sendMessage(pendingMessage);
                }
            }
        });
    }


    private List<ChatMessage> loadMessages() {
        // The UNION of both directions, ordered by addtime, gives the whole conversation oldest
        // first.
        String sql = "select * from t_chatMessage where from_uid = ? and to_uid = ? union select * from t_chatMessage where to_uid = ? and from_uid = ?  order by addtime asc";
        List<ChatMessage> rooms = chatDbHelper.query(sql, new String[]{getUserInfo2().getUid(),
                targetUid + "", getUserInfo2().getUid(), targetUid + ""});
        String leftLogo = "", rightLogo = "";
        for (int i = 0; i < rooms.size(); i++) {
            ChatMessage chatMessage = rooms.get(i);
            // The first stored message from the current user hides the greeting prompts for good.
            if (!hasSentFirst) {
                if (getUserInfo2().getUid().equals(String.valueOf(chatMessage.getFrom_uid()))) {
                    zhaohuLayout.setVisibility(View.GONE);
                    zhaohuContainer.setVisibility(View.GONE);
                    hasSentFirst = true;
                }
            }
            // Marker rows with beiyong3 "1" or "2" are removed rather than shown. The i-- after
            // each remove keeps the next row from being skipped: with rows [A, marker, B],
            // removing at 1 sets i to 0, and the loop then checks index 1, which is now B.
            String beiyong3 = chatMessage.getBeiyong3();
            if (beiyong3 != null) {
                switch (beiyong3) {
                    case "1":
                        hasBlindFlag = true;
                        rooms.remove(i);
                        i--;
                        break;
                    case "2":
                        leftLogo = chatMessage.getUid_logo();
                        rightLogo = chatMessage.getTouid_logo();
                        rooms.remove(i);
                        i--;
                        break;
                }
            }
        }
        if (!hasSentFirst) {
            zhaohuLayout.setVisibility(View.VISIBLE);
        }
        // After 500 ms, if the user still has no message in this conversation, suggested phrases
        // load and the greeting layout is shown 300 ms later.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasSentFirst) {
                    loadTalkPopups();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            zhaohuLayout.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            }
        }, 500);
        LogUtils.info("chatMessage", "left=" + leftLogo);
        // Avatar state "3" is used when a blind marker was seen and "2" otherwise. Nothing is set
        // when no "2" marker supplied a non-empty logo.
        if (!leftLogo.equals("")) {
            if (hasBlindFlag) {
                chatAdapter.setState(leftLogo, rightLogo, "3");
            } else {
                chatAdapter.setState(leftLogo, rightLogo, "2");
            }
        }
        return rooms;
    }

    private void refreshChatList(String from) {
        // Replaces the adapter's items with messages and scrolls to the last item.
        if (chatAdapter != null) {
            chatAdapter.setItems(messages);
            if (chatList != null) {
                scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    private void markMessagesRead() {
        String mine = getUserInfo2().getUid();
        // Sets liuyan to 1 on both directions of the conversation, which updateUnreadRecord uses
        // for VIP users.
        String sql = "update t_chatMessage set liuyan = 1 where (from_uid = ? and to_uid = ?) "
                + "or (from_uid = ? and to_uid = ?) ";
        chatDbHelper.query(sql, new String[]{targetUid + "", mine, mine, targetUid + ""});
    }

    /**
     * Compares the last fully visible position with the last index. With an empty list both are
     * -1, because findLastCompletelyVisibleItemPosition returns NO_POSITION, so it returns true.
     */
    public boolean isLastItemVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return lastVisibleItemPosition == totalItemCount - 1;
    }

    public void loadGifList(final int type) {
        // The emoji list is cached in the static AppUiHelper.emojiList. The request is made only
        // while the list is null or empty, and the panel opens after it arrives.
        if (AppUiHelper.emojiList == null || AppUiHelper.emojiList.size() == 0) {
            RequestParams params = new RequestParams();
            params.add("ucode", getUserToken());
            new RequestHandler(this, "https://api.chatapp.example/SystemGifList", params, new RequestHandler.MessageListener() {
                @Override
                public void deliver(Message msg) {
                    if (msg.what == 0) {
                        String data = msg.getData().getString("data");
                        AppUiHelper.emojiList = new Gson().fromJson(data, new TypeToken<List<EmoJicons>>() {
                        }.getType());
                        selectPanel(type);
                    }
                }
            });
        } else {
            selectPanel(type);
        }
    }

    private void showInputBox() {
        messageInput.setVisibility(View.VISIBLE);
        // Requesting focus here lets the keyboard attach to the input when it is shown.
        messageInput.requestFocus();
    }

    private void sendTextMessage() {
        // Blank or whitespace-only text shows a toast instead of sending. The box is cleared right
        // after sendMessage starts, before the real-name check has answered.
        if (messageInput != null && !TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            String sendText = messageInput.getText().toString().trim();
            pendingMessage.setType(1);
            pendingMessage.setContent(sendText);
            sendMessage();
            messageInput.setText("");
        } else {
            Toast.makeText(currentActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    private void closeInputPanels() {
        // The panel is hidden without refocusing, so the keyboard stays closed afterwards.
        hideEmojiPanel(false);
        hideSoftKeyboard(messageInput);
    }

    @Event(R.id.btn_chat_add2)
    private void onReportClicked(View view) {
        // Opens the partner's profile through CommonUtils without disabling the tapped view.
        CommonUtils.openSelfActivityNoDisable(currentActivity, view, targetUid);
    }

    /**
     * 隐藏软件盘
     */

    private void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard attached to the given view's window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Maps permission request codes to actions: 42 and 35 start the two media actions, and 31
        // starts voice recording.
        switch (requestCode) {
            case 42:
                sendBlockAction(2);
                break;
            case 31://语音
                showVoiceDialog();
                break;
            case 35:
                sendBlockAction(1);
                break;
        }
    }

    private void showEmojiPanel() {
        // The pager takes the saved keyboard height. The container is fixed at getKeyboardHeight
        // with weight 0, so it keeps that height instead of sharing leftover space after the
        // keyboard closes.
        Type.DisplayUtils.hideKeyboard(messageInput);
        int newHeight = Type.DisplayUtils.getSavedKeyboardHeight(this);
        emojiPager.getLayoutParams().height = newHeight;
        emojiPager.setVisibility(View.VISIBLE);
        int emojiconsHeight = getKeyboardHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        layoutParams.height = emojiconsHeight;
        layoutParams.weight = 0;
    }

    private void stopRecording() {
        // Needs the recorder and dialog created by showVoiceDialog. It releases the recorder,
        // stops the one-second ticks and closes the dialog.
        recorder.stop();
        recorder = null;
        cancelVoiceTimer();
        voiceDialog.dismiss();
    }

    public void cancelVoiceTimer() {
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
    }

    private void hideEmojiPanel(boolean focus) {
        // Acts only when the pager is visible. With focus it reopens the keyboard and restores the
        // layout after 200 ms; without focus it restores the layout at once.
        if (emojiPager.isShown()) {
            emojiPager.setVisibility(View.GONE);
            if (focus) {
                Type.DisplayUtils.showKeyboard(messageInput);
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreInputHeight();
                    }
                }, 200);
            } else {
                restoreInputHeight();
            }
        }
    }

    private void restoreInputHeight() {
        // Height 0 with weight 1 makes the container fill the space left above the input again,
        // undoing showEmojiPanel's fixed height.
        emojiconsContainer.getLayoutParams().height = 0;
        LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams();
        newParams.weight = 1;
        emojiconsContainer.requestLayout();
    }


    public void showVoiceDialog() {
        // Resets the counter so the "too short" check and the uploaded duration describe only this
        // recording.
        voiceSeconds = 0;
        voiceDialog = new android.app.AlertDialog.Builder(this, R.style.CustomDialog).create();
        voiceDialog.setCancelable(true);
        voiceDialog.setCanceledOnTouchOutside(false);
        voiceDialog.show();
        Window window = voiceDialog.getWindow();
        window.setContentView(R.layout.yinyuanshulayout);
        ImageView victory = (ImageView) window.findViewById(R.id.tv_voice_end);
        ImageView cancel = (ImageView) window.findViewById(R.id.tv_voice_del);
        ImageView iv_voice = (ImageView) window.findViewById(R.id.iv_voice);
        Glide.with(this).load(R.drawable.yuyinluzhizhong_white).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv_voice);
        voiceTimeView = (TextView) window.findViewById(R.id.tv_voice_time);
        victory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recording with zero counted seconds is rejected with a toast and keeps
                // running.
                if (voiceSeconds == 0) {
                    CommonUtils.showToast(currentActivity, "语音时间太短");
                } else {
                    stopRecording();
                    uploadVoice(voicePath);
                }
            }
        });
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceSeconds == 0) {
                    CommonUtils.showToast(currentActivity, "语音时间太短");
                } else {
                    stopRecording();
                    uploadVoice(voicePath);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel and the dialog's back-cancel both stop without uploading, leaving the
                // recorded file in place.
                stopRecording();
            }
        });
        voiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopRecording();
            }
        });
        voiceTimeView.setText("00:00");
        //开始录音
        try {
            // Files are named "<millis>chat.mp3" in the parent of the app's files directory, so
            // each recording gets its own path.
            voicePath = getApplicationContext().getFilesDir().getParent() + "/" + System.currentTimeMillis() + "chat.mp3";
            recorder = new MP3Recorder(new File(voicePath));
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // If the recorder fails to start, no timer is created and the dialog closes, so no
            // tick can call stopRecording on a missing recorder.
            recorder = null;
            voiceDialog.dismiss();
            CommonUtils.showToast(currentActivity, "录音失败，请稍后再试");
            return;
        }
        // The first tick comes after one second, so voiceSeconds counts only completed seconds.
        voiceTimer = new Timer();
        voiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                voiceSeconds = voiceSeconds + 1;
                uiHandler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    private void uploadVoice(String path) {
        // Uploads the recorded file with the user token. On success it sends a type 3 message
        // whose URL carries the duration; a 12-second recording becomes "<url>?time=12". It then
        // resets the counter and deletes the local file on a background thread. On failure only a
        // toast is shown.
        final Dialog loadingDialog = DialogHelper.showLoadingDialog(Love_ChatActivity.this, null, false);
        RequestParams param = new RequestParams();
        final File file = new File(path);
        param.put("ucode", getUserToken());
        try {
            param.put("voice", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        new RequestHandler(this, "https://api.chatapp.example/upVoice", param, new RequestHandler.MessageListener() {

            @Override
            public void deliver(Message msg) {
                // Any exception from closing the loading dialog is swallowed so the upload result
                // is still handled.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    voiceUrl = bundle.getString("data");
                    pendingMessage.setType(3);
                    voiceUrl = voiceUrl + "?time=" + voiceSeconds;
                    pendingMessage.setContent(voiceUrl);
                    sendMessage();
                    voiceSeconds = 0;
                    if (file != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                file.delete();
                            }
                        }).start();
                    }
                } else {
                    CommonUtils.showToast(currentActivity, "语音上传失败，请稍后再试！");
                }
            }
        });
    }

    @Subscriber(tag = "TAG_HAVE_FUGAI")
    private void onFugaiShown(String what) {
        // Remembers that the lock overlay is up, so a later loadChatInfo also updates the hint.
        isFugaiShown = true;
        messageInput.setHint(lockMessage);
    }

    public int getKeyboardHeight() {
        // On the first call it reads "new_jianpangaodu", using the content height as the default,
        // and caches the result for later calls.
        if (keyboardHeight2 == 0) {
            int realHeight2 = Type.DisplayUtils.getContentHeight(this, Base_PermissionActivity.navigationBarExist);
            keyboardHeight2 = (Integer) SharedPrefs.get(currentActivity, "new_jianpangaodu", realHeight2);
        }
        return keyboardHeight2;
    }

    private void updateUnreadRecord(int where) {
        int size = 0;
        // Non-VIP users get the count of unread (liuyan 0), non-system messages from the partner.
        // VIP users get everything marked read and a count of 0.
        if (!getUserInfo2().getIs_vip()) {
            String sql = "select * from t_chatMessage where from_uid = ? and to_uid = ? and liuyan = 0 and system = 0 ";
            List<ChatMessage> messages = chatDbHelper.query(sql, new String[]{targetUid + "", getUserInfo2().getUid()});
            if (messages != null)
                size = messages.size();
        } else {
            markMessagesRead();
        }
        // The count is joined into the SQL as an int, while both uids are bound as parameters.
        String sql = "update t_chatToUserRecorder set num = " + size + " , beiyong1 = 0 WHERE chatToUserId = ? AND belong_uid = ?";
        recorderDbHelper.query(sql, new String[]{targetUid, getUserInfo2().getUid()});
        // Tells other screens to redraw the chat badge. Caller 2 also refreshes this list.
        EventBus.getDefault().post("聊天红点", "TAG_XIANSHINUMBER");//刷新聊天红点
        if (where == 2) {
            refreshChatList("updateChatToUserRecorders");
        }
    }

    /**
     * 滚动到指定位置
     */
    private void scrollToPosition(int position) {
        // Negative positions, such as -1 from an empty list, are ignored. The instant jump is
        // followed by a smooth scroll to the same item.
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, Integer.MIN_VALUE);
            chatList.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji at the cursor in messageInput.
        EmojiconsFragment.input(messageInput, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(messageInput);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch-down that shouldHideKeyboard accepts for the focused view closes the panels. The
        // event is still passed on either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHideKeyboard(view, event)) {
                closeInputPanels();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        currentActivity = this;
        // Resets the static image type so a photo picked from this screen is sent as a chat image.
        Base_ResultActivity.imageType = "chat";
        Base_PermissionActivity.registerActivity("Love_ChatActivity", this);
        AppUiHelper.isLoading = true;
        // The watcher is attached before initData so that restoring a draft also shows the send
        // button.
        messageInput.addTextChangedListener(inputWatcher);
        initKeyboardListener();
        initPlaceholder();
        initData();
        initEmojiPanels();
    }


    private void initKeyboardListener() {
        // On the first keyboard hide, the container height is saved to "new_jianpangaodu" after
        // 200 ms and the pager takes the reported height. SoftKeyboardWatcher.unregister() is then
        // called.
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardHeight2 = emojiconsContainer.getHeight();
                        SharedPrefs.put(currentActivity, "new_jianpangaodu", keyboardHeight2);
                    }
                }, 200);
                //更新键盘高度
                int emojiPagerHeight = keyboardHeight;
                emojiPager.getLayoutParams().height = emojiPagerHeight;
                SoftKeyboardWatcher.unregister();
            }
        });
        // 200 ms after creation, the stored height becomes the container height minus the saved
        // keyboard height.
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                int contentHeight = emojiconsContainer.getHeight();
                keyboardHeight2 = contentHeight - Type.DisplayUtils.getSavedKeyboardHeight(currentActivity);
                SharedPrefs.put(currentActivity, "new_jianpangaodu", keyboardHeight2);
            }
        }, 200);
    }


    /**
     * 输入内容为空时隐藏发送按钮
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The send button is visible only while the trimmed text is non-empty. The isShown
            // checks skip redundant visibility changes.
            String st = messageInput.getText().toString().trim();
            if (st.equals("")) {
                if (sendButton.isShown()) {
                    sendButton.setVisibility(View.GONE);
                }
            } else {
                if (!sendButton.isShown())
                    sendButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loading and pending-media flags, stops any playing audio and resets the
        // session's current chat uid to "001".
        AppUiHelper.isLoading = false;
        AppUiHelper.mediaChatPending = false;
        AudioPlayerHelper.stop();
        UserSession.getInstance().setCurChatUid("001");
        // Saves the current input under the same draft key initData reads, even when it is empty.
        SharedPrefs.put(currentActivity, getUserInfo2().getUid() + "_" + targetUid, messageInput.getText().toString());
        if (blindUids != null) {

            // Screens opened from the blind test ask for a rematch when they close.
            EventBus.getDefault().post("刷新", "TAG_TYPE_BLIND_CHONGXIN_PIPEI");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the panels. In blind mode it is consumed and the screen closes
        // through closeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeInputPanels();
            if (blindUids != null) {
                closeActivity();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the foreground gate checked by the photo and bind subscribers.
        isInForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
        // Chat info and the emoji list are reloaded on every resume. The unread reset is posted
        // only on the first one.
        loadChatInfo();
        loadGifList(1);
        if (firstResume) {
            firstResume = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUnreadRecord(1);
                }
            });
        }
    }

}

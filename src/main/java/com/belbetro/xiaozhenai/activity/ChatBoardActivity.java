/*
 * Shows one conversation with another user: it loads the stored history a page at a time from the
 * local message table, appends messages that the message service reports for this peer, and sends
 * text, greeting, gift, image, voice and location messages through the service binder. A single
 * ChatMessage taken from the launch intent is reused as a template, so each send overwrites its
 * type (1 text, 2 image or location, 3 gift, 4 voice, 5 gif greeting) and its content before
 * passing it to sendMessage. The input area switches between the keyboard, a two-page emoji/more
 * pager and a voice recorder. Showing the pager locks the container to a fixed height, and hiding
 * it restores a weight of 1, so the list does not jump while the keyboard slides. Event bus
 * subscribers trigger gift, location and image sends and re-attach the message listener once the
 * socket is bound.
 */
package com.belbetro.xiaozhenai.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.Address;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.ChatListRecyclerAdapter;
import com.belbetro.xiaozhenai.adapter.FragAdapter;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.entity.Game;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.fragment.MoreFragment;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.util.AudioModeManger;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.LiWuUtils;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MediaManager;
import com.belbetro.xiaozhenai.util.Messagemanager;
import com.belbetro.xiaozhenai.util.Type;
import com.belbetro.xiaozhenai.view.AudioRecorderImageView;
import com.belbetro.xiaozhenai.view.FixedSpeedScroller;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observer;

/***
 * 聊天详情界面活动
 */
@ContentView(R.layout.activity_chat)
public class ChatBoardActivity extends BaseActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * 聊天list
     */
    private List<ChatMessage> messageInfos = new ArrayList<>();


    @ViewInject(R.id.chat_listview)
    RecyclerView chatListview;

    /**
     * Built in initData from messageInfos. After that the list is changed in place (add, addAll at
     * 0) and the adapter is notified, so messageInfos must not be reassigned once the adapter
     * exists.
     */
    private ChatListRecyclerAdapter chatListRecyclerAdapter;
    LinearLayoutManager linearLayoutManager;

    /***
     * 服务
     */
    private MessageService.OnMessageInsertListener messageReceiveListener;
    /***
     * IM
     */
    private ChatMessage chatMessage;
    /**
     * Assigned only in lianjie_socket. It stays null until initData has called it, and onCreate,
     * the senders and onDestroy all reach the binder through it.
     */
    private Messagemanager messagemanager;
    /**
     * Hidden by default; onCreate makes it and its spacer visible only for three fixed logged-in
     * uids.
     */
    @ViewInject(R.id.iv_chat_zhaohu)
    private ImageView iv_chat_zhaohu;
    @ViewInject(R.id.iv_chat_zhaohukong)
    private View iv_chat_zhaohukong;

    /****
     * 输入框
     ***/
    EmojiconEditText chatBoardEdit;

    /***
     * 赠送礼物
     */
    @ViewInject(R.id.iv_chat_button3)
    ImageView iv_chat_button3;



    /***
     * 发送消息
     */
    @ViewInject(R.id.btn_send)
    Button btn_send;

    @ViewInject(R.id.chat_add)
    ImageView chatAdd;

    @ViewInject(R.id.chat_expression)
    ImageView chatExpression;

    @ViewInject(R.id.iv_chat_voice)
    ImageView chatVoice;

    @ViewInject(R.id.chat_voice)
    private AudioRecorderImageView iv_chat_voice;

    @ViewInject(R.id.content_lay)
    CoordinatorLayout contentLay;

    /***
     * @chat_hundong 滑动管理图片
     */
    @ViewInject(R.id.chat_hundong)
    LinearLayout chat_hundong;

    /***
     * @iv_chat_new_box 清空消息
     */
    @ViewInject(R.id.iv_chat_new_box)
    private TextView iv_chat_new_box;

    /***
     * 发送对象
     */
    private String to_uid;


    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the per-peer conversation-list row whose num field initData resets when the chat
     * opens.
     */
    private ChatToUserRecorderImpl chatToUserRecorderImplDao;//存储聊天过得人，用户聊天列表显示
    /**
     * Queried by getdataFromDB for paged history and by getChatMessages_mg_num for the count
     * written back into the conversation row.
     */
    private ChatMessageImpl chatMessageDao;//消息表
    /**
     * Rebuilt on every lianjie_socket call; the service listener forwards each inserted message to
     * its onNext.
     */
    private Observer<ChatMessage> chatMessageObserver;

    /**
     * 当前页
     */
    private int currenPage = 1;
    /**
     * Rows per history page. Page 1 is the 8 newest messages and page 2 the next 8 older ones,
     * because getdataFromDB uses LIMIT (currenPage-1)*pageSize, pageSize.
     */
    private int pageSize = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initUi must come first because it assigns chatBoardEdit, which the keyboard calls below
        // use. initData must come before the binder call and notifyDataChangeWrapper, because it
        // creates the adapter and sets messagemanager through lianjie_socket.
        initUi();
        initData();
        initEvent();
        if (getUserInfo().getUid().equals("26116") || getUserInfo().getUid().equals("192859") || getUserInfo().getUid().equals("5720")) {
            iv_chat_zhaohu.setVisibility(View.VISIBLE);
            iv_chat_zhaohukong.setVisibility(View.VISIBLE);
        }
        // emotionHeight is still 0 here, so the animators built now slide between the full screen
        // height and 0.
        donghua();//动画初始化
        fragmentviewpager();//加载fragment
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which triggers the list's
        // layout listener and scrolls it to the end.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Type.SystemUtils.showKeyBoard(chatBoardEdit);
        // Waits for the keyboard to settle before giving the container its weight back, the same
        // sequence hideEmotionView uses.
        chatBoardEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContainerHeightDelayed();
            }
        }, 200L);
        messagemanager.getMessageBinder().clicksocket();
        //加载礼物列表
        LiWuUtils.initLiwu(2);
        // Scrolls to the end of the history that initData loaded.
        notifyDataChangeWrapper();
        set_swip_back();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 加载表情包管理
     */
    private void fragmentviewpager() {

        // Page order matters: onClick treats page 0 as the emoji grid and page 1 as the more
        // panel, by comparing against the field fragment.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(EmojiconsFragment.newInstance(false));
        fragments.add(new MoreFragment());
        // Replaces the pager's scroller before the adapter is set, so page switches made with
        // setCurrentItem use the fixed speed.
        setViewPagerScrollSpeed();
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through setCurrentItem in onClick, which keeps
        // fragment in step with the button that was pressed.
        viewpager.setNoScroll(true);
        viewpager.setOnPageChangeListener(new mListener());
        // A limit of 3 with only two pages keeps both fragments alive while switching.
        viewpager.setOffscreenPageLimit(3);
    }

    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojicons_container;
    @ViewInject(R.id.emojicons_layout)
    NoScrollViewPager viewpager;

    /***
     * 动画
     */
    private void donghua() {

        // The appear animator moves a child from below the screen up to emotionHeight, and the
        // disappear animator reverses it. Each takes the transition's current duration at
        // creation, and showEmotionView later changes the transition's duration to 200 ms or 0.
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", new float[]{Type.SystemUtils.getScreenHeight(this), emotionHeight}).setDuration(transitioner.getDuration(LayoutTransition.APPEARING));
        transitioner.setAnimator(LayoutTransition.APPEARING, animIn);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", new float[]{emotionHeight, Type.SystemUtils.getScreenHeight(this)}).setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING));
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        contentLay.setLayoutTransition(transitioner);


    }

    /**
     * 设置viewpager切换速度
     **/
    private void setViewPagerScrollSpeed() {
        // Uses reflection to swap ViewPager's private mScroller for a FixedSpeedScroller. If the
        // field cannot be found or set, the exception is caught and the default scroller stays.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewpager.getContext());
            mScroller.set(viewpager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Records the selected pager page in fragment, so a second tap on the same button closes the
     * panel instead of reopening it.
     */
    class mListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageSelected(int arg0) {
            fragment = arg0;
        }

    }

    /**
     * Reloads the balance shown by the gift helper whenever another screen posts this tag.
     */
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String content) {
        LiWuUtils.setmoney(this);
    }

    /**
     * Index of the pager page last selected: 0 for emoji, 1 for more.
     */
    int fragment = 0;

    /**
     * Request code 1 is the single-photo picker started from permissionSuccess case 11.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker was limited to one photo, so only the first path is used.
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String path = photos.get(0);
                    try {


                        // The compressed copy goes into a compressimage folder beside the
                        // original. For example, /sdcard/DCIM/a.jpg gives path1 /sdcard/DCIM,
                        // path2 a.jpg and path3 /sdcard/DCIM/compressimage/a.jpg.
                        int lastSlash = path.lastIndexOf("/");

                        String path1 = path.substring(0, lastSlash);
                        String path2 = path.substring(lastSlash + 1);
                        String path3 = path1 + "/compressimage/" + path2;
                        String url = BitmapUtils.compressImagetoString(path, path3, 150);
                        upLoadFileAndSendMessage(url, 2);
                    } catch (Exception e) {
                        // If compression throws, the original path is uploaded instead.
                        upLoadFileAndSendMessage(path, 2);
                        e.getStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 发送定位图片
     */
    private void upLoadFileAndSendMessage() {
        // Sends the current location as an image message. The server receives the address parts
        // joined with no separators plus the latitude and longitude, and returns a map image URL.
        RequestParams requestParams = new RequestParams();
        // Without a stored location, only a tip is shown and nothing is sent.
        if (CommParam.getInstance().getLocation() != null) {
            Address add = CommParam.getInstance().getLocation().getAddress();
            requestParams.put("str", add.province + add.city + add.district + add.street + add.streetNumber);
            requestParams.put("lat", CommParam.getInstance().getLocation().getLatitude());
            requestParams.put("lng", CommParam.getInstance().getLocation().getLongitude());
            new MHandler(this, "/api.php/Global/up_map", requestParams, false, null, null, true, true, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            String datastring = message.getData().getString("data");
                            try {
                                JSONObject jsonObject = new JSONObject(datastring);
                                // The response body is a JSON object whose data field is the image
                                // URL, sent as type 2 like a picked photo.
                                String url = jsonObject.getString("data");
                                chatMessage.setType(2);
                                chatMessage.setContent(url);
                                messagemanager.getMessageBinder().sendMessage(chatMessage);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                            break;
                        default:
                            Common.tip(ChatBoardActivity.this, "上传图片失败，请稍后再试！");
                            break;
                    }
                }
            });
        } else {
            Common.tip(this, "未获取到有效定位坐标,请重新定位后再试！");
        }
    }

    /***
     * 上传图片文件或发送语音
     */
    private void upLoadFileAndSendMessage(String filePath, final int messageType) {

        // The loading dialog is dismissed at the start of the callback, whether the upload
        // succeeds or fails.
        final Dialog dialog_url = DialogUtil.loadingDialog(this, null, false);
        String method = "https://www.chatapp.example/api.php/Global/uploadSound";
        RequestParams requestParams = new RequestParams();
        final File uploadFile = new File(filePath);
        // Type 2 posts the file as images with the user code and type chat to the image endpoint.
        // Type 4 posts it as sound. Any other type keeps the sound endpoint with empty parameters.
        switch (messageType) {
            case 2:
                method = "https://www.chatapp.example/api.php/Fileuploads/uploadimg";
                try {
                    requestParams.put("ucode", getCode());
                    requestParams.put("type", "chat");
                    requestParams.put("images", uploadFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                method = "https://www.chatapp.example/api.php/Global/uploadSound";
                try {
                    requestParams.put("sound", uploadFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        new MHandler(this, method, requestParams, false, null, null, true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                if (dialog_url != null) {
                    dialog_url.dismiss();
                }
                switch (message.what) {
                    case 0:
                        Bundle data = message.getData();
                        Gson gson = new Gson();
                        // The JSON in the data extra is mapped to UrlResponse, and its nested url
                        // becomes the message content.
                        UrlResponse urlResponse = gson.fromJson((String) data.get("data"), UrlResponse.class);
                        String url = urlResponse.getData().getUrl();
                        chatMessage.setType(messageType);
                        if (messageType == 4) {
                            // Voice messages carry their length in the URL. A 7-second recording
                            // is sent as url?time=7, using voicetime set by the recorder listener
                            // just before the upload.
                            url = url + "?time=" + voicetime;
                        }
                        chatMessage.setContent(url);
                        messagemanager.getMessageBinder().sendMessage(chatMessage);
                        // After a successful send, the local file is deleted on a background
                        // thread. A failed upload leaves the file in place.
                        if (uploadFile != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFile.delete();
                                }
                            }).start();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fetches this user's conversation-list rows for the peer, newest first. initData only uses
     * the first row.
     */
    private List<ChatToUserRecorder> getChatToUserRecorders() {
        return chatToUserRecorderImplDao.rawQuery("SELECT * FROM t_chatToUserRecorder WHERE chat_to_uid = ? AND belong_uid = ? " +
                "and is_contacts = ? ORDER BY addtime desc", new String[]{to_uid, getUserInfo().getUid(), ""});
    }


    /**
     * Fetches messages from the peer to this user that have is_pingbi set to 1. Only the row count
     * is used, written into the conversation row's num.
     */
    private List<ChatMessage> getChatMessages_mg_num() {
        return chatMessageDao.rawQuery("select * from t_chatMessage where from_uid = ? and to_uid = ? and is_pingbi=? and is_contacts = ? order by addtime desc ", new String[]{"" + to_uid, userInfo.getUid(), "1", ""});
    }

    /**
     * Unions both directions of the conversation with oid 0, takes one page from the newest end,
     * then reorders that page oldest first for display. For example, currenPage 2 gives LIMIT 8,8,
     * which is the 9th to 16th newest messages shown in time order.
     */
    private List<ChatMessage> getdataFromDB() {
        return chatMessageDao.rawQuery("select * from (select * from (select * from t_chatMessage where from_uid = ? and to_uid = ? " +
                "and oid=? union select * from t_chatMessage where to_uid = ? and from_uid = ? and oid=? and is_contacts = ?) " +
                "order by addtime desc LIMIT " + (currenPage - 1) * pageSize + "," + pageSize + ")order by addtime asc", new String[]{userInfo.getUid(), "" + to_uid, "0", userInfo.getUid(), "" + to_uid, "0", ""});
    }


    /**
     * Does nothing before initData creates the adapter. Otherwise it refreshes the list and
     * scrolls toward the last message.
     */
    private void notifyDataChangeWrapper() {
        if (chatListRecyclerAdapter != null) {
            chatListRecyclerAdapter.notifyDataSetChanged();
            if (chatListview != null)
                chatListview.smoothScrollToPosition(messageInfos.size());
        }
    }

    @Event(R.id.iv_chat_zhaohu)
    private void ZaohuClick(View v) {
        dazhaohu();
    }


    /**
     * Each game button asks the server for a different game type: button1 asks for 3, button4 for
     * 2, button2 for 1.
     */
    @Event(R.id.iv_chat_button1)
    private void ongame_num3(View v) {
        method_getgame("3");
    }

    @Event(R.id.iv_chat_button4)
    private void ongame_num2(View v) {
        method_getgame("2");
    }

    @Event(R.id.iv_chat_button2)
    private void ongame_num1(View v) {
        method_getgame("1");
    }

    /**
     * Bound by raw resource id rather than an R constant; it requests game type 4.
     */
    @Event(2131624198)
    private void ongame_num4(View v) {
        method_getgame("4");
    }

    /**
     * Bound by raw resource id as well; it requests game type 5.
     */
    @Event(2131624201)
    private void ongame_num5(View v) {
        method_getgame("5");
    }


    /***
     * 事件
     */

    public void initEvent() {
        chatAdd.setOnClickListener(this);
        chatAdd.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
        chatExpression.setOnClickListener(this);
        chatExpression.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
        chatVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the recording permission with request code 10; the switch between voice
                // and text mode happens in permissionSuccess once it is granted.
                requestPermission(GloableContact.recode_permisson, 10);
            }
        });
        iv_chat_voice.setOnAudioRecorderFinishListener(new AudioRecorderImageView.AudioRecorderFinishListener() {
            @Override
            public void onFinish(int seconds, String filePath) {
                // Saved in a field because the upload callback reads it later to append ?time= to
                // the voice URL.
                voicetime = "" + seconds;
                upLoadFileAndSendMessage(filePath, 4);
            }
        });


    }

    /**
     * Recording length in seconds as text, overwritten on each recording.
     */
    String voicetime = "";


    /**
     * Created lazily in onStart and reused across restarts, registered in onStart and unregistered
     * in onDestroy.
     */
    private AudioModeManger audioModeManger;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_button3:
                // If the gift list is already loaded, the gift dialog opens right away; otherwise
                // the list is fetched for this peer first.
                if (LiWuUtils.getgift() != null && LiWuUtils.getgift().size() > 0) {
                    LiWuUtils.open_gift_dialog(this, to_uid, "");
                } else {
                    LiWuUtils.initLiwu(this, to_uid);
                }
                break;
            case R.id.chat_board_edit:
                set_back();
                hideEmotionView(true);
                break;
            case R.id.chat_expression:
                set_back();
                // Tapping the emoji button while the emoji page is open closes the pager and
                // brings the keyboard back. Otherwise the pager opens on page 0 and the extra
                // panel is hidden.
                if (viewpager.isShown() && fragment == 0) {
                    hideEmotionView(true);
                    viewpager.setCurrentItem(0);
                } else {
                    chat_hundong.setVisibility(View.GONE);
                    // The slide animation runs only if the keyboard was open, so the pager takes
                    // over its space smoothly; otherwise it appears with no animation.
                    showEmotionView(Type.SystemUtils.isKeyBoardShow(this));
                    viewpager.setCurrentItem(0);
                }
                break;
            case R.id.chat_add:
                set_back();
                // Works like the emoji case for page 1, but the more page also shows the
                // chat_hundong panel.
                if (viewpager.isShown() && fragment == 1) {
                    viewpager.setCurrentItem(1);
                    hideEmotionView(true);
                } else {
                    showEmotionView(Type.SystemUtils.isKeyBoardShow(this));
                    chat_hundong.setVisibility(View.VISIBLE);
                    viewpager.setCurrentItem(1);
                }
                break;
            case R.id.btn_send:
                // Same path as the keyboard's send action in initUi.
                sendTextMsg();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the input row from voice mode to text mode and focuses the text box.
     */
    private void set_back() {
        chatBoardEdit.setVisibility(View.VISIBLE);
        chatBoardEdit.requestFocus();
        iv_chat_voice.setVisibility(View.GONE);
        chatVoice.setImageResource(R.mipmap.ic_btn_chat_voice);
    }

    /**
     * Does nothing unless the pager is visible. With showKeyBoard, the container is pinned at the
     * pager's top so the list keeps its size while the keyboard slides in, and the weight is
     * restored 200 ms later. Without it, the pager is hidden and the weight restored at once.
     */
    private void hideEmotionView(boolean showKeyBoard) {
        if (viewpager.isShown()) {
            if (showKeyBoard) {
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) emojicons_container.getLayoutParams();
                containerParams.height = viewpager.getTop();
                containerParams.weight = 0.0F;
                viewpager.setVisibility(View.GONE);
                chat_hundong.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                Type.SystemUtils.showKeyBoard(chatBoardEdit);
                chatBoardEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockContainerHeightDelayed();
                    }
                }, 200L);
            } else {
                viewpager.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                unlockContainerHeightDelayed();
            }
        }
    }

    /**
     * Attached to contentLay in donghua; showEmotionView sets its duration on each opening.
     */
    private final LayoutTransition transitioner = new LayoutTransition();
    /**
     * Last measured keyboard height, used as the pager height so the pager fills exactly the space
     * the keyboard took.
     */
    private int emotionHeight;

    private void showEmotionView(boolean showAnimation) {
        if (showAnimation) {
            transitioner.setDuration(200L);
        } else {
            transitioner.setDuration(0L);
        }

        // The keyboard height must be read before hiding the keyboard.
        emotionHeight = Type.SystemUtils.getKeyboardHeight(this);
        Type.SystemUtils.hideSoftInput(chatBoardEdit);
        viewpager.getLayoutParams().height = emotionHeight;
        viewpager.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Locking the container to the current content height keeps the list from stretching while
        // the keyboard closes and the pager appears.
        int lockHeight = Type.SystemUtils.getAppContentHeight(this);
        lockContainerHeight(lockHeight);
    }

    /**
     * A weight of 0 makes the LinearLayout use the fixed height instead of sharing out the
     * remaining space.
     */
    private void lockContainerHeight(int height) {
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) emojicons_container.getLayoutParams();
        containerParams.height = height;
        containerParams.weight = 0.0F;
    }

    /**
     * Only the weight is restored; the fixed height set by the lock stays in the params.
     */
    public void unlockContainerHeightDelayed() {
        ((LinearLayout.LayoutParams) emojicons_container.getLayoutParams()).weight = 1.0F;
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            // Toggles voice mode. If the recorder is hidden, it replaces the text box and the
            // button shows the back-to-text icon; otherwise set_back returns to text mode. The
            // pager, panel and keyboard are closed first either way.
            case 10:
                hideEmotionView(false);
                chat_hundong.setVisibility(View.GONE);
                Type.SystemUtils.hideSoftInput(chatBoardEdit);
                if (iv_chat_voice.getVisibility() == View.GONE) {
                    chatBoardEdit.setVisibility(View.GONE);
                    iv_chat_voice.setVisibility(View.VISIBLE);
                    chatVoice.setImageResource(R.mipmap.ic_btn_chat_voice_text);
                } else {
                    set_back();
                }
                break;

            case 11:

                // One photo, camera allowed, gifs hidden; the result comes back to
                // onActivityResult with request code 1.
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, 1);

                break;
        }
    }

    /**
     * Registers the audio mode handler every time the screen becomes visible, creating it only on
     * the first start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //onStart注册
        if (audioModeManger == null) {
            audioModeManger = new AudioModeManger();
        }
        audioModeManger.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Don't forget to unsubscribe when you don't need it anymore
        try {
            if (messagemanager != null) {
                MessageService.MessageBinder messageBinder = messagemanager.getMessageBinder();
                if (messageBinder != null) {
                    messageBinder.removeOnMessageInsertListener(messageReceiveListener);
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        try {
            if (audioModeManger != null) {
                audioModeManger.unregister();
            }
            // Clears the current chat uid and oid that initData set on the shared CommParam.
            CommParam.getInstance().setCur_chatuid(null);
            CommParam.getInstance().setCur_chatoid(null);
        } catch (Exception e) {
            e.getMessage();
        }

        MediaManager.release();
    }

    /**
     * Filled by method_getgame's response and read by jump_game.
     */
    Game game;

    /**
     * Adds the peer's uid, nickname and avatar from the message template to the fetched game
     * before opening the game detail screen.
     */
    private void jump_game() {
        Intent intent = new Intent(this, SheQu_GameDetialsActivity.class);
        game.setUid(chatMessage.getTo_uid());
        game.setNack_name(chatMessage.getTouid_name());
        game.setHead_img(chatMessage.getTouid_logo());
        intent.putExtra("game", game);
        startActivity(intent);
    }

    public static final int ON_GAME_JUMP = 5;
    int num = 0;
    /**
     * Built during field setup on the main thread, so jump_game runs on the main thread even when
     * ON_GAME_JUMP is sent from the network callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case ON_GAME_JUMP:
                    jump_game();
                    break;
            }
            return false;
        }
    });

    @ViewInject(R.id.chat_board_inputlayout)
    private RelativeLayout chat_board_inputlayout;

    /***
     * 初始化界面
     */
    public void initUi() {
        chatBoardEdit = (EmojiconEditText) findViewById(R.id.chat_board_edit);
        btn_send.setOnClickListener(this);
        iv_chat_button3.setOnClickListener(this);
        chatBoardEdit.setOnClickListener(this);
        chatBoardEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        iv_chat_button3.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
        chatBoardEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME actions can arrive with a null event, so the send action id is checked first
                // and the Enter key only when an event exists.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendTextMsg();
                    handled = true;
                }
                return handled;
            }
        });
        chatBoardEdit.addTextChangedListener(textWatcher);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
    }

    /**
     * Swaps the send and add buttons: text that is empty after trimming shows add and hides send,
     * and any other text does the reverse.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (chatBoardEdit.getText().toString().trim().equals("")) {
                if (btn_send.isShown()) {
                    btn_send.setVisibility(View.GONE);
                }
                chatAdd.setVisibility(View.VISIBLE);
            } else {
                if (!btn_send.isShown()) {
                    btn_send.setVisibility(View.VISIBLE);
                }
                chatAdd.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Re-attaches the insert listener once the service reports the socket is bound, covering the
     * case where the binder was not ready during initData. Exceptions are ignored.
     */
    @Subscriber(tag = "TAG_BIND_SOCKET")
    private void TAG_BIND_SERVICE(String tag) {
        Logger.i("xiaoxishuaxin", "绑定成功后再来");
        try {
            lianjie_socket();
        } catch (Exception e) {

        }
    }


    /***
     * 初始化数据
     */
    private void initData() {
        chatMessageDao = new ChatMessageImpl(this);
        chatToUserRecorderImplDao = new ChatToUserRecorderImpl(this);
        Intent intent = getIntent();

        // The title prefers the template's sign and falls back to the peer's name. The peer uid is
        // also published on CommParam as the current chat.
        if (intent != null && intent.hasExtra("obj_send")) {
            chatMessage = (ChatMessage) intent.getSerializableExtra("obj_send");
            if (TextUtils.isEmpty(chatMessage.getSign())) {
                tv_title.setText(chatMessage.getTouid_name());
            } else {
                tv_title.setText(chatMessage.getSign());
            }
            to_uid = chatMessage.getTo_uid();
            CommParam.getInstance().setCur_chatuid(to_uid);
        }
        // Gives the template oid 0, which is the only oid value getdataFromDB loads.
        chatMessage.setOid("0");
        messageInfos = getdataFromDB();
        // A conversation with no stored history automatically starts with a greeting.
        if (messageInfos == null || messageInfos.size() == 0) {
            dazhaohu();
        }
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Each pull loads the next older page and puts it before the current list.
                // Scrolling to msgs.size() keeps the message that was at the top in view; for
                // example, with 8 older messages added, it scrolls to index 8. An empty page still
                // moves currenPage forward.
                currenPage++;
                List<ChatMessage> msgs = getdataFromDB();
                messageInfos.addAll(0, msgs);
                chatListRecyclerAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
                if (msgs != null && msgs.size() != 0)
                    chatListview.scrollToPosition(msgs.size());
            }
        });
        chatListRecyclerAdapter = new ChatListRecyclerAdapter(this, messageInfos, chatMessage.getTouid_logo(), getUserInfo());
        linearLayoutManager = new LinearLayoutManager(this);
        // With more than 5 messages the list fills from the bottom, so it opens at the newest
        // message.
        if (messageInfos.size() > 5)
            linearLayoutManager.setStackFromEnd(true);
        chatListview.setLayoutManager(linearLayoutManager);
        chatListview.setAdapter(chatListRecyclerAdapter);
        chatListview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom means the list was squeezed, usually by the keyboard, so the
                // list scrolls back to the last message after a short post.
                if (bottom < oldBottom) {
                    chatListview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatListview.smoothScrollToPosition(
                                    messageInfos.size());
                        }
                    }, 1);
                }
            }
        });
        try {
            lianjie_socket();
        } catch (Exception e) {

        }
        List<ChatToUserRecorder> chatToUserRecorders = getChatToUserRecorders();
        if (chatToUserRecorders != null && chatToUserRecorders.size() > 0) {
            // getNum is read again on each pass after setNum(i). For a stored num of 3, the first
            // pass sets it to 0 and the loop then stops, leaving 0 saved.
            for (int i = 0; i <= chatToUserRecorders.get(0).getNum(); i++) {
                chatToUserRecorders.get(0).setNum(i);
                chatToUserRecorderImplDao.update(chatToUserRecorders.get(0));
            }
            // If the count query returns rows, that count replaces the reset value, and a
            // TAG_XIANSHINUMBER event is posted so listeners can refresh.
            if (getChatMessages_mg_num().size() > 0) {
                chatToUserRecorders.get(0).setNum(getChatMessages_mg_num().size());
                chatToUserRecorderImplDao.update(chatToUserRecorders.get(0));
            }
            EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
        }

    }

    /**
     * Connects service inserts to the list: the listener passes each message to the observer,
     * which keeps only those exchanged with to_uid.
     */
    private void lianjie_socket() {
        chatMessageObserver = new Observer<ChatMessage>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ChatMessage message) {
                Logger.i("xiaoxishuaxin", "onNext");
                // && binds tighter than ||, so a message matches if either its sender or its
                // receiver is the peer.
                if (message.getFrom_uid() != null && message.getFrom_uid().equals(String.valueOf(to_uid)) ||
                        message.getTo_uid() != null && message.getTo_uid().equals(String.valueOf(to_uid))) {
                    messageInfos.add(message);
                    notifyDataChangeWrapper();
                }
            }
        };
        messageReceiveListener = new MessageService.OnMessageInsertListener() {
            @Override
            public void OnMessage(final ChatMessage chat, boolean systemVoice) {
                Logger.i("xiaoxishuaxin", "OnMessage");
                chatMessageObserver.onNext(chat);
            }
        };
        messagemanager = Messagemanager.getInstance();
        // Sets this screen's listener on the shared binder; onDestroy removes it.
        messagemanager.getMessageBinder().setOnMessageInsertListener(messageReceiveListener);
    }

    /**
     * Sends the user's custom greeting text as a type 1 message when hi_status is 1. Otherwise it
     * sends a random gif greeting of type 5: nextInt(49) gives 0 to 48, so the content ranges from
     * gif48 to gif96.
     */
    private void dazhaohu() {
        String open = getUserInfo().getHi_status();
        if (open != null && open.equals("1")) {
            chatMessage.setType(1);
            chatMessage.setContent("" + getUserInfo().getHi_text());
        } else {
            int postion = (new Random()).nextInt(49) + 48;
            chatMessage.setType(5);
            chatMessage.setContent("gif" + postion);
        }

        Messagemanager.getInstance().getMessageBinder().sendMessage(chatMessage);
    }

    /**
     * Fetches one game of the given type. On success the parsed Game is stored in game and the
     * jump is posted to mHandler; on failure the dialog just closes.
     */
    private void method_getgame(String gamenum) {
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.add("type", gamenum);
        params.put("ucode", getCode());
        new MHandler(this, "/api.php/Global/game", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                switch (message.what) {
                    case 0:
                        String data = message.getData().getString("data");
                        if (data != null && !data.equals("")) {
                            Gson gson = new Gson();

                            game = gson.fromJson(data, new TypeToken<Game>() {
                            }.getType());
                            if (game != null) {
                                mHandler.sendEmptyMessage(ON_GAME_JUMP);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 发送聊天消息
     */
    private void sendTextMsg() {

        // Text that is empty after trimming only shows a toast; the template is left unchanged.
        if (chatBoardEdit == null || TextUtils.isEmpty(chatBoardEdit.getText().toString().trim())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        chatMessage.setType(1);
        String content = chatBoardEdit.getText().toString().trim();
        chatMessage.setContent(content);
        messagemanager.getMessageBinder().sendMessage(chatMessage);
        // Clearing the box fires textWatcher, which hides send and shows add again.
        chatBoardEdit.setText("");
        chat_hundong.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, the pager, panel and keyboard close if isShouldHideInput says the
        // touch is above the input area. The event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideEmotionView(false);
                chat_hundong.setVisibility(View.GONE);
                Type.SystemUtils.hideSoftInput(chatBoardEdit);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 焦点在输入框且触摸点位于输入区域上方时返回true
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Applies only when an EditText has focus. The limit is 10 pixels above the chat_hundong
        // panel when it is showing, otherwise 10 pixels above the input row. For example, with the
        // input row at window y 1500, a touch at y 1489 returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            int[] leftTop2 = {0, 0};
            //获取输入框当前的location位置
            chat_board_inputlayout.getLocationInWindow(leftTop);
            int top1 = leftTop[1];//获取y坐标
            chat_hundong.getLocationInWindow(leftTop2);
            int top2 = leftTop2[1];
            int top = 0;
            if (chat_hundong.isShown()) {
                top = top2 - 10;
            } else {
                top = top1 - 10;
            }

            if (event.getY() < top) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Subscriber(tag = "TAG_LIWU_CHAT")
    private void TAG_LIWU(String sid) {
        // The gift id becomes an image path, for example sid 12 gives
        // /Public/liwu/zengsong/12.png, sent as a type 3 message.
        chatMessage.setType(3);
        chatMessage.setContent("/Public/liwu/zengsong/" + sid + ".png");
        messagemanager.getMessageBinder().sendMessage(chatMessage);
    }

    @Subscriber(tag = "TAG_GETLOCATION")
    private void TAG_GETLOCATION(String resources) {
        DialogUtil dialogUtil = new DialogUtil(this);
        // Asks before sharing; only result code 2 from the dialog starts the location upload.
        dialogUtil.commonDialog3(2, "", "取消", "确定", null, "是否分享当前位置信息？", new DialogUtil.DialogCallBack() {
            @Override
            public void resulthandlerI(int resultcode) {
                switch (resultcode) {
                    case 2:
                        upLoadFileAndSendMessage();
                        break;
                }
            }
        });
    }

    @Subscriber(tag = "TAG_SEND_IMAGE")
    private void TAG_SEND_IMAGE(String resources) {
        // The photo picker opens only after the camera permissions are granted with request code
        // 11.
        requestPermission(GloableContact.camera_permissons, 11);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatBoardEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {

        EmojiconsFragment.backspace(chatBoardEdit);
    }

}

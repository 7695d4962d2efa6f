/*
 * Shows a chat-style history of messages exchanged between the current user and uid 0. The user
 * can send text or a picked photo, and the input area switches between the soft keyboard and an
 * emoji pager. History is read one page at a time from the local t_chatMessage table into
 * messageInfos, which backs the RecyclerView adapter, and a pull to refresh puts the next older
 * page in front. New messages come through a listener registered on the message service binder in
 * initData and removed in onDestroy. They pass through an Observer that keeps only those from uid
 * "0" or of type 23. A send is posted to the server first, and only on success is the message
 * stored locally and fed into that same listener.
 */
package com.belbetro.xiaozhenai.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.FragAdapter;
import com.belbetro.xiaozhenai.adapter.SystemRecyclerAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.Messagemanager;
import com.belbetro.xiaozhenai.util.NeiRong;
import com.belbetro.xiaozhenai.util.Type.SystemUtils;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observer;

/**
 * 系统信息
 */
@ContentView(R.layout.fresh_listview)
public class MessageSystemActivity extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Visible only while the trimmed input is empty; textWatcher swaps it with btn_send.
     */
    @ViewInject(R.id.sys_tupian)
    private ImageView chatAdd; // +
    @ViewInject(R.id.sys_board_edit)
    private EmojiconEditText chatBoardEdit; // 在线聊天
    @ViewInject(R.id.btn_send)
    private Button btn_send;
    @ViewInject(R.id.system_swipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.system_listview)
    private RecyclerView recyclerview_system;
    /**
     * Wraps messageInfos directly, so every change to that list must be followed by a notify call
     * on this adapter.
     */
    private SystemRecyclerAdapter adapters;
    /**
     * Its visibility is the only record of whether the emoji panel is open; sys_expression and
     * hideEmotionView both test isShown on it.
     */
    @ViewInject(R.id.emojicons_layout)
    NoScrollViewPager viewpager;
    @ViewInject(R.id.content_lay)
    CoordinatorLayout contentLay;
    /**
     * Its height and weight are locked and unlocked around keyboard and emoji panel switches so
     * the message list does not jump.
     */
    @ViewInject(R.id.emojicons_container)
    private LinearLayout emojicons_container;

    private ChatMessageImpl chatMessageDao;

    /**
     * Registered on the service binder and also called directly by submit after a successful send,
     * so sent and received messages take one path into the list.
     */
    private MessageService.OnMessageInsertListener messageReceiveListener;
    private Messagemanager messagemanager;
    private Observer<ChatMessage> chatMessageObserver;
    /**
     * Starts at 0 and is set only in showEmotionView, so the animators built in donghua during
     * onCreate use 0 as the panel's resting translation.
     */
    private int emotionHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("小真爱助手");
        // initData fills messageInfos and creates the adapter, which notifyDataChangeWrapper below
        // needs before it can scroll to the newest row.
        initData();
        donghua();// 设置表情的时候动画
        fragmentviewpager();
        // Resize mode shrinks the content above the keyboard, and the layout listener in initData
        // then scrolls to the bottom.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SystemUtils.showKeyBoard(chatBoardEdit);
        // After 200 ms the container's weight goes back to 1, so it again fills the space the
        // keyboard leaves.
        chatBoardEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContainerHeightDelayed();
            }
        }, 200);
        notifyDataChangeWrapper();

        set_swip_back();

    }

    /**
     * The pager holds a single page, so the setCurrentItem(0) calls in sys_expression always
     * select it.
     */
    private void fragmentviewpager() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(EmojiconsFragment.newInstance(false));
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(1);
    }

    /**
     * Sets custom slide animations on contentLay's LayoutTransition. Appearing children slide up
     * from the screen height to emotionHeight, and disappearing ones slide back down. Durations
     * come from the transition's defaults at this moment, and showEmotionView later overrides the
     * duration on each call.
     */
    private void donghua() {
        //点击表情所有的动画
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", new float[]{SystemUtils.getScreenHeight(this), emotionHeight}).setDuration(transitioner.getDuration(LayoutTransition.APPEARING));
        transitioner.setAnimator(LayoutTransition.APPEARING, animIn);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", new float[]{emotionHeight, SystemUtils.getScreenHeight(this)}).setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING));
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        contentLay.setLayoutTransition(transitioner);
    }

    /**
     * Opens the emoji panel at the keyboard's height. The height is measured before the keyboard
     * is hidden, the pager takes it, and the container is locked to the current content height so
     * the list keeps its size while the keyboard goes away. showAnimation picks a 200 ms or 0 ms
     * transition; callers pass whether the keyboard is up.
     */
    private void showEmotionView(boolean showAnimation) {
        if (showAnimation) {
            transitioner.setDuration(200);
        } else {
            transitioner.setDuration(0);
        }
        emotionHeight = SystemUtils.getKeyboardHeight(this);
        SystemUtils.hideSoftInput(chatBoardEdit);// 动画
        viewpager.getLayoutParams().height = emotionHeight;
        viewpager.setVisibility(View.VISIBLE);
        // Always-hidden keeps the keyboard from reopening while the panel is shown;
        // hideEmotionView puts resize mode back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int lockHeight = SystemUtils.getAppContentHeight(this); //得到应用界面的高度
        lockContainerHeight(lockHeight);
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContainerHeight(int height) {
        // Weight 0 makes the fixed height apply instead of a weighted share. The cast needs the
        // container's parent to be a LinearLayout.
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) emojicons_container.getLayoutParams();
        containerParams.height = height;
        containerParams.weight = 0.0F;
    }

    /**
     * 解锁
     */
    public void unlockContainerHeightDelayed() {
        ((LinearLayout.LayoutParams) emojicons_container.getLayoutParams()).weight = 1.0F;
    }

    /**
     * Does nothing unless the emoji panel is visible. With showKeyBoard, the container is pinned
     * at the pager's top edge so the list holds its size while the keyboard opens, and the weight
     * is restored 200 ms later as in onCreate. Without it, the panel is removed and the container
     * is unlocked at once.
     */
    private void hideEmotionView(boolean showKeyBoard) {
        if (viewpager.isShown()) {// 是否是显示的状态
            if (showKeyBoard) {
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) emojicons_container.getLayoutParams();
                containerParams.height = viewpager.getTop();//顶部的坐标
                containerParams.weight = 0.0F;
                viewpager.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                SystemUtils.showKeyBoard(chatBoardEdit);
                chatBoardEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockContainerHeightDelayed();
                    }
                }, 200);
            } else {
                viewpager.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                unlockContainerHeightDelayed();
            }
        }
    }

    int currenPage = 1;
    /**
     * Rows per page; each getdataFromDB call returns at most this many.
     */
    int pageSize = 10;

    private void initData() {
        // textWatcher is a field initialiser, so it already exists when initData runs from
        // onCreate.
        chatBoardEdit.addTextChangedListener(textWatcher);
        chatMessageDao = new ChatMessageImpl(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // First page: messageInfos is empty, so the offset is 0 and this loads the 10 newest rows
        // in ascending order.
        messageInfos.addAll(getdataFromDB());
        Logger.i("xitongxiaoxi", "msgs=" + messageInfos.size());
        adapters = new SystemRecyclerAdapter(this, messageInfos);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview_system.setLayoutManager(linearLayoutManager);
        recyclerview_system.setAdapter(adapters);
        // With more than five rows the list is anchored to the bottom so the newest message shows;
        // with fewer, rows start at the top.
        if (messageInfos.size() > 5) {
            linearLayoutManager.setStackFromEnd(true);
        }
        chatMessageObserver = new Observer<ChatMessage>() {
            @Override
            public void onNext(ChatMessage chatMessage) {
                Logger.i("hehe", "ChatMessage1111=" + chatMessage.toString());
                // Keeps only messages whose from_uid is the string "0" or whose type is 23. The
                // null check guards the equals call. submit sets type 23 on sent messages, so
                // those always pass.
                if ((chatMessage.getFrom_uid() != null && chatMessage.getFrom_uid().equals("0")) || chatMessage.getType() == 23) {
                    messageInfos.add(chatMessage);
                    notifyDataChangeWrapper();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is advanced before the query, and the query skips the rows already
                // shown, so this loads the next older slice. It also advances when a query
                // returned nothing.
                currenPage = currenPage + 1;
                List<ChatMessage> msgs = getdataFromDB();
                // The older slice goes to the front, keeping messageInfos in ascending addtime
                // order overall.
                messageInfos.addAll(0, msgs);
                adapters.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
                // The spinner is stopped before this check, so an empty page still ends the
                // refresh.
                if (msgs == null || msgs.size() == 0) {
                    return;
                }
                // Scrolling to index msgs.size() keeps the row that was on top before the refresh
                // in view. For example, 10 loaded rows put the old first row at position 10.
                linearLayoutManager.scrollToPositionWithOffset(msgs.size(), 0);
                linearLayoutManager.setStackFromEnd(true);
            }
        });
        recyclerview_system.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, final int bottom, int oldLeft, int oldTop, int oldRight,
                                       final int oldBottom) {
                // A smaller bottom means the list shrank, as when the keyboard opens in resize
                // mode; scrolling then keeps the newest message visible.
                if (bottom < oldBottom) {
                    // Posting moves the scroll past the current layout pass.
                    recyclerview_system.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerview_system.smoothScrollToPosition(
                                    messageInfos.size());
                        }
                    }, 1);
                }
            }
        });// 监听布局变化监听
        // If getting the binder throws, the exception is dropped. messageReceiveListener is
        // assigned first, so messages sent from this screen still reach the list.
        try {
            messageReceiveListener = new MessageService.OnMessageInsertListener() {

                @Override
                public void OnMessage(ChatMessage chatMessage, boolean notify) {
                    //将对象添加的Rxjava中
                    chatMessageObserver.onNext(chatMessage);
                }
            };

            messagemanager = Messagemanager.getInstance();
            messagemanager.getMessageBinder().setOnMessageInsertListener(messageReceiveListener);
        } catch (Exception e) {

        }
    }

    /**
     * 添加新消息之后刷新列表、滚动到底部
     */
    private void notifyDataChangeWrapper() {
        // Called from onCreate after initData and from the observer for each accepted message. It
        // refreshes the whole data set and then scrolls to the end.
        if (adapters != null) {
            adapters.notifyDataSetChanged();
            if (recyclerview_system != null) {

                recyclerview_system.smoothScrollToPosition(
                        messageInfos.size());
            }
        }
    }

    /**
     * The adapter's only backing list, in ascending addtime order; its size is the offset for the
     * next history query.
     */
    List<ChatMessage> messageInfos = new ArrayList<ChatMessage>();

    /**
     * 首页加载数据,采用sql查询
     */
    private List<ChatMessage> getdataFromDB() {

        // Loads one page of history, newest page first. The inner query sorts by addtime
        // descending and skips the rows already in messageInfos. The outer query then flips that
        // slice back to ascending for display. Example: 10 rows shown with size 10 gives LIMIT
        // 10,10, the 11th to 20th newest rows, oldest first. The uid is bound twice, once for each
        // side of the union.
        return chatMessageDao.rawQuery("select * from (select * from (select * from t_chatMessage where from_uid = 0 and to_uid = ?" +
                "union select * from t_chatMessage where from_uid = ? and to_uid = 0 ) order by addtime desc LIMIT " + messageInfos.size() + "," + (pageSize) + " ) order by addtime asc", new String[]{userInfo.getUid(), userInfo.getUid()});
    }

    /**
     * Removes the listener added in initData so the binder stops calling into this activity. Each
     * null is skipped because registration may have failed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    }

    /**
     * Request code 31 links the permission result to permissionSuccess, which opens the photo
     * picker.
     */
    @Event(R.id.sys_tupian)
    private void sys_tupian(View view) {
        //相机或者相册
        requestPermission(GloableContact.camera_permissons, 31);
    }

    /**
     * Toggles the emoji panel. An open panel closes and the keyboard is shown; a closed one opens,
     * animated only if the keyboard is currently up.
     */
    @Event(R.id.sys_expression)
    private void sys_expression(View view) {
        if (viewpager.isShown()) {
            hideEmotionView(true);
            viewpager.setCurrentItem(0);
        } else {
            showEmotionView(SystemUtils.isKeyBoardShow(this));// 是否显示
            viewpager.setCurrentItem(0);
        }
    }


    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Only code 31 is handled. It allows one photo with the camera shown and GIFs hidden, and
        // the result comes back to onActivityResult as request code 1.
        switch (requestCode) {
            case 31:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {//是否选择，没选择就不会继续

                    List<String> photos =
                            data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Only the first path is used; the picker was limited to one photo.
                    String path = photos.get(0);
                    int lastIndex = path.lastIndexOf("/");
                    try {
                        String path1 = path.substring(0, lastIndex);
                        String path2 = path.substring(lastIndex + 1);
                        // The compressed copy goes in a compressimage folder beside the original,
                        // so /a/b/c.jpg becomes /a/b/compressimage/c.jpg.
                        String path3 = path1 + "/compressimage/" + path2;
                        String url = BitmapUtils.compressImagetoString(path, path3, 150);
                        upLoadFileAndSendMessage(url);
                    } catch (Exception e) {
                        // If splitting the path or compressing throws, the original file is
                        // uploaded instead.
                        upLoadFileAndSendMessage(path);
                        e.getStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片并且输出图片的路径及发送消息
     *
     */
    private void upLoadFileAndSendMessage(String filePath) {
        // The dialog stays up until the upload callback fires and is dismissed whatever the
        // result.
        final Dialog dialog_url = DialogUtil.loadingDialog(this, null, false);
        RequestParams requestParams = new RequestParams();
        File uploadFile = new File(filePath);
        try {
            requestParams.put("ucode", getCode());
            requestParams.put("type", "chat");
            requestParams.put("images", uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Uploads the file first. On what 0 the returned URL is sent as an image message through
        // submit; other outcomes only close the dialog.
        new MHandler(this, "https://www.app-server.example/api.php/Fileuploads/uploadimg", requestParams,
                false, null, null, true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                if (dialog_url != null) {
                    dialog_url.dismiss();
                }
                switch (message.what) {
                    case 0:
                        Bundle data = message.getData();
                        Gson gson = new Gson();
                        // The callback bundle holds the raw response body under "data", which is
                        // parsed into UrlResponse to reach data.url.
                        UrlResponse urlResponse = gson.fromJson((String) data.get("data"), UrlResponse.class);
                        String url = urlResponse.getData().getUrl();
                        Logger.i("xitongxiaoxi", "url" + url);
                        submit(false, url);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Event(R.id.btn_send)
    private void btn_send(View view) {
        // Sends the trimmed text. textWatcher shows this button only when the trimmed text is not
        // empty.
        final String msg = chatBoardEdit.getText().toString().trim();
        submit(true, msg);
    }

    /**
     * 提交反馈
     */
    private void submit(final boolean wenben, final String content) {
        // Posts with type "2" and puts text under content or an image URL under images, depending
        // on wenben. Only when the server replies with what 0 is the input cleared and a
        // ChatMessage stored and shown. On any other reply the text stays in the box.
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.put("ucode", getCode());
        SubmitParams.put("type", "2");
        if (wenben) {
            SubmitParams.put("content", content);
        } else {
            SubmitParams.put("images", content);
        }

        new MHandler(MessageSystemActivity.this, "/api.php/userback/add", SubmitParams,
                false, null, null, true, false,
                new MHandler.DataCallBack() {

                    @Override
                    public void returnMessage(Message message) {
                        switch (message.what) {
                            case 0:
                                chatBoardEdit.setText("");
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setTo_uid("0");
                                chatMessage.setFrom_uid(getUserInfo().getUid());
                                // addtime is stored in whole seconds since the epoch.
                                chatMessage.setAddtime(System.currentTimeMillis() / 1000);
                                // Type 23 lets the observer accept this message even though
                                // from_uid is the user's own uid.
                                chatMessage.setType(23);
                                NeiRong nr = new NeiRong();
                                if (wenben) {
                                    nr.setContent(content);//存放文字
                                } else {
                                    nr.setImages(content);//存放图片
                                }

                                // Stored as the string form of NeiRong, with only one of its two
                                // fields set.
                                chatMessage.setContent(nr.toString());
                                chatMessageDao.insert(chatMessage);
                                // Going through the listener sends the message through the
                                // observer filter and notifyDataChangeWrapper instead of adding it
                                // directly.
                                messageReceiveListener.OnMessage(chatMessage, false);
                                break;

                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; prometToGiveupSubmitinfo decides.
        prometToGiveupSubmitinfo();
    }

    /**
     * 取消提交个人信息
     */
    public void prometToGiveupSubmitinfo() {
        // An empty input finishes at once. Otherwise a confirmation dialog appears, and only a
        // result of 2 finishes. The text is not trimmed here, so whitespace alone still prompts.
        if (chatBoardEdit.getText() == null) {
            return;
        }
        if (!chatBoardEdit.getText().toString().equals("")) {
            final DialogUtil dialog = new DialogUtil(MessageSystemActivity.this);
            dialog.commonDialog2(2, null, getString(R.string.cancel), getString(R.string.sure), null, getString(R.string.isgiveup), new DialogUtil.DialogCallBack() {
                @Override
                public void resulthandlerI(int result) {
                    if (result == 2) {
                        myfinish();
                    }
                }
            });
        } else
            myfinish();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatBoardEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatBoardEdit);
    }

    /**
     * 输入内容变化时切换发送按钮和添加按钮
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Compares trimmed text, so whitespace alone keeps the add button and hides send.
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
     * Shared by donghua, which sets its animators, and showEmotionView, which sets its duration.
     * As a field initialiser it exists before onCreate uses it.
     */
    private final LayoutTransition transitioner = new LayoutTransition();
}

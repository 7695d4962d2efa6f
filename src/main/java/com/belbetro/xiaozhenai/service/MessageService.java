/*
 * Keeps one OkHttp WebSocket chat connection open for the logged-in user inside an Android
 * Service. After the server acknowledges the link, the service logs in. After the login reply, it
 * starts a ping loop on a Handler created with the service. Text frames are sorted by content: the
 * link acknowledgement triggers login, a 10002 status arms an unbind check, an
 * "online"/"client_id" reply marks the session logged in, and anything else is parsed as chat data
 * in onSocketText. Chat messages then reach storeAndDispatch through messageCallback, which
 * updates the per-contact recorder table and the message table, may play a sound, and fans out
 * through EventBus and OnMessageInsertListener. Connectivity broadcasts and socket failures drive
 * reconnection, and onDestroy tears all of this down.
 */
package com.belbetro.xiaozhenai.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VideoActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VoiceActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.entity.BeiYong;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.entity.GuanJia;
import com.belbetro.xiaozhenai.entity.SendMsg;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.CommonUtils2;
import com.belbetro.xiaozhenai.utils.ServerAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MessageService extends BaseService {
private static final String TAG = "MessageServices";
    private static final String LOGIN_TAG = "MessageService_login";
    /**
     * Passed through ServerAddress.resolve in connect instead of being used as is.
     */
    private static final String SOCKET_URL = "wss://203.0.113.10:7272";

    /**
     * Matched with contains against the whole frame text, so the spacing inside the quoted message
     * must match the server's frame exactly.
     */
    private static final String LINK_ACK_MSG = "{\"msg\":\" link service \",\"code\":\"0\"}";
    /**
     * Both spellings are checked so that the 10002 code is caught whether the server sends it as a
     * JSON string or as a number; either one sends handler message 2.
     */
    private static final String ERROR_10002_QUOTED = "\"status\":{\"code\":\"10002\"";
    private static final String ERROR_10002_UNQUOTED = "\"status\":{\"code\":10002";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    public static MessageService instance;

    private MessageBinder messageBinder;
    private MessageCallback messageCallback;
    private ChatMessageDao messageDao;
    private ChatToUserRecorderDao chatToUserRecorderDao;

    private OkHttpClient okHttpClient;
    private WebSocket webSocket;

    /**
     * Reset at the start of every storeAndDispatch call; true means the message type is outside
     * the accepted set, so nothing is stored, sounded or posted.
     */
    boolean isFiltered = false;
    /**
     * Set to true for each accepted message and cleared by branches that should stay silent; it
     * gates playMessageSound and is passed to listeners as systemVoice.
     */
    boolean isShouldNotify = true;
    /**
     * True from connect until onOpen, onClosed, onFailure or a connect exception; connect and the
     * receiver use it to avoid opening a second socket.
     */
    private boolean isConnecting = false;
    /**
     * Becomes true only after the server's "online"/"client_id" reply, not on onOpen;
     * sendLoginRequest and repeat login replies are skipped while it is set.
     */
    private boolean isConnected = false;
    /**
     * Guards sendLoginRequest so onOpen and the link acknowledgement, which both call onConnected,
     * send only one login per connection.
     */
    private boolean hasSentLoginInfo = false;

    /**
     * Set first in onDestroy so the delayed reconnect after onFailure and ensureConnected stop
     * opening sockets.
     */
    private boolean isDestroyed = false;
    /**
     * Registered in onCreate for connectivity changes and the custom "tag_sevice_connect" action,
     * and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Connects only when no socket exists; connect itself also returns early while
            // isConnecting is set.
            if ("tag_sevice_connect".equals(action)) {
                if (webSocket == null) {
                    connect();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //网络变化
                if (isNetworkAvailable(getApplicationContext())) {
                    if (webSocket == null && !isConnecting) {
                        connect();
                    }
                    handler.sendEmptyMessage(5);
                } else {
                    AppCache.mediaChatPending = false;
                    handler.sendEmptyMessage(4);
                }
            }
        }
    };
    /**
     * Seconds since the epoch at the most recent 10002 frame; handler case 3 compares the current
     * time against it.
     */
    long time = 0;

    public static MessageService getInstance() {
        return instance;
    }

    /**
     * Handed to bound clients by onBind; its methods all write through sendRawViaService, so a
     * missing socket leads to a connect attempt.
     */
    public class MessageBinder extends Binder {

        /**
         * When to_uid is the current user, as when answering a received message, the recipient
         * becomes the original sender with that sender's name and logo. The sender fields are then
         * overwritten with the current user's profile. Without a socket, the message is neither
         * sent nor kept; only a connect is started.
         */
        public void sendMessage(ChatMessage chatMessage) {
            LogUtils.info(LOGIN_TAG, "=== MessageBinder.sendMessage 被调用 ===");
            if (getCurrentUserInfo().getUid().equals(chatMessage.getTo_uid())) {
                chatMessage.setTo_uid(chatMessage.getFrom_uid());
                chatMessage.setTouid_logo(chatMessage.getUid_logo());
                chatMessage.setTouid_name(chatMessage.getUid_name());
            } else {
                chatMessage.setTo_uid(chatMessage.getTo_uid());
                chatMessage.setTouid_logo(chatMessage.getTouid_logo());
                chatMessage.setTouid_name(chatMessage.getTouid_name());

            }
            chatMessage.setFrom_uid(getCurrentUserInfo().getUid());
            chatMessage.setUid_name(getCurrentUserInfo().getNack_name());
            chatMessage.setUid_logo(getCurrentUserInfo().getHead_img());
            if (webSocket != null) {
                SendMsg sendMsg = new SendMsg();
                sendMsg.setData(chatMessage);
                Gson gson = new Gson();
                String info = gson.toJson(sendMsg);
                LogUtils.info(LOGIN_TAG, "发送消息 info=" + info);
                sendRawViaService(info);
            } else {
                LogUtils.info(LOGIN_TAG, "WebSocket 为空，尝试重连");
                connect();
            }
        }

        /**
         * The uid is inserted without quotes, so it must be numeric text for the frame to be valid
         * JSON.
         */
        public void sendNoRead(String uid) {
            if (webSocket != null) {
                String str = "{\"url\":\"Msg/Msgget/no_read\",\"data\":{\"uid\":" + uid + "}}";
                sendRawViaService(str);
            }
        }

        public void sendRawText(String text) {
            sendRawViaService(text);
        }

        /** 旧版聊天页: 进入时确保连上 */
        public void clicksocket() {
            ensureConnected();
        }

        /**
         * Listeners go into a CopyOnWriteArrayList, so adding or removing one while
         * storeAndDispatch iterates on another thread does not throw.
         */
        public void setOnMessageInsertListener(OnMessageInsertListener listener) {
            insertListeners.add(listener);
        }

        public void removeOnMessageInsertListener(OnMessageInsertListener listener) {
            insertListeners.remove(listener);
        }
    }

    /** 旧版聊天页收听存入的消息 */
    public interface OnMessageInsertListener {
        void OnMessage(ChatMessage chat, boolean systemVoice);
    }

    private final List<OnMessageInsertListener> insertListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * OkHttp's send returns false when the socket is closing, closed or its outgoing buffer is
     * full. In that case the socket is torn down and a new one opened, but this frame is not
     * resent.
     */
    private void sendRawViaService(String json) {
        if (webSocket != null) {
            boolean sent = webSocket.send(json);
            if (!sent) {
                disconnect();
                connect();
            }
        } else {
            connect();
        }
    }

    /**
     * OkHttp invokes these callbacks on its own thread. Each connect creates a new listener, so
     * onClosed and onFailure compare the socket they receive against the current field to ignore
     * events from an older socket.
     */
    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(@NonNull okhttp3.WebSocket webSocket, @NonNull okhttp3.Response response) {
            super.onOpen(webSocket, response);
            LogUtils.info(LOGIN_TAG, "onOpen");
            // Clears only isConnecting; isConnected waits for the server's login reply.
            // onConnected here runs sendLoginRequest.
            isConnecting = false;
            if (messageCallback != null) {
                try {
                    messageCallback.onConnected();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMessage(@NonNull okhttp3.WebSocket webSocket, @NonNull ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames are only logged and otherwise ignored.
            LogUtils.info(LOGIN_TAG, "onMessage bytes: " + bytes.hex());
        }

        @Override
        public void onMessage(@NonNull okhttp3.WebSocket webSocket, @NonNull String text) {
            super.onMessage(webSocket, text);
            LogUtils.info(LOGIN_TAG, "onMessage text = " + text);

            // Checks run in this order, so a frame matching an earlier test never reaches
            // onSocketText.
            if (text.contains(LINK_ACK_MSG)) {
                LogUtils.info(LOGIN_TAG, "连接websocket成功");
                // The link acknowledgement also calls onConnected; hasSentLoginInfo stops this and
                // onOpen from sending two logins.
                if (messageCallback != null) {
                    try {
                        messageCallback.onConnected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (text.contains(ERROR_10002_QUOTED) || text.contains(ERROR_10002_UNQUOTED)) {
                handler.sendEmptyMessage(2);
            } else if (text.contains("online") && text.contains("client_id")) {
                // The isConnected check turns repeated login replies into no-ops. The flag reset
                // still happens, so a later onConnected could send another login only after
                // isConnected is cleared.
                hasSentLoginInfo = false;
                if (isConnected) {
                    LogUtils.info(LOGIN_TAG, "已经登录过，跳过重复登录");
                    return;
                }
                LogUtils.info(LOGIN_TAG, "登陆成功");
                EventBus.getDefault().post("", "TAG_BIND_SOCKET");
                // Removing pending message 1 before sending it keeps a single ping loop running;
                // case 1 then reschedules itself every 10 seconds.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
                isConnected = true;

                if (messageBinder != null) {
                    messageBinder.sendNoRead(getCurrentUserInfo().getUid());
                }

                // TAG_SOCKET_BIND_SUCCESS is posted only while MyApplication.isRunning is false,
                // and the flag is set first, so later logins in the same process skip it.
                if (!MyApplication.isRunning) {
                    MyApplication.isRunning = true;
                    EventBus.getDefault().post("", "TAG_SOCKET_BIND_SUCCESS");
                }
            } else {
                onSocketText(text);
            }
        }

        @Override
        public void onClosing(@NonNull okhttp3.WebSocket webSocket, int code, @NonNull String reason) {
            super.onClosing(webSocket, code, reason);
            LogUtils.info(LOGIN_TAG, "onClosing: " + reason);
        }

        @Override
        public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
            super.onClosed(webSocket, code, reason);
            LogUtils.info(LOGIN_TAG, "onClosed");
            // A close for a socket that disconnect already replaced or cleared must not wipe the
            // state of the current connection. Unlike onFailure, this path schedules no reconnect.
            if (webSocket != MessageService.this.webSocket) return;
            isConnected = false;
            hasSentLoginInfo = false;
            isConnecting = false;
            MessageService.this.webSocket = null;
        }

        @Override
        public void onFailure(@NonNull okhttp3.WebSocket webSocket, @NonNull Throwable t, @Nullable okhttp3.Response response) {
            super.onFailure(webSocket, t, response);
            LogUtils.info(LOGIN_TAG, "onFailure: " + t.getMessage());
            if (webSocket != MessageService.this.webSocket) return;
            isConnected = false;
            hasSentLoginInfo = false;
            isConnecting = false;
            MessageService.this.webSocket = null;

            // Retries 3000 ms later on the handler; reconnectIfNeeded does nothing once the
            // service is destroyed.
            handler.postDelayed(this::reconnectIfNeeded, 3000);
        }

        private void reconnectIfNeeded() {
            if (!isDestroyed) {
                LogUtils.info(LOGIN_TAG, "服务未销毁，尝试重连");
                connect();
            }
        }
    }

    /**
     * Message codes: 1 runs the ping loop, 2 records a 10002 frame and arms check 3, 3 asks for
     * unbinding, 4 starts the network-loss countdown, and 5 cancels it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Pings when a socket exists and otherwise tries to connect, then reschedules
                // unconditionally. The loop therefore keeps retrying every 10 seconds while
                // offline, until clearHeartbeat or onDestroy removes message 1.
                case 1:
                    if (webSocket != null) {
                        String uid = getCurrentUserInfo().getUid();
                        String str = "{\"url\":\"pong/pong/ping\",\"data\":{\"uid\":" + uid + "}}";
                        sendRawViaService(str);
                    } else {
                        connect();
                    }
                    handler.sendEmptyMessageDelayed(1, 10000);
                    break;
                case 2:
                    // Recorded in whole seconds so case 3 can compare it with the 14-second
                    // threshold.
                    long nowTime = (System.currentTimeMillis() / 1000);
                    time = nowTime;
                    if (Home_MainActivity.isServiceBound) {
                        handler.sendEmptyMessageDelayed(3, 15 * 1000);
                    }
                    break;
                case 3:
                    // 距上次记录时间超过14秒时通知解绑服务
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Each check fires 15 seconds after its 10002 frame, so it posts unless a
                    // newer frame moved time forward. For example, with frames at t=100 and t=108,
                    // the check at t=115 sees 7 and stays quiet, while the check at t=123 sees 15
                    // and posts.
                    if (currentTime - time > 14 && Home_MainActivity.isServiceBound) {
                        EventBus.getDefault().post(false, "TAG_UNBIND_SERVICE1");
                    }
                    break;
                // Any earlier countdown is cancelled first, so only one timer runs. It ticks every
                // second after a one-second delay. On the fifth tick, about five seconds in, it
                // posts TAG_DUANWANGL and stops if case 5 has not set networkRestored meanwhile.
                case 4:
                    networkRestored = false;
                    if (netTimer != null) {
                        netTimer.cancel();
                    }
                    retryTime = 0;
                    final Timer timer = new Timer();
                    netTimer = timer;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            retryTime += 1;
                            if (retryTime == 5 && !networkRestored) {
                                timer.cancel();
                                retryTime = 0;
                                EventBus.getDefault().post("", "TAG_DUANWANGL");
                            }
                        }
                    }, 1000, 1000);
                    break;
                // Network is back: marks it restored so a running tick will not post, and stops
                // the timer.
                case 5:
                    networkRestored = true;
                    if (netTimer != null) {
                        netTimer.cancel();
                        netTimer = null;
                    }
                    break;
            }
        }
    };
    /**
     * Read and written by both the handler thread and the Timer thread; networkRestored starts
     * true so no countdown is pending at start-up.
     */
    int retryTime = 0;
    boolean networkRestored = true;
    private Timer netTimer;

    /**
     * Runs on a plain thread started by onSocketText. Only the element that is the same object as
     * the list's last element is dispatched with isLastInBatch true. A 300 ms pause follows every
     * message, so ten messages take at least three seconds.
     */
    private void processBatch(List<ChatMessage> messages) {
        List<String> mids = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage msg = messages.get(i);
            if (msg == messages.get(messages.size() - 1)) {
                dispatchToListener(msg, true);
                mids.add(msg.getMid());
            } else {
                dispatchToListener(msg, false);
                mids.add(msg.getMid());
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // List.toString gives "[12, 13]", and the replacements turn it into the quoted string "12,
        // 13". One clear request covers the whole batch whatever the senders, and an empty batch
        // sends an empty quoted string.
        sendClearMessages(mids.toString().replace("[", "\"").replace("]", "\""));
    }

    private static void postBlindVoiceMatch(String data) {
        EventBus.getDefault().post(data, "TAG_TYPE_BLIND_VOICE_PIPEI");
    }

    private static void postBlindVideoMatch(String data) {
        EventBus.getDefault().post(data, "TAG_TYPE_BLIND_VIDEO_PIPEI");
    }

    private static void postBlindMatchOver(ChatMessage chatMessage) {
        EventBus.getDefault().post(chatMessage, "TAG_TYPE_BLIND_PIPEI_JIESHU2");
    }

    /**
     * Stores a single message as the last of its batch, then clears it on the server only when
     * another user sent it; echoes of the current user's own messages are not cleared.
     */
    private void handleIncoming(ChatMessage chatMessage) {
        dispatchToListener(chatMessage, true);
        if (chatMessage.getFrom_uid() != null && !chatMessage.getFrom_uid().equals(getCurrentUserInfo().getUid())) {
            sendClearMessages(chatMessage.getMid());
        }
    }

    /**
     * Synchronized so that calls from the handler, from batch threads and from the socket thread
     * for types 23 and 24 cannot interleave the query-then-write on a recorder row.
     */
    private synchronized void storeAndDispatch(ChatMessage chatMessage, boolean isLastInBatch) {
        int shiFou;
        Gson gson = new Gson();
        // The JSON round trip copies every ChatMessage field whose serialized name matches a
        // ChatToUserRecorder field; the lines below then override the contact-specific ones.
        ChatToUserRecorder chatrecorder = gson.fromJson(gson.toJson(chatMessage), ChatToUserRecorder.class);
        // A non-empty jump value is kept in beiyong2 on both the message and the recorder.
        String beiyong2 = chatMessage.getJump();
        if (beiyong2 != null && !beiyong2.equals("")) {
            chatMessage.setBeiyong2(beiyong2);
            chatrecorder.setBeiyong2(beiyong2);
        }
        chatrecorder.setBelong_uid(getCurrentUserInfo().getUid());
        String uid = getCurrentUserInfo().getUid();
        chatrecorder.setBeiyong3("");
        chatrecorder.setSystem(chatMessage.getSystem());
        chatrecorder.setSuper_love(chatMessage.getSuper_love());
        // When the current user sent the message, the contact is the recipient: the recorder takes
        // the t_ profile fields into its f_ fields and selected becomes "1". Otherwise the contact
        // is the sender, the name and logo come from the uid_ fields, and selected becomes "0".
        if (uid.equals(chatMessage.getFrom_uid())) {
            chatrecorder.setChatToUserId(chatMessage.getTo_uid());
            chatrecorder.setTouid_name(chatMessage.getTouid_name());
            chatrecorder.setTouid_logo(chatMessage.getTouid_logo());
            chatrecorder.setF_edu(chatMessage.getT_edu());
            chatrecorder.setF_address(chatMessage.getT_address());
            chatrecorder.setF_sex(chatMessage.getT_sex());
            chatrecorder.setF_age(chatMessage.getT_age());
            chatrecorder.setF_constellation(chatMessage.getT_constellation());
            chatrecorder.setF_height(chatMessage.getT_height());
            chatrecorder.setF_weight(chatMessage.getT_weight());
            chatrecorder.setSelected("1");
            chatrecorder.setF_examine(chatMessage.getT_examine());
            chatrecorder.setF_word(chatMessage.getT_word());
            chatrecorder.setF_is_vip(chatMessage.getT_is_vip());
            chatrecorder.setF_is_video(chatMessage.getT_is_video());
        } else {
            chatrecorder.setSelected("0");
            chatrecorder.setChatToUserId(chatMessage.getFrom_uid());
            chatrecorder.setTouid_name(chatMessage.getUid_name());
            chatrecorder.setTouid_logo(chatMessage.getUid_logo());
        }
        // 旧版页面读 chat_to_uid, sfrz (实名认证) / sprz (视频认证)
        chatrecorder.setChat_to_uid(chatrecorder.getChatToUserId());
        // For example, f_examine "2" gives sfrz 1, and f_is_video "1" gives sprz 1; any other
        // value, including null, gives 0.
        chatrecorder.setSfrz("2".equals(chatrecorder.getF_examine()) ? 1 : 0);
        chatrecorder.setSprz("1".equals(chatrecorder.getF_is_video()) ? 1 : 0);
        isFiltered = false;
        int type = chatMessage.getType();
        // shiFou is 0 only for type 55. Such a message is still written to the message table and
        // posted, but its recorder row is never inserted or updated and no sound plays.
        if (type == 55) {
            shiFou = 0;
        } else {
            shiFou = 1;
        }
        // Accepted types are 1, 2, 3, 7, 12, 23, 24, 53, 54 and 55. Every other type sets
        // isFiltered and skips all of the storage below. Type 7 also posts
        // TAG_TYPE_BLIND_PIPEI_HUDONG before being stored.
        switch (type) {
            case 1:
            case 2:
            case 3:
                break;
            case 7:
                EventBus.getDefault().post(chatMessage, "TAG_TYPE_BLIND_PIPEI_HUDONG");
                break;
            default:
                switch (type) {
                    case 12:
                    case 23:
                    case 24:
                        break;
                    default:
                        switch (type) {
                            case 53:
                            case 54:
                            case 55:
                                break;
                            default:
                                isFiltered = true;
                                break;
                        }
                }
        }

        if (!isFiltered) {
            isShouldNotify = true;
            boolean fromMe = chatMessage.getFrom_uid().equals(getCurrentUserInfo().getUid());
            String liuyan = chatrecorder.getLiuyan();
            // When liuyan is "2" or "3", neither the recorder table nor the message table is
            // written, but TAG_NEW_MESSAGE and the insert listeners still fire.
            boolean isBusiness = liuyan != null && (liuyan.equals("2") || liuyan.equals("3"));
            // Rows are keyed by contact id and belong_uid, the same pair set on the recorder
            // above; only the first match is used.
            List<ChatToUserRecorder> list = chatToUserRecorderDao.query(
                    "select * from t_chatToUserRecorder where chatToUserId = ? and belong_uid = ?",
                    new String[]{String.valueOf(chatrecorder.getChatToUserId()), getCurrentUserInfo().getUid()}
            );
            if (list != null && list.size() > 0) {
                ChatToUserRecorder local = list.get(0);
                // Carries the existing row's cid into the recorder passed to update.
                chatrecorder.setCid(local.getCid());
                String curChat = UserSession.getInstance().getCurChatUid();
                String beiyong3Local = local.getBeiyong3();
                boolean localIsHi = beiyong3Local != null && beiyong3Local.equals("1");
                // Once a local row's beiyong3 is "1", it is carried forward on every later update.
                if (localIsHi) {
                    chatrecorder.setBeiyong3("1");
                }
                // When this contact's chat is the one currently open, the unread count is kept. It
                // rises by one only for an incoming message whose liuyan is "0", while an outgoing
                // message sets liuyan to "1"; ShangXia is forced to "0".
                if (curChat != null && curChat.equals(chatrecorder.getChatToUserId())) {
                    chatrecorder.setNum(local.getNum());
                    if (!fromMe) {
                        if ("0".equals(liuyan)) {
                            chatrecorder.setNum(local.getNum() + 1);
                        }
                    } else {
                        chatrecorder.setLiuyan("1");
                    }
                    chatrecorder.setShangXia("0");
                } else if (!fromMe) {
                    String shangxiaLocal = local.getShangXia();
                    if (shangxiaLocal != null && shangxiaLocal.equals("1")) {
                        if (checkHi(chatrecorder, true)) {
                            if (checkHi(chatrecorder, false)) {
                                chatrecorder.setNum(0);
                                chatrecorder.setShangXia("1");
                            } else {
                                chatrecorder.setShangXia("0");
                                chatrecorder.setNum(local.getNum() + 1);
                            }
                        } else {
                            chatrecorder.setShangXia("0");
                            chatrecorder.setNum(local.getNum() + 1);
                        }
                        isShouldNotify = false;
                    } else {
                        chatrecorder.setNum(local.getNum() + 1);
                        chatrecorder.setShangXia(shangxiaLocal);
                    }
                } else {
                    chatrecorder.setLiuyan("1");
                    chatrecorder.setShangXia("0");
                    chatrecorder.setNum(local.getNum());
                }
                // from_uid "0" is what onSocketText assigns to types 23 and 24; those rows are
                // forced to ShangXia "0" whatever the branches above chose.
                if (chatMessage.getFrom_uid().equals("0")) {
                    chatrecorder.setShangXia("0");
                }

                if (!isBusiness && shiFou != 0) {
                    // Both branches write the row; a hi update into a row already marked hi also
                    // silences the sound.
                    if (localIsHi && checkHi(chatrecorder, false)) {
                        chatToUserRecorderDao.update(chatrecorder, isLastInBatch);
                        isShouldNotify = false;
                    } else {
                        chatToUserRecorderDao.update(chatrecorder, isLastInBatch);
                    }
                }
            } else {
                // No row exists yet. An outgoing message starts at count 0 with liuyan "1", and if
                // it is a hi message the insert is skipped. An incoming hi message starts at count
                // 0 with ShangXia "1"; any other incoming message starts at count 1.
                boolean skipInsertBecauseHiMySelf = false;
                if (fromMe) {
                    chatrecorder.setNum(0);
                    chatrecorder.setShangXia("0");
                    chatrecorder.setLiuyan("1");
                    skipInsertBecauseHiMySelf = checkHi(chatrecorder, false);
                } else {
                    if (checkHi(chatrecorder, true)) {
                        if (checkHi(chatrecorder, false)) {
                            chatrecorder.setNum(0);
                            chatrecorder.setShangXia("1");
                        } else {
                            chatrecorder.setShangXia("0");
                            chatrecorder.setNum(1);
                        }
                    } else {
                        chatrecorder.setShangXia("0");
                        chatrecorder.setNum(1);
                    }
                }
                if (chatMessage.getFrom_uid().equals("0")) {
                    chatrecorder.setShangXia("0");
                }

                if (!isBusiness && shiFou != 0 && !(skipInsertBecauseHiMySelf && fromMe)) {
                    chatToUserRecorderDao.insert(chatrecorder, isLastInBatch);
                }
            }

            // Sound needs all three conditions: not silenced above, AppCache.isEnabled, and a type
            // other than 55.
            if (isShouldNotify && AppCache.isEnabled && shiFou != 0) {
                playMessageSound(chatMessage, isLastInBatch);
            }

            // checkHi reads the recorder's beiyong5. The message's beiyong3 becomes "1" for a hi
            // message the user sent, "2" for one received, and empty otherwise.
            if (checkHi(chatrecorder, false)) {
                if (fromMe) {
                    chatMessage.setBeiyong3("1");
                } else {
                    chatMessage.setBeiyong3("2");
                }
            } else {
                chatMessage.setBeiyong3("");
            }

            if (!isBusiness) {
                messageDao.insert(chatMessage, isLastInBatch);
            }

            // Posted for every accepted type, including type 55 and messages whose liuyan is "2"
            // or "3" that were not written to the tables.
            EventBus.getDefault().post(chatMessage, "TAG_NEW_MESSAGE");
            for (OnMessageInsertListener l : insertListeners) {
                l.OnMessage(chatMessage, isShouldNotify);
            }
        }
    }

    /**
     * With the flag set, this only reports whether beiyong5 is non-empty. Otherwise it parses
     * beiyong5 with Gson as BeiYong and returns true only when is_hi equals "1", also setting the
     * recorder's beiyong3 to "1". For example, {"is_hi":"1"} returns true, while an empty or null
     * beiyong5 returns false without parsing.
     */
    private boolean checkHi(ChatToUserRecorder chatrecorder, boolean justCheckNonEmptyBeiyong5) {
        boolean bei5NotEmpty = false;
        String beiyong5 = chatrecorder.getBeiyong5();
        if (beiyong5 != null && !beiyong5.equals("")) bei5NotEmpty = true;
        if (justCheckNonEmptyBeiyong5) {
            return bei5NotEmpty;
        }
        if (!bei5NotEmpty) return false;

        BeiYong parsed = new Gson().fromJson(beiyong5, BeiYong.class);
        String isHi = parsed.getIs_hi();
        if (isHi == null) return false;
        if (isHi.equals("1")) {
            chatrecorder.setBeiyong3("1");
            return true;
        }
        return false;
    }

    /**
     * Stops the ping loop and any pending 10002 handling without closing the socket; nothing in
     * this service restarts the loop until the next login reply.
     */
    @Subscriber(tag = "TAG_BIND_SOCKETdsfsafsdfd")
    private void clearHeartbeat(String s) {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    /**
     * No-op after onDestroy, and while a socket exists or a connect is in progress.
     */
    public void ensureConnected() {
        if (isDestroyed) return;
        if (webSocket == null && !isConnecting) {
            connect();
        }
    }

    /**
     * The field is cleared right after close is requested, so the later onClosed for this socket
     * fails the identity check and changes nothing. The reset flags let the next connection log in
     * again.
     */
    private void disconnect() {
        isConnecting = false;
        isConnected = false;
        hasSentLoginInfo = false;
        if (webSocket != null) {
            webSocket.close(1000, "Manual disconnect");
            webSocket = null;
        }
    }
    /**
     * hasSentLoginInfo is set before the user check. Without a uid, the flag stays set and later
     * onConnected calls send nothing until a close, failure or login reply clears it. The frame
     * carries ucode, the numeric uid unquoted, the app version name as device_number, app_type "2"
     * and the analytics channel as canal.
     */
    private void sendLoginRequest() {
        if (hasSentLoginInfo || isConnected) return;
        hasSentLoginInfo = true;
        if (getCurrentUserInfo() == null || getCurrentUserInfo().getUid() == null || getCurrentUserInfo().getUid().equals("")) return;

        String uid = getCurrentUserInfo().getUid();
        String ucode = getCurrentUserInfo().getUcode();
        String channel = AnalyticsConfig.getChannel(MessageService.this);
        String str = "\"ucode\":\"" + ucode + "\","
                + "\"uid\":" + uid + ","
                + "\"device_number\":" + "\"" + CommonUtils2.getVersionName(MessageService.this) + "\","
                + "\"app_type\":\"2\","
                + "\"canal\":\"" + channel + "\"";
        String param = "{\"url\":\"Action/Login/login_uid\",\"data\":{" + str + "}}";
        sendRawViaService(param);
    }

    /**
     * Three early exits: a socket already exists, a connect is in progress, or there is no
     * logged-in uid. isConnecting is set before building so a second call made meanwhile returns
     * early.
     */
    public void connect() {
        if (webSocket != null) {
            LogUtils.info(LOGIN_TAG, "WebSocket 已连接，跳过");
            return;
        }
        if (isConnecting) {
            LogUtils.info(LOGIN_TAG, "WebSocket 正在连接中，跳过");
            return;
        }
        if (getCurrentUserInfo() == null || getCurrentUserInfo().getUid() == null) {
            LogUtils.info(LOGIN_TAG, "用户未登录，跳过连接");
            return;
        }
        isConnecting = true;
        LogUtils.info(LOGIN_TAG, "开始连接 WebSocket...");

        try {
            // Built once and reused across reconnects. pingInterval makes OkHttp send WebSocket
            // ping frames every 30 seconds, separate from the application-level ping in handler
            // case 1.
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .pingInterval(30, TimeUnit.SECONDS)
                        .build();
            }

            Request request = new Request.Builder().url(ServerAddress.resolve(SOCKET_URL)).build();
            // newWebSocket returns at once; the handshake finishes asynchronously and reports
            // through SocketListener, which clears isConnecting.
            webSocket = okHttpClient.newWebSocket(request, new SocketListener());
        } catch (Exception e) {
            LogUtils.error(LOGIN_TAG, "连接异常: " + e.getMessage());
            isConnecting = false;
            webSocket = null;
        }
    }

    /**
     * Counts only Wi-Fi and cellular. A network with neither transport, such as Ethernet alone, is
     * reported as unavailable. Before API 23 the legacy NetworkInfo type is checked instead of
     * transport capabilities.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
            return false;
        } else {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) return false;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("MessageService", "=== onBind 执行，返回 messageBinder ===");
        LogUtils.info("MessageService", "messageBinder = " + messageBinder);
        // onCreate normally creates the binder; this fallback keeps onBind from returning null.
        if (messageBinder == null) {
            LogUtils.error("MessageService", "错误！messageBinder 为 null");
            messageBinder = new MessageBinder();
        }
        return messageBinder;
    }

    /**
     * The DAOs and messageCallback are set up before connect, because onOpen and incoming frames
     * use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info("MessageService", "=== onCreate 执行 ===");

        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("tag_sevice_connect");

        registerReceiver(receiver, filter);
        messageDao = new ChatMessageDao(this);
        chatToUserRecorderDao = new ChatToUserRecorderDao(this);
        instance = this;

        messageBinder = new MessageBinder();
        LogUtils.info("MessageService", "messageBinder 创建 = " + messageBinder);

        messageCallback = new MessageCallback() {
            @Override
            public void onConnected() {
                sendLoginRequest();
            }

            @Override
            public void onChatMessage(ChatMessage chatMessage, boolean isLastInBatch) {
                storeAndDispatch(chatMessage, isLastInBatch);
            }
        };

        connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("MessageService", "=== onDestroy 执行 ===");
        // isDestroyed and the null callback make any still-posted reconnect or delayed
        // handleIncoming run do nothing.
        isDestroyed = true;
        instance = null;
        messageCallback = null;

        if (receiver != null) unregisterReceiver(receiver);

        disconnect();
        if (netTimer != null) {
            netTimer.cancel();
        }
        // Only the ping and 10002 messages are removed; the network countdown is stopped by
        // cancelling netTimer above.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("MessageService", "=== onUnbind 执行 ===");
        return super.onUnbind(intent);
    }

    /**
     * idsJsonArray is inserted verbatim as the JSON value of ids, so callers pass it already
     * quoted, as processBatch does. Nothing is sent without a socket.
     */
    private void sendClearMessages(String idsJsonArray) {
        if (webSocket != null) {
            String str = "{\"url\":\"Msg/Msgget/clear\",\"data\":{\"uid\":" + getCurrentUserInfo().getUid() + ",\"ids\":" + idsJsonArray + "}}";
            sendRawViaService(str);
        }
    }

    /**
     * Set once in onCreate: onConnected sends the login, and onChatMessage hands messages to
     * storeAndDispatch.
     */
    public interface MessageCallback {
        void onConnected();

        void onChatMessage(ChatMessage chatMessage, boolean isLastInBatch);
    }

    /**
     * After onDestroy the callback is null, so messages arriving late are dropped here.
     */
    private void dispatchToListener(ChatMessage chatMessage, boolean isLastInBatch) {
        if (messageCallback != null) {
            messageCallback.onChatMessage(chatMessage, isLastInBatch);
        }
    }

    /**
     * Reads the frame's "data" member. A JSON array is parsed as a list and processed on a new
     * thread. A single object is parsed as one ChatMessage, marked online, and routed by type. Any
     * parsing or routing exception is printed and the frame is discarded.
     */
    private void onSocketText(String text) {
        try {
            JSONObject root = new JSONObject(text);
            Gson gson = new Gson();
            String dataString = root.getString("data");
            LogUtils.info(TAG, "接收socket服务器发送过来的元数据 data = " + dataString);
            if (dataString.startsWith("[") && dataString.endsWith("]")) {
                List<ChatMessage> chatMessages = gson.fromJson(dataString, new TypeToken<List<ChatMessage>>() {
                }.getType());
                new Thread(() -> processBatch(chatMessages)).start();
            } else {
                ChatMessage chatMessage = gson.fromJson(dataString, ChatMessage.class);
                chatMessage.setOnline("1");
                switch (chatMessage.getType()) {

                    // Types 23 and 24 are rewritten as coming from uid "0", using the title and
                    // image from the GuanJia view and addressed to the current user. They are
                    // stored right away on the socket thread.
                    case 23:
                    case 24:
                        GuanJia guanJia = gson.fromJson(dataString, GuanJia.class);
                        chatMessage.setUid_name(guanJia.getTitle());
                        chatMessage.setUid_logo(guanJia.getImg());
                        chatMessage.setFrom_uid("0");
                        chatMessage.setTo_uid(getCurrentUserInfo().getUid());
                        chatMessage.setLiuyan("1");
                        chatMessage.setTouid_name(getCurrentUserInfo().getNack_name());
                        chatMessage.setTouid_logo(getCurrentUserInfo().getHead_img());
                        dispatchToListener(chatMessage, true);
                        break;
                    case 26:
                        EventBus.getDefault().post("", "TAG_TYPE_BLIND_PIPEI_XUSHI");
                        break;
                    // Types 45 and 91 are ignored.
                    case 45:
                    case 91:
                        break;

                    case 51:
                        // If the voice page is visible, the named activities are asked to finish
                        // first; the match data is posted 500 ms later on the handler.
                        if (Home_VoiceActivity.isVisible) {
                            Base_PermissionActivity.finishActivities("Blind_VoiceActivity");
                        }
                        handler.postDelayed(() -> postBlindVoiceMatch(dataString), 500);
                        break;
                    case 52:
                        if (Home_VideoActivity.inForeground) {
                            Base_PermissionActivity.finishActivities("Blind_VideoActivity");
                        }
                        handler.postDelayed(() -> postBlindVideoMatch(dataString), 500);
                        break;
                    // Type 55 only posts TAG_XIANSHI_SUPER_LOVE here and is not stored on this
                    // path.
                    case 55:
                        EventBus.getDefault().post(chatMessage, "TAG_XIANSHI_SUPER_LOVE");
                        break;
                    case 71:
                        Count count1 = gson.fromJson(dataString, Count.class);
                        EventBus.getDefault().post(count1, "TAG_XIANSHI_HEADER_NUMBER");
                        break;
                    case 72:
                        EventBus.getDefault().post("count", "TAG_XIANSHI_HEADER_NUMBER2");
                        break;
                    case 56:
                        String mid = chatMessage.getMid();
                        // The end-of-match event is posted only when the message carries a
                        // non-empty mid.
                        if (mid != null && !mid.equals("")) {
                            handler.postDelayed(() -> postBlindMatchOver(chatMessage), 100);
                        }
                        break;
                    case 58:
                        Count count2 = gson.fromJson(dataString, Count.class);
                        String myid = getCurrentUserInfo().getUid();
                        String uid = count2.getUid();
                        // The text depends on whether the uid in the payload is the current user's
                        // own.
                        String content58 = uid.equals(myid) ? "时间到了" : "对方离去";
                        EventBus.getDefault().post(content58, "TAG_TYPE_BLIND_PIPEI_58");
                        break;
                    case 59:
                        GuanJia guanJia2 = gson.fromJson(dataString, GuanJia.class);
                        EventBus.getDefault().post(guanJia2.getMedia_time(), "TAG_TYPE_BLIND_PIPEI_59");
                        break;
                    default:
                        // Every other type is stored 100 ms later on the handler thread through
                        // handleIncoming, which also clears it on the server when another user
                        // sent it.
                        handler.postDelayed(() -> handleIncoming(chatMessage), 100);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

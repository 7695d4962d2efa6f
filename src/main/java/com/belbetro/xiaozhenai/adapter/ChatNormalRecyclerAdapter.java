package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.ChatBoardActivity;
import com.belbetro.xiaozhenai.activity.MessageSystemActivity;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.Publish_ShenFen_Activity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.TimeUtils;
import com.belbetro.xiaozhenai.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Lists chat sessions. Row text is hidden unless the user is VIP or the peer id is "0". Taps gate
 * chatting behind verification and VIP.
 */
public class ChatNormalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    boolean isvip;
    private List<ChatToUserRecorder> chatRoomList = new ArrayList<ChatToUserRecorder>();
    private ChatToUserRecorderImpl chatToUserRecorderImplDao;

    public ChatNormalRecyclerAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        chatToUserRecorderImplDao = new ChatToUserRecorderImpl(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not refresh the view.
     */
    public void setChatToUserRecorderData(List<ChatToUserRecorder> list, boolean isvip) {
        this.chatRoomList = list;
        this.isvip = isvip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_recycler_chatroom,
                viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return chatRoomList == null ? 0 : chatRoomList.size() == 0 ? 0 : chatRoomList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        normalcontent((ContentViewHolder) viewHolder, position);
    }

    private void normalcontent(final ContentViewHolder holder, final int position) {
        final ChatToUserRecorder chatMessage = chatRoomList.get(position);
        Logger.i("renzhengmessage", "chatMessage" + chatMessage.toString());
        // Rows with peer id "0" always show their content. Other rows need VIP, or the
        // pingbixiaoxi placeholder replaces the text.
        if (isvip || chatMessage.getChatToUserId().equals("0")) {
            holder.tv_chat_session_content.setVisibility(View.VISIBLE);
            holder.pingbixiaoxi.setVisibility(View.GONE);
        } else {
            holder.tv_chat_session_content.setVisibility(View.GONE);
            holder.pingbixiaoxi.setVisibility(View.VISIBLE);
        }
        int sfrz = chatMessage.getSfrz();
        int sprz = chatMessage.getSprz();


        // Rows are recycled, so every branch sets both badges' visibility explicitly. If either
        // flag is 1, each badge shows only for its own flag, and the sfrz badge never shows for
        // peer "0". If neither flag is 1, the sfrz view shows the phone-verified icon or the
        // unverified icon.
        if (sfrz == 1 || sprz == 1) {
            switch (sprz) {
                case 1:
                    holder.tv_chat_sprz.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.tv_chat_sprz.setVisibility(View.GONE);
                    break;
            }
            switch (sfrz) {
                case 1:
                    if (!chatMessage.getChatToUserId().equals("0")) {
                        holder.tv_chat_sfrz.setImageResource(R.mipmap.xiaoxi_ysm);
                        holder.tv_chat_sfrz.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_chat_sfrz.setVisibility(View.GONE);
                    }


                    break;
                default:
                    holder.tv_chat_sfrz.setImageResource(R.mipmap.xiaoxi_wrz);
                    holder.tv_chat_sfrz.setVisibility(View.GONE);
                    break;
            }

        } else {
            int userphone = android.text.TextUtils.isEmpty(chatMessage.getContact_phone()) ? 0 : 1;
            holder.tv_chat_sfrz.setVisibility(View.VISIBLE);
            holder.tv_chat_sprz.setVisibility(View.GONE);
            if (userphone == 1) {
                holder.tv_chat_sfrz.setImageResource(R.mipmap.xiaoxi_sjrz);
            } else {
                holder.tv_chat_sfrz.setImageResource(R.mipmap.xiaoxi_wrz);
            }
        }


        int type = chatMessage.getType();
        switch (type) {
            // These types get the app icon, a click listener that does nothing, and no badges.
            // This overrides the badge choice above. The empty listener replaces any listener left
            // on a recycled row.
            case 23:
            case 24:
            case 25:
            case 36:
                holder.iv_chat_session_user_avator.setImageResource(R.mipmap.ic_launcher);
                holder.iv_chat_session_user_avator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                holder.tv_chat_sfrz.setVisibility(View.GONE);
                holder.tv_chat_sprz.setVisibility(View.GONE);
                break;
            default:
                ImageLoader.getInstance().displayImage("https://www.imagehost.example" + chatMessage.getTouid_logo(), holder.iv_chat_session_user_avator, MyApplication.getInstance().options);
                holder.iv_chat_session_user_avator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpToUserDetialActivity.jumptouserdetials(mContext,chatMessage.getChatToUserId());
                    }
                });
                break;
        }


        // Set first so that type 5 can override it with a fixed label.
        holder.tv_chat_session_content.setText(chatMessage.getContent());
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
                if (type == 5) {
                    holder.tv_chat_session_content.setText("[打招呼]");
                }
                holder.tv_chat_session_content.setTextColor(Color.parseColor("#82CEFF"));
                break;
            default:

                holder.tv_chat_session_content.setTextColor(Color.parseColor("#747474"));
                break;
        }
        // addtime must be a decimal string; otherwise Long.valueOf throws.
        holder.tv_chat_session_time.setText(TimeUtils.convertTime(Long.valueOf(chatMessage.getAddtime())));

        holder.tv_chat_session_user_name.setText(chatMessage.getTouid_name());
        if (chatMessage.getF_is_vip() != null && chatMessage.getF_is_vip().equals("1")) {
            holder.tv_chat_session_user_name.setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.tv_chat_session_user_name.setTextColor(Color.parseColor("#333333"));
        }

        // Counts above 99 collapse: 100 shows "···" and 99 shows "99". A count of zero or less
        // hides the badge.
        if (chatMessage.getNum() > 99) {
            holder.tv_chat_session_noread_num.setText("···");
        } else {
            holder.tv_chat_session_noread_num.setText(chatMessage.getNum() + "");
        }
        if (chatMessage.getNum() > 0) {
            holder.tv_chat_session_noread_num.setVisibility(View.VISIBLE);
        } else {
            holder.tv_chat_session_noread_num.setVisibility(View.GONE);
        }


        // Returning true consumes the press, so the click listener below does not also fire.
        holder.ll_chat_session_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    dialogs(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        //点击
        holder.ll_chat_session_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1–5 open the chat only when the current user has examine "2" or card_car
                // "1" and is VIP. Otherwise a dialog leads to verification (step 1/2) or to buying
                // VIP (step 2/2). If the user has no resources, the tap does nothing.
                final ChatToUserRecorder chatMessage = chatRoomList.get(position);
                switch (chatMessage.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:

                        Resources r = getUserInfo().getResources();
                        if (r != null) {
                            String sfrz = r.getExamine();
                            String sprz = r.getCard_car();
                            if ((sfrz != null && sfrz.equals("2")) || (sprz != null && sprz.equals("1"))) {
                                if (isvip) {
                                    Intent intentc = new Intent(mContext, ChatBoardActivity.class);
                                    ChatMessage sMessage = new ChatMessage();
                                    sMessage.setTo_uid(chatMessage.getChatToUserId());
                                    sMessage.setTouid_logo(chatMessage.getTouid_logo());
                                    sMessage.setTouid_name(chatMessage.getTouid_name());
                                    sMessage.setTo_vip(chatMessage.getF_is_vip());
                                    intentc.putExtra("obj_send", sMessage);
                                    intentc.putExtra("chatMessage", chatMessage);
                                    mContext.startActivity(intentc);
                                } else {

                                    DialogUtil diuDialogUtil = new DialogUtil(mContext);
                                    diuDialogUtil.commonDialog3(2, "", "取消", "开通", null, "请开通VIP会员与所有人无限沟通 2/2", new DialogUtil.DialogCallBack() {
                                        @Override
                                        public void resulthandlerI(int result) {


                                            switch (result) {
                                                case 2:
                                                    // Only result 2 navigates; any other result does
                                                    // nothing here.
                                                    mContext.startActivity(new Intent(mContext, OpenServiceActivity.class).putExtra("type", "6"));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                }

                            } else {
                                DialogUtil diuDialogUtil = new DialogUtil(mContext);
                                diuDialogUtil.commonDialog3(2, "", "取消", "前往", null, "请先完成实名或视频认证其中一项 1/2", new DialogUtil.DialogCallBack() {
                                    @Override
                                    public void resulthandlerI(int result) {


                                        switch (result) {
                                            case 2:
                                                mContext.startActivity(new Intent(mContext, Publish_ShenFen_Activity.class));
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }

                        break;
                    // Type 11 rows do nothing on tap.
                    case 11:
                        break;

                    default:
                        // Every other type opens the system message screen and clears the row's
                        // unread count.
                        Intent intent = new Intent(mContext, MessageSystemActivity.class);
                        mContext.startActivity(intent);
                        // The loop runs once. i = 0 sets num to 0, then the check 1 <= 0 ends it.
                        // A row with num 5 is saved with num 0.
                        for (int i = 0; i <= chatMessage.getNum(); i++) {
                            chatMessage.setNum(i);
                            chatToUserRecorderImplDao.update(chatMessage);
                        }
                        refreashnumber();
                        break;
                }

            }
        });


    }

    /**
     * Asks for confirmation first; result 1 deletes the row at position.
     */
    public void dialogs(final int position) throws Exception {
        DialogUtil dialogUtil = new DialogUtil(mContext, 1);
        dialogUtil.dialog_delete_item(new DialogUtil.DialogCallBack() {
            @Override
            public void resulthandlerI(int result) {
                if (result == 1) {
                    deleterecode(position);
                }
            }
        });
    }

    /**
     * Removes the row's data from both tables, then from the in-memory list, then posts the count
     * event.
     */
    private void deleterecode(int position) {
        ChatMessageImpl chatMessageDao = new ChatMessageImpl(mContext);
        ChatToUserRecorderImpl chatToUserRecorderDAO = new ChatToUserRecorderImpl(mContext);
        // Types 23 and 36 are cleared together, so deleting either one removes both.
        if (chatRoomList.get(position).getType() == 23 || chatRoomList.get(position).getType() == 36) {
            deletedata(chatMessageDao, chatToUserRecorderDAO, 23);
            deletedata(chatMessageDao, chatToUserRecorderDAO, 36);
        } else if (chatRoomList.get(position).getType() == 40) {
            deletedata(chatMessageDao, chatToUserRecorderDAO, 40);
        } else if (chatRoomList.get(position).getType() == 11) {
            deletedata(chatMessageDao, chatToUserRecorderDAO, 11);
        } else {
            // Ordinary chats are keyed by owner and peer. Messages are deleted in both directions,
            // limited to oid "0".
            String deletechattouser = "delete FROM t_chatToUserRecorder WHERE belong_uid = ? and chat_to_uid = ?";
            chatToUserRecorderDAO.rawQuery(deletechattouser, new String[]{chatRoomList.get(position).getBelong_uid(), chatRoomList.get(position).getChatToUserId()});


            String groupname = "delete from t_chatMessage where from_uid = ? and to_uid = ? and oid=?";
            String[] arrg = {chatRoomList.get(position).getBelong_uid(), chatRoomList.get(position).getChatToUserId(), "0"};
            String[] arrw = {chatRoomList.get(position).getChatToUserId(), chatRoomList.get(position).getBelong_uid(), "0"};

            chatMessageDao.rawQuery(groupname, arrg);

            chatMessageDao.rawQuery(groupname, arrw);
        }
        chatRoomList.remove(position);
        refreashnumber();
    }

    /**
     * This delete is broad. It removes every recorder row of this type, and every recorder row
     * whose peer is "0" whatever its type. It also removes every message of this type.
     */
    private void deletedata(ChatMessageImpl chatMessageDao, ChatToUserRecorderImpl chatToUserRecorderDAO, int type) {
        String deletechattouser = "delete FROM t_chatToUserRecorder WHERE type = ?";
        chatToUserRecorderDAO.rawQuery(deletechattouser, new String[]{type + ""});
        deletechattouser = "delete FROM t_chatToUserRecorder WHERE chat_to_uid = ?";
        chatToUserRecorderDAO.rawQuery(deletechattouser, new String[]{"0"});
        String groupname = "delete from t_chatMessage where type = ? ";
        chatMessageDao.rawQuery(groupname, new String[]{type + ""});
    }

    /**
     * Signals subscribers on TAG_XIANSHINUMBER; the payload is empty.
     */
    private void refreashnumber() {
        EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
    }


    class ContentViewHolder extends RecyclerView.ViewHolder {// 会话内容
        LinearLayout pingbixiaoxi;
        LinearLayout ll_chat_session_container;
        CustomImageView iv_chat_session_user_avator;
        TextView tv_chat_session_user_name;
        EmojiconTextView tv_chat_session_content;
        TextView tv_chat_session_time;
        TextView tv_chat_session_noread_num;
        ImageView tv_chat_sfrz;
        ImageView tv_chat_sprz;

        public ContentViewHolder(View itemView) {
            super(itemView);
            pingbixiaoxi = (LinearLayout) itemView.findViewById(R.id.pingbixiaoxi);
            ll_chat_session_container = (LinearLayout) itemView.findViewById(R.id.ll_chat_session_container);
            iv_chat_session_user_avator = (CustomImageView) itemView.findViewById(R.id.iv_chat_session_user_avator);
            tv_chat_session_user_name = (TextView) itemView.findViewById(R.id.tv_chat_session_user_name);
            tv_chat_session_content = (EmojiconTextView) itemView.findViewById(R.id.tv_chat_session_content);
            tv_chat_session_time = (TextView) itemView.findViewById(R.id.tv_chat_session_time);
            tv_chat_session_noread_num = (TextView) itemView.findViewById(R.id.tv_chat_session_noread_num);
            tv_chat_sfrz = (ImageView) itemView.findViewById(R.id.tv_chat_sfrz);
            tv_chat_sprz = (ImageView) itemView.findViewById(R.id.tv_chat_sprz);
        }
    }

    /**
     * Prefers the in-memory user. Otherwise it decodes the stored "user_detail" JSON and caches
     * the result. Returns null if nothing is stored or the JSON is malformed.
     */
    public UserInfo getUserInfo() {
        UserInfo user = CommParam.getInstance().getUser();
        if (null == user) {
            String strUser = SharedUtil.getAESInfo(mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE), "user_detail");
            if (!strUser.equals("")) {
                try {
                    user = new Gson().fromJson(strUser, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (null != user) {
                    CommParam.getInstance().setUser(user);
                }
            }
        }
        return user;
    }

    /**
     * Uses the same cache-then-preferences lookup for the uid under "current_code". An empty
     * stored value leaves the result null.
     */
    public String getCode() {
        String code = CommParam.getInstance().getUid();
        if (null == code) {
            String strUser = SharedUtil.getAESInfo(mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE), "current_code");
            if (!strUser.equals("")) {
                code = strUser;
                CommParam.getInstance().setUid(code);
            }
        }
        return code;
    }

}

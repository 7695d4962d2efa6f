/*
 * Lists the current user's chat sessions with the partner's avatar, name, last message and time,
 * and shows the message text only when the current user's is_svip is "1". onBindViewHolder gets
 * the user from getUserInfo and wires the taps. The avatar opens the partner's profile for svip
 * users, and non-svip taps open the service screen. A long press runs dialogs, whose confirm
 * callback calls deleterecode to delete the session from the database, drop the row and post a
 * recount event.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.TimeUtils;
import com.belbetro.xiaozhenai.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 功能描述：聊天室适配器
 */
public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.ViewHolder> {
    private Context mContext;
    /**
     * setData replaces this list and deleterecode removes from it in place, so any list passed to
     * setData must support removal.
     */
    private List<ChatToUserRecorder> chatRoomList = new ArrayList<>();
    private Drawable drawable;
    public MessageBoxAdapter(Context context) {
        this.mContext = context;
        // setCompoundDrawables draws within the bounds already set on the drawable, so this fixed
        // 20 by 20 box is what makes the lock icon visible.
        drawable = mContext.getResources().getDrawable(R.mipmap.suo);
        drawable.setBounds(0, 0, 20, 20);
    }

    public List<ChatToUserRecorder> getData() {
        return chatRoomList;
    }

    public void setData(List<ChatToUserRecorder> data) {
        this.chatRoomList = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_chatroom_box, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ChatToUserRecorder chatMessage = chatRoomList.get(position);
        ImageLoader.getInstance().displayImage("https://www.datingapp.example"+chatMessage.getTouid_logo(),
                holder.iv_chat_session_user_avator,MyApplication.getInstance().options);
        // Reset to grey on every bind because the non-svip branch turns the text gold and a reused
        // holder would otherwise keep that colour.
        holder.tv_chat_session_content.setTextColor(Color.parseColor("#747474"));
        holder.tv_chat_session_time.setText(TimeUtils.convertTime(Long.valueOf(chatMessage.getAddtime())));
        holder.tv_chat_session_user_name.setText(chatMessage.getTouid_name());
        // Both colours are set because holders are reused: red when f_is_vip is "1", dark grey for
        // any other value or null.
        if (chatMessage.getF_is_vip()!= null && chatMessage.getF_is_vip().equals("1")) {
            holder.tv_chat_session_user_name.setTextColor(Color.parseColor("#ff0000"));
        }else {
            holder.tv_chat_session_user_name.setTextColor(Color.parseColor("#333333"));
        }
        boolean is_svip = false;
        // Only an is_svip of exactly "1" on the current user counts; a null user makes the test
        // false, so the row is treated as locked.
        if (getUserInfo() != null && getUserInfo().getResources().getIs_svip() != null&&getUserInfo().getResources().getIs_svip().equals("1")){
            is_svip = true;
        }else {
            is_svip = false;
        }
        if (is_svip) {//判断是否是VIP
            holder.tv_chat_session_content.setText(chatMessage.getContent());
        }else {
            holder.tv_chat_session_content.setText("建议了解对方后开通VIP查看");
            holder.tv_chat_session_content.setTextColor(Color.parseColor("#f8c335"));
            holder.tv_chat_session_content.setCompoundDrawables(drawable, null, null, null);
        }
        // is_svip is assigned more than once and so cannot be read by the anonymous listeners;
        // this final copy can.
        final boolean finalIs_svip = is_svip;
        holder.iv_chat_session_user_avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击头像：VIP 用户进入详情页，否则进入开通服务页
                if (finalIs_svip) {
                    JumpToUserDetialActivity.jumptouserdetials(mContext,chatMessage.getChatToUserId());
                }else {
                    mContext.startActivity(new Intent(mContext, OpenServiceActivity.class)
                            .putExtra("type", "6"));
                }

            }
        });
        // Uses the position captured at bind time; deleterecode ends with notifyDataSetChanged,
        // which rebinds every row and gives each listener its current position. A chatToUserId of
        // "0" is never offered for deletion. Exceptions, including those declared by dialogs, are
        // logged, and the press is always consumed by returning true.
        holder.ll_chat_session_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!chatRoomList.get(position).getChatToUserId().equals("0")) {

                        dialogs(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });

        holder.ll_chat_session_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // svip users get no action from a tap on the row body; for them only the avatar
                // opens the partner's profile.
                if (!finalIs_svip) {
                    mContext.startActivity(new Intent(mContext, OpenServiceActivity.class)
                            .putExtra("type", "6"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatRoomList.size();
    }

    /**
     * Opens DialogUtil's delete confirmation in mode 1; only a callback value of 1 calls
     * deleterecode, and any other value does nothing here.
     */
    public void dialogs(final int position) throws Exception {
        DialogUtil dialogUtil = new DialogUtil(mContext, 1);
        dialogUtil.dialog_delete_item(new DialogUtil.DialogCallBack() {
            @Override
            public void resulthandlerI(int what) {
                switch (what) {
                    case 1:
                        deleterecode(position);
                        break;
                }
            }
        });
    }

    /**
     * Deletes the session row by belong_uid and cid, then the messages sent from the partner to
     * the current user, both limited to is_contacts = 1. Both queries read the entry from the
     * list, so the in-memory removal must come after them.
     */
    private void deleterecode(int position) {
        ChatMessageImpl chatMessageDao = new ChatMessageImpl(mContext);
        ChatToUserRecorderImpl chatToUserRecorderDAO = new ChatToUserRecorderImpl(mContext);
        chatToUserRecorderDAO.rawQuery("delete FROM t_chatToUserRecorder WHERE belong_uid = ? and ctid = ? and is_contacts = 1",
                new String[]{chatRoomList.get(position).getBelong_uid(), chatRoomList.get(position).getCid() + ""});
        chatMessageDao.rawQuery("delete from t_chatMessage where from_uid = ? and to_uid = ? and is_contacts = 1",
                new String[]{chatRoomList.get(position).getChatToUserId(),chatRoomList.get(position).getBelong_uid()});
        chatRoomList.remove(position);
        refreashnumber();
    }
    /**
     * Posts an empty string under the TAG_XIANSHINUMBER tag on the default EventBus so subscribers
     * can recount, then redraws all rows.
     */
    private void refreashnumber(){
        EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CustomImageView iv_chat_session_user_avator;
        TextView tv_chat_session_user_name;
        TextView tv_chat_session_time;
        EmojiconTextView tv_chat_session_content;
        LinearLayout ll_chat_session_container;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_chat_session_container = (LinearLayout) itemView.findViewById(R.id.ll_chat_session_container);
            iv_chat_session_user_avator = (CustomImageView) itemView.findViewById(R.id.iv_chat_session_user_avator);
            tv_chat_session_user_name = (TextView) itemView.findViewById(R.id.tv_chat_session_user_name);
            tv_chat_session_content = (EmojiconTextView) itemView.findViewById(R.id.tv_chat_session_content);
            tv_chat_session_time = (TextView) itemView.findViewById(R.id.tv_chat_session_time);
        }
    }
    /**
     * Returns the user held by CommParam when set. Otherwise it decrypts user_detail from the
     * user_share preferences, parses it with Gson and caches it in CommParam. An empty stored
     * value or a JSON syntax error returns null, which is not cached, so the next call reads the
     * preferences again.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = CommParam.getInstance().getUser();
        if (userInfo == null) {
            String user_detail = SharedUtil.getAESInfo(
                    mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE), "user_detail");
            if (!user_detail.equals("")) {
                try {
                    userInfo = new Gson().fromJson(user_detail, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (userInfo != null) {
                    CommParam.getInstance().setUser(userInfo);
                }
            }
        }
        return userInfo;
    }

}

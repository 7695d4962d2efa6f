/*
 * Binds a chat history list into a RecyclerView using one row layout that holds both a send-side
 * and a receive-side bubble. For each row, bindChatMessage compares the message's from_uid with
 * the current user's uid to pick a side, hides the other side and every content view, and then
 * reveals only the views that the message type needs: type 23 is text with linkified numbers and
 * type 24 is an image. An image row is sized either from width and height query parameters in its
 * content or by measuring the bitmap through Glide, with the size handed back by a Handler message
 * before drawing. Taps on the text or the image go to onMessageClick, which can open an image
 * viewer or call ServerApi.openRoseList.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.StringUtils2;
import com.belbetro.xiaozhenai.utils.TimeUtils;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.UrlUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by position. The adapter keeps the caller's reference, so changes to that
     * list appear after a notify call.
     */
    private List<ChatMessage> messages;
    /**
     * Current user. Its uid decides which side each message is drawn on, and its head_img supplies
     * the avatar for the user's own messages.
     */
    private UserInfo user;
    private LayoutInflater inflater;
    private Activity activity;
    public ChatAdapter2(Activity activity,List<ChatMessage> messages,UserInfo user) {
        this.messages = messages;
        this.activity = activity;
        this.user = user;
        // Built once from the activity and reused for every row in onCreateViewHolder.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Chooses the tap action by message type. Types 2 and 24 open ImagePagerActivity with a
     * one-element URL list and start index 0. Type 23 calls ServerApi.openRoseList only when
     * beiyong2 equals "15". Every other type does nothing.
     */
    private void onMessageClick(ChatMessage chatMessage) {

        LogUtils.info("OnItemClick","chatMessage="+chatMessage.getType());
        switch (chatMessage.getType()) {
            case 2:
            case 24:
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                ArrayList<String> stringList = new ArrayList<>();//传入一些url
                stringList.add("https://img.example/" + chatMessage.getContent());
                intent.putExtra("image_urls",stringList);
                intent.putExtra("image_index",0);
                activity.startActivity(intent);
                break;
            case 23:
                String beiyong2 = chatMessage.getBeiyong2();
                if(beiyong2 != null && !beiyong2.equals("") && beiyong2.equals("15")){
                    ServerApi.openRoseList(activity,true);
                    activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Fetches the full bitmap only to learn its size. On success it sends the handler a Message
     * whose what is the caller's tag and whose arg1 and arg2 carry the width and height. On
     * failure nothing is sent, so the caller never receives a size and its image stays hidden.
     */
    private void loadImageSize(String s, Handler handler, int what){
        // submit() starts the load without a view target. Returning false from both callbacks lets
        // Glide finish its normal handling.
        Glide.with(activity).asBitmap().load(s).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                int imgWidth = resource.getWidth();
                int imgHeight = resource.getHeight();
                // Sending through the Handler delivers the size on the handler's looper, whatever
                // thread Glide calls back on.
                Message message = new Message();
                message.what = what;
                message.arg1 = imgWidth;
                message.arg2 = imgHeight;
                handler.sendMessage(message);//发送消息
                return false;
            }
        }).submit();
    }

    /**
     * Applies the precomputed size to the view, loads the bitmap behind a placeholder, and
     * replaces it with a copy whose corners are rounded to 5dp. The view is made visible straight
     * away, so the placeholder shows while the load runs.
     */
    private void loadChatImage(ImageView imageView, String imageUrl, LinearLayout.LayoutParams params) {

        imageView.setLayoutParams(params);
        Glide.with(activity).asBitmap().load(imageUrl).placeholder(R.drawable.shape_beijing_img5).into(new BitmapImageViewTarget(imageView){
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // super stores the plain bitmap first, and the rounded drawable then overwrites
                // it.
                super.setResource(resource);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(Type.DisplayUtils.dpToPx(5));
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
        imageView.setVisibility(View.VISIBLE);
    }
    /**
     * Rebinds every view of a possibly recycled holder for position i. Each visibility and each
     * padding is set explicitly, because the holder may still show a previous message.
     */
    public void bindChatMessage(ChatViewHolder holder, int i) {
        final ChatMessage chatMessage = messages.get(i);
        // Records which message this holder now shows. The asynchronous sizing callback checks
        // this tag before it draws.
        holder.itemView.setTag(chatMessage);

        LogUtils.info("mycontent","item="+chatMessage.toString());

        final int type = chatMessage.getType();

        //设置时间
        if(i>=1) {
            ChatMessage chatMessage2 = messages.get(i - 1);
            long beforeTime = chatMessage.getAddtime();
            long nowTime = chatMessage2.getAddtime();
            // The date header shows on the first row. On later rows it shows only when
            // TimeUtils.isOverFiveMinutesApart returns true for this message's addtime and the
            // previous one's.
            if(TimeUtils.isOverFiveMinutesApart(beforeTime,nowTime)){
                holder.dateText.setVisibility(View.VISIBLE);
            }else{
                holder.dateText.setVisibility(View.GONE);
            }
        }else{
            holder.dateText.setVisibility(View.VISIBLE);
        }

        holder.dateText.setText(TimeUtils.formatRelativeTime(Long.valueOf(chatMessage.getAddtime())));



        // The current user's own messages use the layout named receive, and everyone else's use
        // the send layout. In both cases a system value other than null or "0" hides the bubble
        // entirely.
        if (user.getUid().equals(String.valueOf(chatMessage.getFrom_uid()))) {
            //user
            holder.sendLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.GONE);
            String headImg = user.getHead_img();
            // Only the first comma-separated entry of head_img is used as the avatar, appended to
            // the image host prefix.
            String[] split = headImg.split(",");
            String system1 = chatMessage.getSystem();
            if (system1 != null && !system1.equals("0")) {
                holder.receiveLayout.setVisibility(View.GONE);
            } else {
                holder.receiveLayout.setVisibility(View.VISIBLE);
            }
            Glide.with(activity).load("https://img.example/"+split[0]).into(holder.receiveAvatar);
        } else {
            holder.receiveLayout.setVisibility(View.GONE);
            String system1 = chatMessage.getSystem();
            if (system1 != null && !system1.equals("0")) {
                holder.sendLayout.setVisibility(View.GONE);
            } else {
                holder.sendLayout.setVisibility(View.VISIBLE);
            }
        }

        // All content views start hidden, and the type switch below reveals only those the message
        // needs. Any type other than 23 or 24 shows an empty bubble.
        holder.receiveText.setVisibility(View.GONE);

        holder.sendTitle.setVisibility(View.GONE);
        holder.sendText.setVisibility(View.GONE);
        holder.receiveImage.setVisibility(View.GONE);
        // 聊天内容容器
        switch (type) {
            case 23:{

                // Own text goes into receiveText. Another sender's text goes into sendText, under
                // a title set to uid_name. In both cases StringUtils2.linkifyNumbers fills the
                // view from the content.
                if (user.getUid().equals(String.valueOf(chatMessage.getFrom_uid()))) {
                    //我
                    holder.receiveText.setVisibility(View.VISIBLE);
                    StringUtils2.linkifyNumbers(activity, chatMessage.getContent(), holder.receiveText);

                } else {
                    //他人
                    String uid_name = chatMessage.getUid_name();
                    holder.sendTitle.setText(uid_name);
                    holder.sendTitle.setVisibility(View.VISIBLE);
                    holder.sendText.setVisibility(View.VISIBLE);
                    StringUtils2.linkifyNumbers(activity, chatMessage.getContent(), holder.sendText);
                }
                break;
            }
            case 24:{
                // Image content comes in two forms. Content with a query string is sized at once
                // from its width and height parameters. Content without one has its bitmap
                // measured first.
                final String imageUrl = "https://img.example/"+ chatMessage.getContent();
                if(imageUrl.contains("?")){
                    // The query is parsed from the raw content, not from the prefixed URL. A
                    // missing or non-numeric width or height makes Integer.valueOf throw, and a
                    // width of 0 makes the division below throw.
                    Map<String, String> stringStringMap = UrlUtils.parseQueryParams(chatMessage.getContent());
                    String width = stringStringMap.get("width");
                    String height = stringStringMap.get("height");
                    int w = Integer.valueOf(width);
                    int h = Integer.valueOf(height);


                    int chatImageWidth = Type.DisplayUtils.dpToPx(120);
                    // The width is fixed at 120dp, and the height keeps the aspect ratio using
                    // integer division. For example, if dpToPx(120) gives 360 and the parameters
                    // are width=600 and height=800, the view is 360 by 360*800/600 = 480 pixels.
                    int chatImageSize = chatImageWidth * h/w;
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(chatImageWidth,chatImageSize);
                    // Only own images are drawn in this branch. For other senders, receiveImage
                    // stays hidden.
                    if (user.getUid().equals(String.valueOf(chatMessage.getFrom_uid()))) {
                        //我
                        loadChatImage(holder.receiveImage,imageUrl,params);
                    }
                }else{

                    // Built on the looper of the thread running the bind. It receives the measured
                    // size from loadImageSize and applies the same 120dp aspect-preserving sizing
                    // as the query-string branch.
                    Handler handler = new Handler(Looper.myLooper()){

                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            int width = msg.arg1;
                            int hight = msg.arg2;
                            int chatImageWidth = Type.DisplayUtils.dpToPx(120);

                            int chatImageSize = chatImageWidth * hight/width;
                            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(chatImageWidth,chatImageSize);
                            //绘制图片到聊天窗口
                            if(msg.what == 1 && holder.itemView.getTag() == chatMessage){
                                // Draws only when what is 1, the tag used for own messages, and
                                // only while the holder's tag is still this message. A late result
                                // for a holder that has since been rebound is therefore dropped.
                                loadChatImage(holder.receiveImage,imageUrl,params);
                            }

                        }
                    };


                    // Tag 1 marks own messages and tag 2 marks other senders. Only tag 1 leads to
                    // drawing in the handler.
                    if (user.getUid().equals(String.valueOf(chatMessage.getFrom_uid()))) {
                        //我
                        loadImageSize(imageUrl,handler,1);

                    }else{
                        loadImageSize(imageUrl,handler,2);
                    }
                }
            }
        }
        // An image bubble gets the plain chat background and no padding, so the picture fills it.
        // Every other type gets 16dp side padding, 12dp vertical padding and the side-specific
        // bubble shapes. Both branches set every value because a holder is reused across types.
        if(type == 24){
            holder.receiveContent.setBackgroundResource(R.drawable.shape_chat_bg);
            holder.sendContent.setBackgroundResource(R.drawable.shape_chat_bg);
            holder.sendContent.setPadding(0,0,0,0);
            holder.receiveContent.setPadding(0,0,0,0);
        }else{
            int toptopPadding = Type.DisplayUtils.dpToPx(12);
            int textpadding = Type.DisplayUtils.dpToPx(16);

            holder.sendContent.setPadding(textpadding,toptopPadding,textpadding,toptopPadding);
            holder.receiveContent.setPadding(textpadding,toptopPadding,textpadding,toptopPadding);
            holder.receiveContent.setBackgroundResource(R.drawable.shape_corner_teshu_chat_right);
            holder.sendContent.setBackgroundResource(R.drawable.shape_corner_teshu_chat_left);
        }


        // Listeners are replaced on every bind so that they refer to the message now shown. Taps
        // on sendText and receiveImage both go through onMessageClick.
        holder.sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(chatMessage);
            }
        });
        holder.receiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(chatMessage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Only ChatViewHolder instances are bound, and onCreateViewHolder creates no other kind, so
     * every row goes through bindChatMessage.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ChatViewHolder) {
            bindChatMessage((ChatViewHolder) viewHolder, i);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, and every row inflates the same layout holding both bubble
        // sides.
        return new ChatViewHolder(inflater.inflate(R.layout.item_chat_board_zhushou, viewGroup, false));
    }

    /**
     * Looks up each row's views once, at creation, so binding makes no findViewById calls. As
     * bindChatMessage uses them, the send fields hold other senders' content and the receive
     * fields hold the current user's.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        LinearLayout receiveContent;
        LinearLayout sendContent;


        LinearLayout sendLayout;
        ImageView sendAvatar;
        EmojiconTextView sendTitle;
        EmojiconTextView sendText;

        LinearLayout receiveLayout;
        ImageView receiveAvatar;
        EmojiconTextView receiveText;
        ImageView receiveImage;

        public ChatViewHolder(View itemView) {
            super(itemView);
            receiveContent = itemView.findViewById(R.id.ll_chat_receive_content);
            sendContent = itemView.findViewById(R.id.ll_chat_send_content);
            dateText = itemView.findViewById(R.id.tv_msg_chat_date);

            //发送布局
            sendLayout = itemView.findViewById(R.id.chat_send_content_layout);
            sendAvatar = itemView.findViewById(R.id.iv_chat_send_avatar);
            sendTitle = itemView.findViewById(R.id.tv_chat_send_title_text);
            sendText = itemView.findViewById(R.id.tv_chat_send_content_text);

            //接收布局
            receiveLayout = itemView.findViewById(R.id.chat_receive_content_layout);
            receiveAvatar = itemView.findViewById(R.id.iv_chat_receive_avatar);
            receiveText = itemView.findViewById(R.id.tv_chat_receive_content_text);
            receiveImage = itemView.findViewById(R.id.iv_chat_receive_content_image);

        }
    }


}

/*
 * Binds a chat conversation to a RecyclerView in which adapter position 0 is a header row and each
 * later position p shows items[p - 1] in one reusable board layout. onBindViewHolder sends each
 * holder to bindHeader or bindChatItem. bindChatItem first hides every message variant, then shows
 * the one that matches the message type and side, and wires click handlers that go through
 * handleClick, ServerApi and updateMessageContent. Images, GIFs and dice animations load
 * asynchronously and check view tags before writing, because holders are recycled. The fields
 * state, selfSent and toUid are shared by all rows and are written during binding.
 */
package com.belbetro.xiaozhenai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.entity.Chat;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.utils.AudioPlayerHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.CommonUtils2;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.StringUtils2;
import com.belbetro.xiaozhenai.utils.TimeUtils;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.UrlUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.GifLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * The adapter keeps the list reference it is given and reads it on every bind, so callers that
 * change that list must notify the adapter for the change to show.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for adapter position 0, inflated from item_chat_header into a HeaderHolder.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * View type for every other position, inflated from item_chat_board into a BoardHolder.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * Number of rows before the first message. getItemCount adds it and onBindViewHolder subtracts
     * it, so with the value 1, adapter position 3 shows items.get(2). It is static, so every
     * instance shares it.
     */
    public static int headerCount = 1;
    /**
     * Set through setChat, which also refreshes the header row.
     */
    Chat chat;
    /**
     * Chat state stored by setState. The value "2" shows dazhaohuLayout in the header and skips
     * the extra date padding on the first message; any other value, including the initial one,
     * does the opposite.
     */
    String state = "";

    /**
     * Becomes true when any row sent by the current user is bound and is not reset here. Its only
     * effect is the bottom padding of the last message row.
     */
    boolean selfSent = false;
    /**
     * Uid of the other party, written on every non-system bind. The invitation click handlers read
     * it when they are tapped, so it holds the value from the most recently bound row at that
     * moment.
     */
    String toUid = "";


    private List<ChatMessage> items;
    private Activity activity;

    /**
     * Current user. Its uid decides which side a message is drawn on, and its head_img supplies
     * the avatar for the user's own messages.
     */
    private UserInfo userInfo;
    /**
     * Passed to CommonUtils.openSelfActivityNoDisable when the other party's avatar is tapped.
     */
    private String userKey;
    private LayoutInflater inflater;

    /**
     * Stores the given list by reference and creates the inflater once, for later use by
     * onCreateViewHolder.
     */
    public ChatAdapter(Activity activity, List<ChatMessage> items, UserInfo userInfo, String userKey) {
        this.items = items;
        this.activity = activity;
        this.userInfo = userInfo;
        this.userKey = userKey;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty message list still yields a count of 1.
        return items.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first adapter position is the header; every other position is a message row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Persists the closed state of an invitation. It sets beiyong1 to 1 and replaces content for
     * the row with this mid in t_chatMessage. Because this writes only to the database, callers
     * also set the same values on the in-memory ChatMessage and call notifyDataSetChanged.
     */
    public void updateMessageContent(String content, String mid) {
        new ChatMessageDao(activity).execute("update t_chatMessage set beiyong1 = 1 , content = ? where mid = ? ", new String[]{content, mid});
    }

    /**
     * Copies only text messages (type 1). Long presses on any other type do nothing and show no
     * toast.
     */
    public void copyMessage(ChatMessage item) {
        if (item.getType() == 1) {
            CommonUtils2.copyToClipboard(item.getContent(), activity);
            CommonUtils.showToast(activity, "复制成功");
        }
    }

    /**
     * position is an index into items, already shifted past the header by onBindViewHolder.
     * Binding runs in a fixed order: date line, row padding, avatars and side, a reset of every
     * variant view, the per-type switch, bubble styling, the cover for non-member users, and last
     * the click handlers.
     */
    public void bindChatItem(BoardHolder holder, int position) {
        ChatMessage item = items.get(position);
        // The tag records which message this holder currently shows. The image-size handler
        // compares against it so it can ignore results that arrive after the holder was rebound.
        holder.itemView.setTag(item);

        LogUtils.info("PushHelper", "position=" + position + "  item:" + item.toString());


        // A date line is shown for the first message, and for any later message where
        // TimeUtils.isOverFiveMinutesApart reports true against the previous message. Otherwise
        // consecutive messages share the earlier date line.
        if (position >= 1) {
            ChatMessage chatMessage = this.items.get(position - 1);

            long addtime = item.getAddtime();
            long beforeAddTime = chatMessage.getAddtime();
            if (TimeUtils.isOverFiveMinutesApart(addtime, beforeAddTime)) {
                holder.dateText.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
        }

        // Adds 12dp of vertical padding to the first message's date, but only while the header's
        // dazhaohuLayout is hidden, that is, when state is not "2".
        int twelvePixelsInPixels = Type.DisplayUtils.dpToPx(12);
        if (position == 0 && !state.equals("2")) {
            holder.dateText.setPadding(0, twelvePixelsInPixels, 0, twelvePixelsInPixels);
        }

        int type = item.getType();
        // Messages whose from_uid matches the current user are drawn in the receive and right
        // views. All other messages use the send and left views.
        boolean isSelf = userInfo.getUid().equals(String.valueOf(item.getFrom_uid()));
        if (isSelf) {
            selfSent = true;
        }
        int sixteenPixelsInPixels = Type.DisplayUtils.dpToPx(16);
        int twentyPixelsInPixels = Type.DisplayUtils.dpToPx(20);
        // The last message row gets 20dp of bottom padding once the current user has sent any
        // bound message, and 40dp otherwise. Every other row gets 20dp. A type 55 row replaces
        // this padding further down.
        if (position == items.size() - 1) {
            if (selfSent) {
                holder.itemsContainer.setPadding(sixteenPixelsInPixels, 0, sixteenPixelsInPixels, twentyPixelsInPixels);
            } else {
                holder.itemsContainer.setPadding(sixteenPixelsInPixels, 0, sixteenPixelsInPixels, twentyPixelsInPixels + twentyPixelsInPixels);
            }
        } else {
            holder.itemsContainer.setPadding(sixteenPixelsInPixels, 0, sixteenPixelsInPixels, twentyPixelsInPixels);
        }


        holder.dateText.setText(TimeUtils.formatRelativeTime(item.getAddtime()));

        // Read here and used in the cover step near the end. Only the value "1" skips the cover.
        String liuyan = item.getLiuyan();

        holder.repeatLayout.setVisibility(View.GONE);
        // Tapping the other party's avatar opens a profile through userKey. A from_uid of "0" or
        // an empty one does nothing.
        holder.sendAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String from_uid = item.getFrom_uid();
                if (from_uid.equals("0") || from_uid.equals("")) {
                } else {
                    CommonUtils.openSelfActivityNoDisable(activity, view, userKey);
                }

            }
        });
        // Tapping the user's own avatar opens Mine_SelfActivity with the current user's uid.
        holder.receiveAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonUtils.startSlideActivity(activity, new Intent(activity, Mine_SelfActivity.class).putExtra("uid", userInfo.getUid()));
            }
        });

        // Holders are recycled, so both bubble backgrounds are reset and every variant view is
        // hidden before the type switch shows the one that applies. Without this, a row could
        // still show the image, voice or gift view of the message it held before. The dice view
        // tags are cleared as well, so a pending startDiceAnimation callback for an older message
        // no longer matches.
        holder.receiveContent.setBackgroundResource(R.drawable.shape_chat_bg);
        holder.sendContent.setBackgroundResource(R.drawable.shape_chat_bg);
        holder.receiveText.setVisibility(View.GONE);
        holder.sendText.setVisibility(View.GONE);
        holder.receiveImage.setVisibility(View.GONE);
        holder.sendImage.setVisibility(View.GONE);
        holder.receiveVoiceContainer.setVisibility(View.GONE);
        holder.sendVoiceContainer.setVisibility(View.GONE);
        holder.sendVoicePoint.setVisibility(View.GONE);
        holder.zhenyanguanText.setVisibility(View.GONE);
        holder.receiveHudong.setVisibility(View.GONE);
        holder.sendHudong.setVisibility(View.GONE);
        holder.receiveHudong.setTag(null);
        holder.sendHudong.setTag(null);
        holder.receiveContentGif.setVisibility(View.GONE);
        holder.sendContentGif.setVisibility(View.GONE);
        holder.rightVoiceLayout.setVisibility(View.GONE);
        holder.leftVoiceLayout.setVisibility(View.GONE);
        holder.rightZhenxinhua.setVisibility(View.GONE);
        holder.leftZhenxinhua.setVisibility(View.GONE);
        holder.sendRoseLayout.setVisibility(View.GONE);
        holder.receiveRoseLayout.setVisibility(View.GONE);
        // A system value of "2" hides both message layouts. The type switch below still runs
        // afterwards.
        if (item.getSystem().equals("2")) {
            holder.sendContentLayout.setVisibility(View.GONE);
            holder.receiveContentLayout.setVisibility(View.GONE);
        } else {
            if (isSelf) {
                // Stores the other party's uid for the invitation handlers: the recipient when the
                // user sent the message, the sender otherwise.
                toUid = item.getTo_uid() + "";
                holder.sendContentLayout.setVisibility(View.GONE);
                holder.receiveContentLayout.setVisibility(View.VISIBLE);
                // Only the first entry of the comma-separated head_img is used as the avatar path,
                // appended to the file host.
                String[] split = userInfo.getHead_img().split(",");
                ImageLoader2.getInstance().loadCircleUrl(activity, "https://files.example/" + split[0], holder.receiveAvatar);
                holder.repeatLayout.setVisibility(View.GONE);
            } else {
                toUid = item.getFrom_uid() + "";
                holder.sendContentLayout.setVisibility(View.VISIBLE);
                holder.receiveContentLayout.setVisibility(View.GONE);
                String[] split = item.getUid_logo().split(",");
                ImageLoader2.getInstance().loadCircleUrl(activity, "https://files.example/" + split[0], holder.sendAvatar);
            }
        }
        // Types with no case here, such as 5 or 6, show no content view. They still go through the
        // styling, cover and click steps below.
        switch (type) {
            case 1:
                if (isSelf) {
                    holder.receiveText.setVisibility(View.VISIBLE);
                    StringUtils2.linkifyNumbers(activity, item.getContent(), holder.receiveText);
                } else {
                    holder.sendText.setVisibility(View.VISIBLE);
                    StringUtils2.linkifyNumbers(activity, item.getContent(), holder.sendText);
                }
                break;
            case 2:
                String url = "https://files.example/" + item.getContent();
                // Image content may carry its pixel size as width and height query parameters, so
                // the view size is known before download. Width is fixed at 120dp and height keeps
                // the image ratio. For example, with 120dp as 360px and width=600, height=900, the
                // view is 360 x 540.
                if (url.contains("?")) {
                    Map<String, String> stringStringMap = UrlUtils.parseQueryParams(item.getContent());

                    String width = stringStringMap.get("width");
                    String height = stringStringMap.get("height");
                    int w = Integer.valueOf(width);
                    int h = Integer.valueOf(height);
                    int imageWidthPx = Type.DisplayUtils.dpToPx(120);
                    LinearLayout.LayoutParams layoutParams;
                    layoutParams = new LinearLayout.LayoutParams(imageWidthPx, imageWidthPx * h / w);

                    if (isSelf) {
                        loadRoundedImage(holder.receiveImage, url, layoutParams);
                    } else {
                        loadRoundedImage(holder.sendImage, url, layoutParams);
                    }
                } else {
                    // 图片地址不带宽高参数时，先加载图片取得尺寸再显示
                    @SuppressLint("HandlerLeak") Handler sizeHandler = new Handler() {
                        // Runs when loadImageSize reports the decoded size in arg1 and arg2, on
                        // the thread that created the handler, which is the thread doing the
                        // binding. A what of 1 targets the user's own image (receiveImage); 2
                        // targets the other party's image (sendImage).
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            // Drops the result if the holder was rebound to another message while
                            // the size was loading, so an image never lands in the wrong row.
                            if (holder.itemView.getTag() != item) {
                                return;
                            }
                            int width = msg.arg1;
                            int height = msg.arg2;
                            int imageWidthPx = Type.DisplayUtils.dpToPx(120);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidthPx, imageWidthPx * height / width);
                            switch (msg.what) {
                                case 1:
                                    loadRoundedImage(holder.receiveImage, url, layoutParams);
                                    break;
                                case 2:
                                    loadRoundedImage(holder.sendImage, url, layoutParams);
                                    break;
                            }
                        }
                    };
                    // The what code passed here selects which image view is sized and loaded once
                    // the dimensions arrive.
                    if (isSelf) {
                        loadImageSize(url, sizeHandler, 1);
                    } else {
                        loadImageSize(url, sizeHandler, 2);
                    }
                }
                break;
            case 3:
                if (isSelf) {
                    holder.receiveVoiceContainer.setVisibility(View.VISIBLE);
                    TextView recorderTime = holder.receiveVoiceLength;
                    // Voice content carries its length in seconds as a time query parameter.
                    // Without a query string the length label is blank.
                    if (item.getContent().contains("?")) {
                        Map<String, String> stringStringMap = UrlUtils.parseQueryParams(item.getContent());
                        String time = "";
                        // Scans every key and keeps the value of time. If time is absent, the
                        // value stays empty and the parse below falls into the catch, which clears
                        // the label.
                        for (String key : stringStringMap.keySet()) {
                            String s = stringStringMap.get(key);
                            if (key.equals("time")) {
                                time = s;
                            }
                        }
                        try {
                            int mm;
                            int s;
                            // A length of a minute or more is shown as minutes and seconds: 125
                            // gives 2'5'', 120 gives 2', and 45 gives 45''. A value that is not an
                            // integer clears the label.
                            int t = Integer.valueOf(time);
                            if (t >= 60) {
                                if (t % 60 == 0) {
                                    mm = t / 60;
                                    recorderTime.setText(mm + "'");
                                } else {
                                    mm = t / 60;
                                    s = t % 60;
                                    recorderTime.setText(mm + "'" + s + "''");
                                }
                            } else {
                                recorderTime.setText(time + "''");
                            }
                        } catch (Exception e) {
                            recorderTime.setText("");
                        }
                    } else {
                        recorderTime.setText("");
                    }
                } else {
                    // The other party's voice message uses the same parsing, written into
                    // recorderTime instead of receiveVoiceLength.
                    holder.sendText.setVisibility(View.GONE);
                    holder.sendImage.setVisibility(View.GONE);
                    holder.sendVoiceContainer.setVisibility(View.VISIBLE);
                    TextView recorderTime = holder.recorderTime;
                    if (item.getContent().contains("?")) {
                        Map<String, String> stringStringMap = UrlUtils.parseQueryParams(item.getContent());
                        String time = "";
                        for (String key : stringStringMap.keySet()) {
                            String s = stringStringMap.get(key);
                            if (key.equals("time")) {
                                time = s;
                            }
                        }
                        try {
                            int f;
                            int s;
                            // Same formatting as for the user's own voice messages; for example,
                            // 61 gives 1'1'' and 30 gives 30''.
                            int t = Integer.valueOf(time);
                            if (t >= 60) {
                                if (t % 60 == 0) {
                                    f = t / 60;
                                    recorderTime.setText(f + "'");
                                } else {
                                    f = t / 60;
                                    s = t % 60;
                                    recorderTime.setText(f + "'" + s + "''");
                                }
                            } else {
                                recorderTime.setText(time + "''");
                            }
                        } catch (Exception e) {
                            recorderTime.setText("");
                        }
                    } else {
                        recorderTime.setText("");
                    }
                }
                break;
            case 4:
                // A game value of 1 makes startDiceAnimation play the roll, which then sets game
                // to 0 in memory. Later binds of the same message show the still face from
                // diceResource.
                if (item.getGame() == 1) {
                    if (isSelf) {
                        startDiceAnimation(item, holder.receiveHudong);
                    } else {
                        startDiceAnimation(item, holder.sendHudong);
                    }
                } else {
                    int drawableResId = diceResource(item);
                    if (isSelf) {
                        holder.receiveHudong.setVisibility(View.VISIBLE);
                        holder.receiveHudong.setImageResource(drawableResId);
                    } else {
                        holder.sendHudong.setVisibility(View.VISIBLE);
                        holder.sendHudong.setImageResource(drawableResId);
                    }
                }
                break;
            case 55:
                LogUtils.info("tv_zhenyanguan", "引力 position:" + position);
                // Type 55 shows only zhenyanguanText. The date and both message layouts are
                // hidden, and the padding set earlier is replaced, with 12dp on top only for the
                // first message.
                holder.dateText.setVisibility(View.GONE);
                holder.sendContentLayout.setVisibility(View.GONE);
                holder.receiveContentLayout.setVisibility(View.GONE);
                holder.zhenyanguanText.setVisibility(View.VISIBLE);
                holder.zhenyanguanText.setText(item.getContent());
                if (position == 0) {
                    holder.itemsContainer.setPadding(sixteenPixelsInPixels, Type.DisplayUtils.dpToPx(12), sixteenPixelsInPixels, 0);
                } else {
                    holder.itemsContainer.setPadding(sixteenPixelsInPixels, 0, sixteenPixelsInPixels, 0);
                }
                break;
            // Voice invitation. A null or empty beiyong1 means the invitation is still open. After
            // updateMessageContent has run, beiyong1 is "1" and the row shows the ended title with
            // the stored outcome as its content.
            case 53:
                if (isSelf) {
                    LogUtils.info("yuehui", "语音约会开始  自己是发起者");
                    holder.rightHeader.setImageResource(R.mipmap.massage_img_voice);
                    String beiyong1 = item.getBeiyong1();
                    holder.rightVoiceLayout.setVisibility(View.VISIBLE);
                    holder.rightCenter.setVisibility(View.VISIBLE);
                    if (beiyong1 == null || beiyong1.equals("")) {
                        holder.rightTitle.setText("语音约会邀请");
                        holder.rightContent.setText(item.getContent());
                        // The inviter's cancel action calls sendNoticeChat with 1 as the first
                        // argument in this voice branch and 2 as the second. When the callback
                        // runs, the message is marked cancelled whatever the result string is.
                        holder.rightCenter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ServerApi.sendNoticeChat(activity, 1, 2, toUid, item.getMid(), new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        item.setBeiyong1("1");
                                        item.setContent("已取消");
                                        updateMessageContent("已取消", item.getMid());
                                        notifyDataSetChanged();
                                    }
                                });

                            }
                        });

                    } else {
                        LogUtils.info("yuehui", "语音约会结束 自己发起者");

                        holder.rightTitle.setText("语音约会结束");
                        holder.rightContent.setText(item.getContent());
                        holder.rightCenter.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.info("yuehui", "语音约会开始  对方是发起者");
                    holder.leftHeader.setImageResource(R.mipmap.massage_img_voice);
                    holder.leftVoiceLayout.setVisibility(View.VISIBLE);
                    String beiyong1 = item.getBeiyong1();
                    if (beiyong1 == null || beiyong1.equals("")) {

                        holder.leftTitle.setText("语音约会邀请");
                        holder.leftContent.setText(item.getContent());
                        // Declining is local only: there is no server call, just the change to the
                        // stored and displayed content.
                        holder.leftButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                item.setBeiyong1("1");
                                item.setContent("已拒绝");
                                updateMessageContent("已拒绝", item.getMid());
                                notifyDataSetChanged();
                            }
                        });
                        // Both buttons are made visible again here because a recycled holder may
                        // have hidden them in the ended state.
                        holder.leftButton1.setVisibility(View.VISIBLE);
                        holder.leftButton2.setVisibility(View.VISIBLE);
                        // Accepting goes through sendNoticeChat with 1 as the second argument. A
                        // non-empty result string becomes the message content. An empty result
                        // leaves the invitation open and the buttons in place.
                        holder.leftButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ServerApi.sendNoticeChat(activity, 1, 1, toUid, item.getMid(), new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if (!result.equals("")) {
                                            item.setBeiyong1("1");
                                            item.setContent(result);
                                            updateMessageContent(result, item.getMid());
                                            notifyDataSetChanged();
                                        }
                                    }
                                });

                            }
                        });
                    } else {
                        LogUtils.info("yuehui", "语音约会结束 对方发起者");
                        holder.leftTitle.setText("语音约会结束");
                        holder.leftContent.setText(item.getContent());
                        holder.leftButton1.setVisibility(View.GONE);
                        holder.leftButton2.setVisibility(View.GONE);

                    }
                }
                break;
            // Video invitation. It follows the same flow as the voice case but uses the video icon
            // and passes 2 as the first argument to sendNoticeChat. The content is set before the
            // open-or-ended check, so both states show it.
            case 54:
                if (isSelf) {
                    holder.rightVoiceLayout.setVisibility(View.VISIBLE);
                    holder.rightHeader.setImageResource(R.mipmap.massage_img_video);
                    String beiyong1 = item.getBeiyong1();
                    holder.rightContent.setText(item.getContent());
                    if (beiyong1 == null || beiyong1.equals("")) {
                        holder.rightTitle.setText("视频约会邀请");
                        holder.rightCenter.setVisibility(View.VISIBLE);
                        holder.rightCenter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ServerApi.sendNoticeChat(activity, 2, 2, toUid, item.getMid(), new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        item.setBeiyong1("1");
                                        item.setContent("已取消");
                                        updateMessageContent("已取消", item.getMid());
                                        notifyDataSetChanged();
                                    }
                                });

                            }
                        });
                    } else {
                        holder.rightTitle.setText("视频约会结束");
                        holder.rightCenter.setVisibility(View.GONE);
                    }


                } else {
                    holder.leftHeader.setImageResource(R.mipmap.massage_img_video);
                    holder.leftVoiceLayout.setVisibility(View.VISIBLE);
                    holder.leftContent.setText(item.getContent());

                    String beiyong1 = item.getBeiyong1();
                    if (beiyong1 == null || beiyong1.equals("")) {

                        holder.leftTitle.setText("视频约会邀请");
                        holder.leftButton1.setVisibility(View.VISIBLE);
                        holder.leftButton2.setVisibility(View.VISIBLE);
                        holder.leftButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                item.setBeiyong1("1");
                                item.setContent("已拒绝");
                                updateMessageContent("已拒绝", item.getMid());
                                notifyDataSetChanged();
                            }
                        });
                        holder.leftButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ServerApi.sendNoticeChat(activity, 2, 1, toUid, item.getMid(), new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if (!result.equals("")) {
                                            item.setBeiyong1("1");
                                            item.setContent(result);
                                            updateMessageContent(result, item.getMid());
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        holder.leftTitle.setText("视频约会结束");
                        holder.leftButton1.setVisibility(View.GONE);
                        holder.leftButton2.setVisibility(View.GONE);
                    }
                }
                break;
            // Rose gift. The content text is shown with a trailing " >" and selects the icon
            // through setRoseIcon. Tapping the bubble is handled by handleClick case 7.
            case 7:
                String content = item.getContent();
                if (userInfo.getUid().equals(item.getFrom_uid())) {
                    holder.receiveRoseLayout.setVisibility(View.VISIBLE);
                    holder.receiveRoseText.setText(content + " >");
                    setRoseIcon(holder.receiveRoseImage, content);

                } else {
                    setRoseIcon(holder.sendRoseImage, content);
                    holder.sendRoseLayout.setVisibility(View.VISIBLE);
                    holder.sendRoseText.setText(content + " >");
                }
                break;
            // Type 8 shows its content in the right panel for the current user's own messages and
            // in the left panel otherwise.
            case 8:
                if (userInfo.getUid().equals(item.getFrom_uid())) {
                    holder.rightZhenxinhua.setVisibility(View.VISIBLE);
                    holder.rightZhenxinhuaText.setText(item.getContent());
                } else {
                    holder.leftZhenxinhua.setVisibility(View.VISIBLE);
                    holder.leftZhenxinhuaText.setText(item.getContent());
                }
                break;
            // The view tag remembers which GIF path is loaded, so rebinding the same message does
            // not start another load. The reset block does not clear this tag, so it persists
            // across recycling.
            case 12:
                if (isSelf) {
                    holder.receiveContentGif.setVisibility(View.VISIBLE);
                    String content2 = item.getContent();
                    String imageTag = (String) holder.receiveContentGif.getTag();
                    if (imageTag == null || !imageTag.equals(content2)) {
                        holder.receiveContentGif.setTag(content2);
                        GifLoader.load("https://files.example/" + content2, holder.receiveContentGif);
                    }
                } else {
                    holder.sendContentGif.setVisibility(View.VISIBLE);
                    String content2 = item.getContent();
                    String imageTag = (String) holder.sendContentGif.getTag();
                    if (imageTag == null || !imageTag.equals(content2)) {
                        holder.sendContentGif.setTag(content2);
                        GifLoader.load("https://files.example/" + content2, holder.sendContentGif);
                    }
                }
                break;
        }

        // Text and voice messages, type 55 and any type not listed get a padded bubble with
        // side-specific corner backgrounds. Image, dice, gift, GIF and invitation types get the
        // plain background with no padding, so their content fills the bubble.
        if (type != 2 && type != 4 && type != 5 && type != 6 && type != 7 && type != 8 && type != 12 && type != 53 && type != 54) {
            int twelvePixelsInPixels2 = Type.DisplayUtils.dpToPx(12);
            int sixteenPixelsInPixels2 = Type.DisplayUtils.dpToPx(16);
            holder.sendContent.setPadding(sixteenPixelsInPixels2, twelvePixelsInPixels2, sixteenPixelsInPixels2, twelvePixelsInPixels2);
            holder.receiveContent.setPadding(sixteenPixelsInPixels2, twelvePixelsInPixels2, sixteenPixelsInPixels2, twelvePixelsInPixels2);
            holder.receiveContent.setBackgroundResource(R.drawable.shape_corner_teshu_chat_right);
            holder.sendContent.setBackgroundResource(R.drawable.shape_corner_teshu_chat_left);
        } else {
            holder.receiveContent.setBackgroundResource(R.drawable.shape_chat_bg);
            holder.sendContent.setBackgroundResource(R.drawable.shape_chat_bg);
            holder.sendContent.setPadding(0, 0, 0, 0);
            holder.receiveContent.setPadding(0, 0, 0, 0);
        }
        // 非留言消息且当前用户不是会员时，遮盖消息内容
        if (!liuyan.equals("1")) {
            if (ServerApi.getUserInfo(activity) == null || !ServerApi.getUserInfo(activity).getIs_vip()) {
                EventBus.getDefault().post("", "TAG_HAVE_FUGAI");
                holder.sendFugai.setVisibility(View.VISIBLE);
                holder.sendContent.setVisibility(View.GONE);
            } else {
                holder.sendFugai.setVisibility(View.GONE);
                holder.sendContent.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sendFugai.setVisibility(View.GONE);
            holder.sendContent.setVisibility(View.VISIBLE);
        }
        // One listener is shared by both bubbles and both text views. Returning false leaves the
        // long press unconsumed.
        View.OnLongClickListener longListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyMessage(item);
                return false;
            }
        };
        holder.sendContent.setOnLongClickListener(longListener);
        holder.sendText.setOnLongClickListener(longListener);
        holder.receiveContent.setOnLongClickListener(longListener);
        holder.receiveText.setOnLongClickListener(longListener);
        // Both bubbles send taps to handleClick. It chooses the action by message type and, for
        // voice, by which bubble was tapped.
        holder.receiveContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view, item, holder);
            }
        });
        // Tapping the cover opens the membership page instead of the content.
        holder.sendFugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerApi.openVipPage(activity);
            }
        });
        holder.sendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view, item, holder);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder is an instance of only one of the two classes. Message rows are shifted by
        // headerCount so the index matches items.
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder);
        }
        if (holder instanceof BoardHolder) {
            bindChatItem((BoardHolder) holder, position - headerCount);
        }
    }

    /**
     * Only types 2, 3 and 7 start an action. A tap on any other type returns without effect.
     */
    private void handleClick(View view, ChatMessage item, BoardHolder holder) {
        switch (item.getType()) {
            case 1:
                String fromUid = item.getFrom_uid();
                if (fromUid == null) {

                } else if (fromUid.equals("0")) {
                    if (item.getContent().contains("关心你啦")) {

                    }
                }
                break;
            case 2:
                // The image viewer receives a one-element list with index 0, so it shows only this
                // message's image.
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                ArrayList<String> images = new ArrayList<>();
                images.add("https://files.example/" + item.getContent());
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", 0);
                activity.startActivity(intent);
                break;
            case 3:
                // The view id tells the two bubbles apart. The receive bubble plays with
                // receiveVoiceAnim and mode 2; the send bubble plays with sendVoiceAnim and mode
                // 1.
                int id = view.getId();
                if (id == R.id.ll_chat_receive_content) {
                    AudioPlayerHelper.play(activity, "https://files.example/" + item.getContent(), holder.receiveVoiceAnim, 2);
                } else if (id == R.id.ll_chat_send_content) {
                    AudioPlayerHelper.play(activity, "https://files.example/" + item.getContent(), holder.sendVoiceAnim, 1);
                }
                break;
            case 7:
                // The sender of a rose opens ServerApi.openRoseActivity, and a recipient opens the
                // rose list.
                if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                    ServerApi.openRoseActivity(activity);
                } else {
                    ServerApi.openRoseList(activity, true);
                }
                break;
        }

    }



    /**
     * 开始投掷骰子动画
     */
    private void startDiceAnimation(ChatMessage item, GifImageView iv) {


        // The GIF loops 4 times. The tag records which message owns the view so the delayed step
        // can check it.
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.yaoshaizi);
        GifDrawable gifDrawable = (GifDrawable) iv.getDrawable();
        gifDrawable.setLoopCount(4);
        gifDrawable.start();
        iv.setTag(item);
        // After 800 ms the message is marked as played (game 0) even if its row has scrolled away.
        // The final face is set only if the view still belongs to this message, because binding
        // clears the tag on reuse. The Handler is created on the binding thread, so the callback
        // runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setGame(0);
                if (iv.getTag() == item) {
                    iv.setImageResource(diceResource(item));
                }
            }
        }, 800);

    }

    /**
     * Downloads the bitmap only to learn its size. submit() loads without a view target, and
     * onResourceReady posts a Message with what, the width in arg1 and the height in arg2 to
     * sizeHandler. A failed load sends nothing, so the image view stays hidden. Returning false
     * lets Glide continue its normal handling.
     */
    private void loadImageSize(String url, Handler sizeHandler, int what) {
        Glide.with(activity).asBitmap().load(url).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                int imageWidth = resource.getWidth();
                int imageHeight = resource.getHeight();
                Message message = new Message();
                message.what = what;
                message.arg1 = imageWidth;
                message.arg2 = imageHeight;
                sizeHandler.sendMessage(message);
                return false;
            }
        }).submit();
    }

    /**
     * Applies the precomputed size first so the row has its final height before the bitmap
     * arrives. The view is made visible at once so the placeholder shows during loading.
     */
    private void loadRoundedImage(ImageView imageview, String imageUrl, LinearLayout.LayoutParams params) {
        imageview.setLayoutParams(params);
        Glide.with(activity).asBitmap().load(imageUrl).placeholder(R.drawable.shape_beijing_img5).into(new BitmapImageViewTarget(imageview) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(Type.DisplayUtils.dpToPx(12));
                imageview.setImageDrawable(roundedBitmapDrawable);
            }
        });
        imageview.setVisibility(View.VISIBLE);
    }

    /**
     * Only state "2" shows dazhaohuLayout. Any other value hides it, because the holder may be
     * reused.
     */
    private void bindHeader(HeaderHolder holder) {
        switch (state) {
            case "2":
                holder.dazhaohuLayout.setVisibility(View.VISIBLE);
                break;
            default:
                holder.dazhaohuLayout.setVisibility(View.GONE);
                break;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chooses the layout from the view type given by getItemViewType: the header layout for
        // position 0 and the board layout for every message row.
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = inflater.inflate(R.layout.item_chat_header, parent, false);
            return new HeaderHolder(headerView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View itemView = inflater.inflate(R.layout.item_chat_board, parent, false);
            return new BoardHolder(itemView);
        }

        return null;
    }

    /**
     * Stores chat_state as state, which bindHeader and the first row's date padding read. Rows
     * pick up the new value only when they are bound again.
     */
    public void setState(String state, String flag, String chat_state) {
        this.state = chat_state;
    }



    /**
     * Replaces the list reference and redraws every row. Values kept across binds, such as
     * selfSent and toUid, are not reset.
     */
    public void setItems(List<ChatMessage> chatsItems) {
        items = chatsItems;
        notifyDataSetChanged();

    }

    /**
     * Refreshes only adapter position 0, the header row.
     */
    public void setChat(Chat chat) {
        this.chat = chat;
        notifyItemRangeChanged(0, 1);

    }

    /**
     * Looks up every view of item_chat_board once per holder, so bindChatItem only needs to toggle
     * visibility and content on each bind.
     */
    class BoardHolder extends RecyclerView.ViewHolder {
        TextView zhenyanguanText;
        TextView dateText;
        LinearLayout sendContentLayout;
        ImageView sendAvatar;
        EmojiconTextView sendText;
        ImageView sendImage;
        GifImageView sendHudong;
        LinearLayout receiveContentLayout;
        ImageView receiveAvatar;
        EmojiconTextView receiveText;
        ImageView receiveImage;
        GifImageView receiveHudong;
        LinearLayout itemsContainer;
        LinearLayout receiveVoiceContainer;
        LinearLayout sendVoiceContainer;
        TextView receiveVoiceLength;
        GifImageView sendVoiceAnim;
        GifImageView receiveVoiceAnim;
        TextView recorderTime;
        View sendVoicePoint;
        TextView rightCenter;
        TextView rightContent;
        TextView rightTitle;
        ImageView rightHeader;
        ConstraintLayout rightVoiceLayout;
        TextView leftButton2;
        TextView leftButton1;
        TextView leftContent;
        TextView leftTitle;
        ImageView leftHeader;
        ConstraintLayout leftVoiceLayout;
        TextView sendRoseText;
        ConstraintLayout sendRoseLayout;
        TextView receiveRoseText;
        ConstraintLayout receiveRoseLayout;
        LinearLayout receiveContent;
        LinearLayout sendContent;
        LinearLayout repeatLayout;
        LinearLayout sendFugai;
        ConstraintLayout rightZhenxinhua;
        TextView rightZhenxinhuaText;
        ConstraintLayout leftZhenxinhua;
        TextView leftZhenxinhuaText;
        ImageView sendRoseImage;
        ImageView receiveRoseImage;
        GifImageView sendContentGif;
        GifImageView receiveContentGif;


        public BoardHolder(View itemView) {
            super(itemView);
            receiveContentGif = itemView.findViewById(R.id.iv_chat_receive_content_gif);
            sendContentGif = itemView.findViewById(R.id.iv_chat_send_content_gif);
            receiveRoseLayout = itemView.findViewById(R.id.ll_chat_receive_content_meigui);
            receiveRoseText = itemView.findViewById(R.id.tv_chat_receive_content_meigui);
            sendRoseLayout = itemView.findViewById(R.id.ll_chat_send_content_meigui);
            sendRoseText = itemView.findViewById(R.id.tv_chat_send_content_meigui);
            sendRoseImage = itemView.findViewById(R.id.iv_send_meigui);
            receiveRoseImage = itemView.findViewById(R.id.iv_receive_meigui);
            leftVoiceLayout = itemView.findViewById(R.id.ll_voice_video_left);
            leftHeader = itemView.findViewById(R.id.left_header);
            leftTitle = itemView.findViewById(R.id.left_title);
            leftContent = itemView.findViewById(R.id.left_content);
            leftButton1 = itemView.findViewById(R.id.tv_bt_left1);
            leftButton2 = itemView.findViewById(R.id.tv_bt_left2);
            rightVoiceLayout = itemView.findViewById(R.id.ll_voice_video_right);
            rightHeader = itemView.findViewById(R.id.right_header);
            rightTitle = itemView.findViewById(R.id.right_title);
            rightContent = itemView.findViewById(R.id.right_content);
            rightCenter = itemView.findViewById(R.id.right_center);
            sendVoicePoint = itemView.findViewById(R.id.tv_chat_send_content_voice_point);
            receiveVoiceAnim = itemView.findViewById(R.id.tv_chat_receive_content_voice_anim);
            sendVoiceAnim = itemView.findViewById(R.id.tv_chat_send_content_voice_anim);
            recorderTime = itemView.findViewById(R.id.talkTvRecorderTime);
            receiveVoiceLength = itemView.findViewById(R.id.tv_chat_receive_content_voice_length);
            receiveVoiceContainer = itemView.findViewById(R.id.ll_chat_receive_content_voice_container);
            sendVoiceContainer = itemView.findViewById(R.id.ll_chat_send_content_voice_container);
            itemsContainer = itemView.findViewById(R.id.items);
            repeatLayout = itemView.findViewById(R.id.ll_chongfa);
            zhenyanguanText = itemView.findViewById(R.id.tv_zhenyanguan);
            dateText = itemView.findViewById(R.id.tv_msg_chat_date);
            sendContentLayout = itemView.findViewById(R.id.chat_send_content_layout);
            sendAvatar = itemView.findViewById(R.id.iv_chat_send_avatar);
            sendText = itemView.findViewById(R.id.tv_chat_send_content_text);
            sendImage = itemView.findViewById(R.id.iv_chat_send_content_image);
            sendHudong = itemView.findViewById(R.id.iv_chat_send_content_hudong);
            receiveHudong = itemView.findViewById(R.id.iv_chat_receive_content_hudong);
            receiveContentLayout = itemView.findViewById(R.id.chat_receive_content_layout);
            receiveAvatar = itemView.findViewById(R.id.iv_chat_receive_avatar);
            receiveText = itemView.findViewById(R.id.tv_chat_receive_content_text);
            receiveImage = itemView.findViewById(R.id.iv_chat_receive_content_image);
            receiveContent = itemView.findViewById(R.id.ll_chat_receive_content);
            sendContent = itemView.findViewById(R.id.ll_chat_send_content);
            sendFugai = itemView.findViewById(R.id.ll_chat_send_content_fugai);
            rightZhenxinhua = itemView.findViewById(R.id.cl_zhenxinhua_right);
            rightZhenxinhuaText = itemView.findViewById(R.id.tv_zhenxinhua_content_right);
            leftZhenxinhua = itemView.findViewById(R.id.cl_zhenxinhua_left);
            leftZhenxinhuaText = itemView.findViewById(R.id.tv_zhenxinhua_content_left);
        }
    }

    /**
     * Maps the contents "2" to "6" to the matching dice face. Any other content, including "1",
     * falls back to face 1.
     */
    private int diceResource(ChatMessage item) {
        int drawableResId;
        switch (item.getContent()) {
            case "2":
                drawableResId = R.drawable.yaoshaizi2;
                break;
            case "3":
                drawableResId = R.drawable.yaoshaizi3;
                break;
            case "4":
                drawableResId = R.drawable.yaoshaizi4;
                break;
            case "5":
                drawableResId = R.drawable.yaoshaizi5;
                break;
            case "6":
                drawableResId = R.drawable.yaoshaizi6;
                break;
            default:
                drawableResId = R.drawable.yaoshaizi1;
        }
        return drawableResId;
    }

    /**
     * 根据content 不同设置玫瑰图标
     */
    private void setRoseIcon(ImageView contentTv, String content) {
        // "999" is tested before "99" because any content containing 999 also contains 99. For
        // example, "999" gives rose3, "99" gives rose2, and "9" or "10" gives rose1.
        if (content.contains("999")) {
            contentTv.setImageResource(R.mipmap.massage_img_rose3);
        } else if (content.contains("99")) {
            contentTv.setImageResource(R.mipmap.massage_img_rose2);
        } else {
            contentTv.setImageResource(R.mipmap.massage_img_rose1);
        }
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the single view that bindHeader
     * shows or hides.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        RelativeLayout dazhaohuLayout;


        public HeaderHolder(View itemView) {
            super(itemView);
            dazhaohuLayout = itemView.findViewById(R.id.ll_dazhaohu);
        }
    }
}

/*
 * Binds a chat conversation list for a RecyclerView: an optional header row with a horizontal grid
 * of entries, one row per conversation record, and a last footer row that shows loading state.
 * updateData supplies both lists and sets topCount to 0 or 1, and every adapter position is
 * shifted by topCount to find its record. Each row's avatar, name and preview text come from the
 * record's type code, its peer id and a JSON extra field parsed into BeiYong. Row clicks, swipe
 * deletion and checkbox selection all read the host activity's editMode flag and selectedIds list,
 * and they report changes through EventBus tags.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ChaoJiXiHuanActivity;
import com.belbetro.xiaozhenai.activity.love.Love_KanWoActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ZhuShouActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.entity.BeiYong;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DateUtils2;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.StringUtils2;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.EasySwipeMenuLayout;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced as a whole by updateData. Record index 0 sits at adapter position topCount.
     */
    public List<ChatToUserRecorder> recorders = new ArrayList<>();//好友聊天记录列表
    public Home_MainActivity activity = null;
    /**
     * Display width in pixels, measured once in the constructor.
     */
    public int screenWidth;
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder switches on them.
     */
    public int TYPE_HEADER = 0;
    public int TYPE_ITEM = 1;
    public int TYPE_FOOTER = 2;
    /**
     * Only replaced when updateData receives a non-empty list, so older contents stay here while
     * topCount alone hides the header.
     */
    List<ChatToUserRecorder> topList = new ArrayList<>();//大招呼的人
    /**
     * Either 1 when the header row exists or 0 when it doesn't. It is added to or subtracted from
     * positions to map between adapter rows and record indices.
     */
    public int topCount = 0;
    /**
     * The footer row is always counted, so the adapter reports at least one row even with no data.
     */
    public int footerCount = 1;
    LinearLayout emptyView;//空白页面，加载失败页面
    /**
     * Read only when the footer is bound. Any value other than 1 or 2, including the initial 3,
     * hides the footer.
     */
    int footerState = 3;//1加载中，2没有啦，其他不显示

    /**
     * The screen width comes from the default display of the window service, using the activity as
     * the context.
     */
    public ChatListAdapter(Home_MainActivity activity, List<ChatToUserRecorder> recorders) {
        this.activity = activity;
        this.recorders = recorders;
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
    }

    /**
     * setFooterState does not notify, so a new state only shows when this footer row is bound
     * again.
     */
    private void bindFooter(ChatFooterHolder holder) {
        switch (footerState) {
            default:
                holder.layout.setVisibility(View.GONE);
                break;
            case 1:
                holder.layout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.footerText.setText("数据加载…");
                break;
            case 2:
                holder.layout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.footerText.setText("没有更多啦");
                break;
        }

    }

    /**
     * i is the record index, already reduced by topCount. Listeners are rebuilt on every bind
     * because holders are recycled, and each listener captures this record, its id and i.
     */
    private void bindChatItem(final ChatItemHolder holder, int i) {
        final ChatToUserRecorder chatRecorder = recorders.get(i);
        LogUtils.info("mHeaderCount", "toUserRecorder=" + chatRecorder.toString());
        final String chatToUserId = chatRecorder.getChatToUserId();//聊天id，对方id，系统id
        // The peer id decides the row kind: "通知中心" marks the visitor entry and "0" marks the
        // assistant. Any other id is a normal user.
        final boolean isVisitor = chatToUserId.equals("通知中心");
        boolean isRoBo = chatToUserId.equals("0");
        String content = chatRecorder.getContent();//消息内容
        long timeCha = chatRecorder.getAddtime();//消息时间


        if (isVisitor) {
            // Binding the visitor row stores its timestamp in the shared AppCache.
            AppCache.lastClickTime = timeCha;
            holder.nameText.setText("访客");
            Glide.with(activity).load(R.mipmap.massage_img_visitor).into(holder.headerImage);


        } else if (isRoBo) {
            holder.nameText.setText(chatRecorder.getTouid_name());
            Glide.with(activity).load(R.mipmap.massage_img_assistant).into(holder.headerImage);
        } else if (chatRecorder.getType() == 55) {
            // The old drawable is cleared first so that a recycled holder does not show the
            // previous avatar while the blurred load runs. For type 55 the name is set later, in
            // the type switch.
            holder.headerImage.setImageDrawable(null);
            String logoPath = firstLogoUrl(chatRecorder.getTouid_logo());
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, logoPath, holder.headerImage, "消息");
        } else {
            holder.nameText.setText(chatRecorder.getTouid_name());
            String logoPath = firstLogoUrl(chatRecorder.getTouid_logo());
            if (!StringUtils2.isEmptyString(logoPath)) {
                // The stored logo is a relative path, so it is appended to the CDN base. An empty
                // path falls back to the launcher icon.
                ImageLoader.getInstance().displayImage("https://cdn.example/" + logoPath, holder.headerImage, MyApplication.getInstance().displayImageOptions);
            } else {
                holder.headerImage.setImageResource(R.mipmap.ic_launcher);
            }
        }

        holder.officialIcon.setVisibility(View.GONE);
        // After the next check, this is true only when the record is locked and the current user
        // is not a VIP. It then switches the preview to the masked layout further down.
        boolean isVip = chatRecorder.getLiuyan().equals("0");//0看不了
        if (UserUtil.getUserInfo(activity).getIs_vip()) {
            isVip = false;
        }
        // True for every value other than "1".
        final boolean isRead = !chatRecorder.getSelected().equals("1");//0为读过
        String beiyong5 = chatRecorder.getBeiyong5();
        String newString = "";

        // Picks the preview label and colour by type code. Cases written after default are still
        // matched by their values. Default runs only for unlisted codes, or when reached by
        // fall-through from 23.
        switch (chatRecorder.getType()) {
            case 3:
                newString = "[声音]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                break;
            case 7:
                newString = "[送花]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#BBB5FF"));
                break;
            case 2:
                newString = "[图片]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                break;
            // No break here: the official row also gets the default handling.
            case 23:
                holder.nameText.setText("狐小爱");
                holder.officialIcon.setVisibility(View.VISIBLE);
                // 官方消息继续按普通文本显示
            default:
                holder.contentText.setText(content);
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                if (beiyong5 != null && !beiyong5.equals("")) {
                    Gson gson = new Gson();
                    // beiyong5 must be valid JSON for BeiYong. If is_hi is "1", the raw content is
                    // replaced with the greeting label.
                    BeiYong beiYong = gson.fromJson(beiyong5, BeiYong.class);
                    String isHi = beiYong.getIs_hi();
                    if (isHi != null && isHi.equals("1")) {
                        holder.contentText.setText("[打招呼]");
                        holder.contentText.setTextColor(Color.parseColor("#BBB5FF"));
                    }
                }
                break;
            case 8:
                newString = "[真心话]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                break;
            case 55:
                String nickName = chatRecorder.getTouid_name();
                holder.contentText.setText("" + chatRecorder.getContent());
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                // Example: nickName "Amy" gives "解锁Amy个心动我的人". Both spans run from index 2 to 5,
                // the length of "解锁Amy", so only "Amy" is coloured and bold.
                SpannableString spannableString = new SpannableString("解锁" + nickName + "个心动我的人");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6a5a")), 2, ("解锁" + nickName).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, ("解锁" + nickName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameText.setText(spannableString);
                break;
            case 12:
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                holder.contentText.setText("[动图]");
                break;
            case 24:
                holder.contentText.setText("[图片]");
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                break;
            case 53:
                newString = "[语音约会]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#BBB5FF"));
                break;
            case 54:
                newString = "[视频约会]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#BBB5FF"));
                break;
            case 4:
                newString = "[摇色子]";
                holder.contentText.setText(newString);
                holder.contentText.setTextColor(Color.parseColor("#660B0721"));
                break;
        }
        // The extra field is parsed again for the locked-preview overlay. When locked, the content
        // text is made INVISIBLE, so it keeps its space, and the overlay shows "新消息" for a read
        // record or f_text otherwise.
        if (beiyong5 != null && !beiyong5.equals("")) {
            Gson gson = new Gson();
            BeiYong beiYong = gson.fromJson(beiyong5, BeiYong.class);
            if (isVip) {
                holder.contentText.setVisibility(View.INVISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                if (isRead) {
                    String f_text = beiYong.getT_text();
                    holder.newMessageText.setText("新消息");
                } else {
                    String f_text = beiYong.getF_text();
                    holder.newMessageText.setText(f_text);
                }
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                // With extra data but no lock, the overlay stays INVISIBLE rather than GONE.
                // Without extra data it is removed from layout entirely.
                holder.contentLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        }
        // addtime is passed to the formatter as a decimal string.
        holder.timeText.setText(DateUtils2.formatSmart("" + timeCha));


        // 头像和条目点击
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on the avatar or the row only flips the checkbox. That in
                // turn runs the selection listener below.
                if (activity.editMode) {
                    if (holder.selectBox.isChecked()) {
                        holder.selectBox.setChecked(false);
                    } else {
                        holder.selectBox.setChecked(true);
                    }


                } else {
                    // The same listener serves both views, so the view id picks the route. On the
                    // avatar, types 23 and 24 do nothing.
                    switch (v.getId()) {
                        case R.id.iv_header:
                            switch (chatRecorder.getType()) {
                                case 23:
                                case 24:
                                    break;
                                case 55:
                                    activity.startActivity(new Intent(activity, Love_ChaoJiXiHuanActivity.class).putExtra("touid", chatToUserId));
                                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                default:
                                    if (isVisitor) {
                                        activity.startActivity(new Intent(activity, Love_KanWoActivity.class));
                                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    } else {
                                        CommonUtils.openSelfActivityNoDisable(activity, v, chatToUserId);
                                    }
                                    break;
                            }
                            break;
                        case R.id.cl_item:
                            switch (chatRecorder.getType()) {
                                case 23:
                                case 24:
                                    // Types 23 and 24 open the assistant screen with a ChatMessage
                                    // carrying the peer id, logo and name.
                                    final ChatMessage chatMessage = new ChatMessage();
                                    chatMessage.setTo_uid(chatToUserId);
                                    chatMessage.setTouid_logo(chatRecorder.getTouid_logo());
                                    chatMessage.setTouid_name(chatRecorder.getTouid_name());
                                    Intent intentChat = new Intent(activity, Love_ZhuShouActivity.class).putExtra("obj_send", chatMessage);
                                    CommonUtils.startSlideActivity(activity, intentChat);
                                    // Rebinds every record row after the header so their badges
                                    // and previews refresh.
                                    notifyItemRangeChanged(topCount, recorders.size());
                                    break;
                                case 55:
                                    activity.startActivity(new Intent(activity, Love_ChaoJiXiHuanActivity.class).putExtra("touid", chatToUserId));
                                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                default:
                                    if (isVisitor) {
                                        activity.startActivity(new Intent(activity, Love_KanWoActivity.class));
                                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    } else {
                                        // Ordinary conversations are opened through
                                        // UserUtil.checkMessage with the record's id, logo and
                                        // name.
                                        UserUtil.checkMessage(activity, null, chatRecorder.getChatToUserId(), chatRecorder.getTouid_logo(), chatRecorder.getTouid_name());
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        };
        holder.headerImage.setOnClickListener(onClickListener);
        holder.itemLayout.setOnClickListener(onClickListener);
        // The unread count drives the badge and also blocks selecting this row for deletion.
        final int msgNum = chatRecorder.getNum();
        setBadgeCount(holder.numText, msgNum);
        holder.onlineText.setVisibility(View.GONE);

        final String f_is_vip = chatRecorder.getF_is_vip();
        // The VIP icon shows for any value other than null or "0". Its image is only set for "1"
        // and "2"; other values keep the view's current image.
        if (f_is_vip != null && !f_is_vip.equals("0")) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            if (f_is_vip.equals("1") || f_is_vip.equals("2")) {
                holder.vipIcon.setImageResource(R.mipmap.tab_vip);
            }
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        final String f_examine = chatRecorder.getF_examine();
        if (f_examine != null && f_examine.equals("2")) {
            holder.examIcon.setVisibility(View.VISIBLE);
        } else {
            holder.examIcon.setVisibility(View.GONE);
        }
        final String f_is_video = chatRecorder.getF_is_video();
        if (f_is_video != null && f_is_video.equals("1")) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Uses the index i captured at bind time, guarded against a list that has since shrunk.
        // The id is posted before removal. Example: topCount 1 and i 2 removes adapter position 3,
        // then the remaining rows are rebound so their listeners capture shifted indices.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorders.size() > i) {
                    EventBus.getDefault().post(chatRecorder.getChatToUserId(), "TAG_XIAOXI_SHANCHU");
                    recorders.remove(i);
                    notifyItemRangeRemoved(i + topCount, 1);
                    notifyItemRangeChanged(topCount, recorders.size());
                    //如果在删除的list里，也删了
                    if (activity.selectedIds.contains(chatToUserId)) {
                        // When the deleted row empties the selection, "0" is posted on the same
                        // tag the checkbox listener uses.
                        activity.selectedIds.remove(chatToUserId);
                        if (activity.selectedIds.size() == 0) {
                            EventBus.getDefault().post("0", "TAG_CHANGANSHANCHUXIAOXI");
                        }
                    }
                }
                holder.swipeLayout.closeMenu();
            }
        });
        // Only closes the menu in edit mode. Otherwise it posts "1" on the tag that receives "0"
        // when the selection empties.
        holder.deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.closeMenu();
                if (!activity.editMode) {
                    EventBus.getDefault().post("1", "TAG_CHANGANSHANCHUXIAOXI");
                }
            }
        });
        //选中的ids
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A row with unread messages cannot be selected: it shows a toast and unchecks the
                // box. That unchecking fires this listener again with false, which finds the id
                // absent and does nothing.
                if (isChecked) {
                    if (!activity.selectedIds.contains(chatToUserId)) {
                        if (msgNum > 0) {
                            CommonUtils.showToast(activity, "不能删有未读的消息");
                            holder.selectBox.setChecked(false);
                        } else {
                            activity.selectedIds.add(chatToUserId);
                        }
                    }
                } else {
                    if (activity.selectedIds.contains(chatToUserId)) {
                        activity.selectedIds.remove(chatToUserId);
                        if (activity.selectedIds.size() == 0) {
                            EventBus.getDefault().post("0", "TAG_CHANGANSHANCHUXIAOXI");
                        }
                    }
                }
            }
        });

        // The listener above is already attached, so these setChecked calls run it. Its contains
        // checks make the calls change nothing for an id that already matches the box state.
        if (activity.editMode) {
            //编辑模式下禁用侧滑，显示选择框
            holder.swipeLayout.setCanRightSwipe(false);
            holder.swipeLayout.setCanLeftSwipe(false);
            if (activity.selectedIds.contains(chatToUserId)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            //非编辑模式下恢复侧滑
            holder.swipeLayout.setCanRightSwipe(true);
            holder.swipeLayout.setCanLeftSwipe(true);
            holder.selectBox.setVisibility(View.GONE);
        }

    }

    /**
     * Takes the first entry of a comma-separated logo list, trimmed. Example: "a.jpg, b.jpg" gives
     * "a.jpg". An empty value gives "", and a single value is returned untrimmed.
     */
    private String firstLogoUrl(String userLogo) {
        if (StringUtils2.isEmptyString(userLogo)) {
            return "";
        }
        if (userLogo.contains(",")) {
            String[] logoUrls = userLogo.split(",");
            return logoUrls[0].trim();
        }
        return userLogo;
    }

    /**
     * Lays the grid out as one row, with one 56dp column per entry. Its width is (10dp + 56dp)
     * times the entry count capped at 20. Example: 3 entries give 198dp, and 25 entries give
     * 1320dp. An empty list leaves the header views untouched.
     */
    private void bindHeader(ChatHeaderHolder holder) {
        if (topList != null && topList.size() > 0) {
            setBadgeCount(holder.topNumText, topList.size());
            holder.gridView.setNumColumns(topList.size());
            int itemWidth = Type.DisplayUtils.dpToPx(56);
            holder.gridView.setColumnWidth(itemWidth);
            ChatRecorderAdapter recorderAdapter = new ChatRecorderAdapter(activity, topList);
            holder.gridView.setAdapter(recorderAdapter);
            holder.gridView.setStretchMode(GridView.NO_STRETCH);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (Type.DisplayUtils.dpToPx(10) + itemWidth) * (topList.size() <= 20 ? topList.size() : 20), itemWidth);
            holder.gridView.setLayoutParams(params);
        }
    }

    /**
     * Counts of zero or below hide the badge, 1 to 99 show the number, and 100 or more show "99+".
     */
    private void setBadgeCount(TextView numText, int msgNum) {
        if (msgNum > 0) {
            numText.setVisibility(View.VISIBLE);
            if (msgNum > 99) {
                numText.setText("99+");
            } else {
                numText.setText(msgNum + "");
            }
        } else {
            numText.setVisibility(View.GONE);
        }
    }


    /**
     * recorders and emptyView must be non-null. The empty page shows only when there are no
     * records and no header, even though the footer row is still counted.
     */
    public void updateData(List<ChatToUserRecorder> topList, List<ChatToUserRecorder> recorders, LinearLayout emptyView) {
        //有置顶列表时显示头部
        if (topList != null && topList.size() > 0) {
            this.topList = topList;
            topCount = 1;
        } else {
            topCount = 0;
        }
        this.recorders = recorders;
        this.emptyView = emptyView;
        if (recorders.size() == 0 && topCount == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the state without notifying; the caller must trigger a rebind for it to show.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemCount() {
        // Example: 5 records with a header give 5 + 1 + 1 = 7 rows.
        return recorders.size() + topCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when topCount is set, and the last position is always the
        // footer. With no header and no records, the single row at position 0 is the footer.
        if (position == 0 && topCount > 0) {
            return TYPE_HEADER;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatHeaderHolder) {
            bindHeader((ChatHeaderHolder) holder);
        } else if (holder instanceof ChatFooterHolder) {
            bindFooter((ChatFooterHolder) holder);
        } else if (holder instanceof ChatItemHolder) {
            // Removes the header offset so bindChatItem receives a record index.
            bindChatItem((ChatItemHolder) holder, position - topCount);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ChatHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_love_header1, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ChatItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_line_love_mian, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new ChatFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
        }
        // Only the three type codes are ever produced by getItemViewType.
        return null;
    }


    /**
     * Holds the header's badge and horizontal grid, which bindHeader fills.
     */
    public static class ChatHeaderHolder extends RecyclerView.ViewHolder {

        TextView topNumText;
        GridView gridView;

        public ChatHeaderHolder(View inflate) {
            super(inflate);
            gridView = inflate.findViewById(R.id.ll_dazhaohuderen);
            topNumText = inflate.findViewById(R.id.tv_top_num);
        }
    }

    /**
     * Footer views that bindFooter toggles between the loading, end and hidden states.
     */
    public static class ChatFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView footerText;
        public View progressBar;

        public ChatFooterHolder(View inflate) {
            super(inflate);
            layout = inflate.findViewById(R.id.ll_item);
            footerText = inflate.findViewById(R.id.tv_footer);
            progressBar = inflate.findViewById(R.id.progressBar);
        }
    }

    /**
     * Looks up every row view once per inflated layout so that bindChatItem can reuse them on each
     * recycle.
     */
    public static class ChatItemHolder extends RecyclerView.ViewHolder {
        public EasySwipeMenuLayout swipeLayout;
        public ImageView headerImage, vipIcon, examIcon, officialIcon, videoIcon;
        public EmojiconTextView nameText, contentText;
        public TextView timeText, numText, newMessageText;
        public View deleteAllView, deleteView, contentLayout;
        public TextView onlineText;
        public CheckBox selectBox;
        public ConstraintLayout itemLayout;

        public ChatItemHolder(View inflate) {
            super(inflate);
            selectBox = inflate.findViewById(R.id.checkall);
            itemLayout = inflate.findViewById(R.id.cl_item);
            headerImage = inflate.findViewById(R.id.iv_header);
            onlineText = inflate.findViewById(R.id.tv_online);
            nameText = inflate.findViewById(R.id.tv_name);
            contentText = inflate.findViewById(R.id.tv_content);
            contentLayout = inflate.findViewById(R.id.ll_content);
            newMessageText = inflate.findViewById(R.id.tv_text);
            vipIcon = inflate.findViewById(R.id.is_vip);
            examIcon = inflate.findViewById(R.id.is_exame);
            videoIcon = inflate.findViewById(R.id.is_shouji);
            officialIcon = inflate.findViewById(R.id.is_guanfang);
            numText = inflate.findViewById(R.id.tv_num);
            timeText = inflate.findViewById(R.id.tv_time);
            //删除
            deleteAllView = inflate.findViewById(R.id.tv_shanchuall);
            deleteView = inflate.findViewById(R.id.tv_shanchu);
            swipeLayout = inflate.findViewById(R.id.es);
        }
    }


}

/*
 * Feeds a RecyclerView with one poll header followed by one row per anonymous post. Position 0 is
 * bound by headerlayout from the TouPiao poll, either as results with male and female percentages
 * once the user has voted or as selectable options otherwise. Later positions are shifted down by
 * one and bound by contentlayout from the GossipBar list. The header's radio buttons write the
 * picked option into the shared choice field, and the vote label sends it with the code from
 * getCode, then posts a refresh event on success. All rows share preViewAnim, so starting one
 * voice clip stops the animation of the previous one.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.ContentBean;
import com.belbetro.xiaozhenai.entity.GossipBar;
import com.belbetro.xiaozhenai.entity.TouPiao;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.JumpToMeiPoActivity;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MediaManager;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class CommunityAnonymityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed at 1, so position 0 is always the header and every list index is position minus 1;
     * getItemViewType, isHeaderView, onBindViewHolder and getItemCount all depend on this value.
     */
    private int mHeaderCount = 1;//头部View个数
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    private LayoutInflater mLayoutInflater;
    Activity mContext;
    /**
     * Posts shown after the header; the adapter keeps the caller's list reference, so changes show
     * only after the caller notifies the adapter.
     */
    ArrayList<GossipBar> list;
    /**
     * Poll bound into the header; when it is null the header views keep their layout defaults and
     * get no listeners.
     */
    TouPiao toupiao;
    /**
     * Animation of the voice clip started most recently in any row, kept so it can be stopped
     * before the next clip's animation starts.
     */
    private AnimationDrawable preViewAnim;
    /**
     * Option picked in the header, one of Choice1 to Choice4, sent as the choice parameter; empty
     * until a radio button is clicked and not cleared after a vote.
     */
    String choice = "";

    public CommunityAnonymityAdapter(Activity mContext, ArrayList<GossipBar> list, TouPiao toupiao) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.list = list;
        this.toupiao = toupiao;
    }

    /**
     * Replaces the poll only; nothing here triggers a rebind, so the header changes once the
     * caller notifies the adapter.
     */
    public void settoupiao(TouPiao toupiao) {
        this.toupiao = toupiao;
    }

    //判断当前item是否是HeadView
    public boolean isHeaderView(int position) {
        // Same test as getItemViewType; with one header only position 0 returns true.
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount 1, position 0 gives ITEM_TYPE_HEADER and position 1 and above give
        // ITEM_TYPE_CONTENT.
        return (mHeaderCount != 0 && position < mHeaderCount) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.item_nmb_xiangqing_header, viewGroup, false));
        } else if (viewType == mHeaderCount) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_nmb_bar_layout, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type, so each holder only ever
        // reaches its own bind method.
        if (holder instanceof HeaderViewHolder) {
            headerlayout((HeaderViewHolder) holder, position);
        } else if (holder instanceof ContentViewHolder) {

            contentlayout((ContentViewHolder) holder, position - 1);//减掉header头部的位置
        }
    }


    private void headerlayout(final HeaderViewHolder holder, int position) {
        // Without a poll nothing is bound and no listeners are attached, including the vote
        // label's.
        if (toupiao != null) {
            holder.toupiao_title.setText(toupiao.getContent() + "");
            holder.tv_choice1.setText(toupiao.getChoice1() + "");
            holder.tv_choice2.setText(toupiao.getChoice2() + "");
            // is_tou holds the number of the option already voted for, 1 to 4, or is null or empty
            // when the user has not voted; the voted branch checks that option's button, relabels
            // the vote label and reveals the per-option results.
            String votedChoice = toupiao.getIs_tou();

            if (votedChoice != null && !votedChoice.equals("")) {//判断投票标志(==空说明没有投过票，否则就投过)
                if (toupiao.getIs_tou().equals("1")) {
                    holder.radioBtn1.setChecked(true);
                }
                if (toupiao.getIs_tou().equals("2")) {
                    holder.radioBtn2.setChecked(true);
                }
                if (toupiao.getIs_tou().equals("3")) {
                    holder.radioBtn3.setChecked(true);
                }
                if (toupiao.getIs_tou().equals("4")) {
                    holder.radioBtn4.setChecked(true);
                }

                holder.tv_toupiao.setText("已投票");
                // Rows are only ever switched to VISIBLE in this method; which ones start hidden
                // is decided by the header layout.
                setViewVisibity(holder.ll_radioBtn5);
                setViewVisibity(holder.tv_male1);
                setViewVisibity(holder.tv_fmale1);

                // Percentages come from the poll fields as they are with only a % appended, e.g.
                // male1 40 and female1 60 show as 40% and 60%.
                holder.tv_male1.setText(toupiao.getMale1() + "%");
                holder.tv_fmale1.setText(toupiao.getFemale1() + "%");

                // Buttons of shown options are disabled so a voted poll can't be changed; options
                // 3 and 4 are disabled only when their rows are shown.
                holder.radioBtn1.setEnabled(false);

                setViewVisibity(holder.tv_male2);
                setViewVisibity(holder.tv_fmale2);

                holder.tv_male2.setText(toupiao.getMale2() + "%");
                holder.tv_fmale2.setText(toupiao.getFemale2() + "%");
                holder.radioBtn2.setEnabled(false);
                // Option 3 appears only with non-empty text, and option 4 is tested only inside
                // this branch, so a fourth option is never shown without a third.
                if (toupiao.getChoice3() != null && !toupiao.getChoice3().equals("")) {
                    setViewVisibity(holder.ll_radioBtn3);
                    holder.tv_choice3.setText(toupiao.getChoice3() + "");

                    setViewVisibity(holder.tv_male3);
                    setViewVisibity(holder.tv_fmale3);


                    holder.tv_male3.setText(toupiao.getMale3() + "%");
                    holder.tv_fmale3.setText(toupiao.getFemale3() + "%");
                    holder.radioBtn3.setEnabled(false);

                    if (toupiao.getChoice4() != null && !toupiao.getChoice4().equals("")) {
                        setViewVisibity(holder.ll_radioBtn4);
                        holder.tv_choice4.setText(toupiao.getChoice4() + "");
                        setViewVisibity(holder.tv_male4);
                        setViewVisibity(holder.tv_fmale4);

                        holder.tv_male4.setText(toupiao.getMale4() + "%");
                        holder.tv_fmale4.setText(toupiao.getFemale4() + "%");
                        holder.radioBtn4.setEnabled(false);
                    }
                }

            } else {//没有投过票的状态
                // An unvoted poll shows the same optional third and fourth rows but without
                // percentages, and its buttons stay enabled for a pick.
                if (toupiao.getChoice3() != null && !toupiao.getChoice3().equals("")) {

                    setViewVisibity(holder.ll_radioBtn3);
                    holder.tv_choice3.setText(toupiao.getChoice3() + "");

                    if (toupiao.getChoice4() != null && !toupiao.getChoice4().equals("")) {
                        setViewVisibity(holder.ll_radioBtn4);
                        holder.tv_choice4.setText(toupiao.getChoice4() + "");
                    }
                }
            }

            //给投票设置事件
            //投票
            holder.radioBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button clears the other three by hand so only one stays checked, and
                    // records its option in the adapter-wide choice field read by the vote label;
                    // these listeners are attached in both the voted and unvoted states.
                    choice = "Choice1";
                    holder.radioBtn2.setChecked(false);
                    holder.radioBtn3.setChecked(false);
                    holder.radioBtn4.setChecked(false);
                }
            });

            holder.radioBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = "Choice2";
                    holder.radioBtn1.setChecked(false);
                    holder.radioBtn3.setChecked(false);
                    holder.radioBtn4.setChecked(false);
                }
            });
            holder.radioBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = "Choice3";
                    holder.radioBtn2.setChecked(false);
                    holder.radioBtn1.setChecked(false);
                    holder.radioBtn4.setChecked(false);
                }
            });
            holder.radioBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = "Choice4";
                    holder.radioBtn2.setChecked(false);
                    holder.radioBtn3.setChecked(false);
                    holder.radioBtn1.setChecked(false);
                }
            });

            holder.tv_toupiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the poll object held right now, so a vote recorded by the server is
                    // caught here only once refreshed poll data has been set.
                    if (toupiao.getIs_tou() != null && !toupiao.getIs_tou().equals("")) {
                        Common.tip(mContext, "您已经投过票了");
                        return;
                    }
                    if (choice == null || choice.equals("")) {
                        Common.tip(mContext, "请选择投票项");
                        return;
                    }

                    // Sends the user code from getCode, the picked option and the poll id as sid.
                    RequestParams params = new RequestParams();
                    params.put("ucode", getCode());
                    params.put("choice", choice);
                    params.put("sid", toupiao.getId());//话题ID
                    Logger.i("niming", "话题投票params=" + params.toString());
                    new MHandler(mContext, "https://www.site.example/api.php/Community/huati_toupiao", params, false, null, null, true, false, new MHandler.DataCallBack() {
                        @Override
                        public void returnMessage(Message msg) {
                            // Only what 0 is handled; any other code is ignored without a message
                            // to the user.
                            switch (msg.what) {
                                case 0:
                                    String data = msg.getData().getString("data");
                                    Logger.i("niming", "话题投票data=" + data);
                                    // A data value of 1 posts an empty event tagged
                                    // REFRESH_NMB_TOUPIAO; the header itself is not changed here,
                                    // so the voted view appears only after new poll data is set
                                    // and the header rebound.
                                    if (data != null && data.equals("1")) {
                                        EventBus.getDefault().post("", "REFRESH_NMB_TOUPIAO");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Only makes a view visible; nothing in this adapter hides a header row again.
     */
    private void setViewVisibity(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void contentlayout(final ContentViewHolder holder, int position) {
        // position is already the list index, e.g. adapter position 3 arrives here as 2.
        final GossipBar item = list.get(position);
        final ContentBean contentBean = item.getContent();
        // The avatar path from the post is appended to the site address and loaded with the
        // application's shared display options.
        ImageLoader.getInstance().displayImage("https://www.site.example" + item.getHead_img(), holder.love_back,
                MyApplication.getInstance().options);
        // Text, images and voice depend on the content bean; when it is null only the fields bound
        // after this block are set.
        if (contentBean != null) {
            if (contentBean.getContent() != null && !contentBean.getContent().equals("")) {
                holder.love_content.setVisibility(View.VISIBLE);
                holder.love_content.setText(contentBean.getContent());
            } else {
                holder.love_content.setVisibility(View.GONE);
            }

            ArrayList<String> imageUrls = new ArrayList<>();
            if (contentBean.getImages() != null && !contentBean.getImages().equals("")) {
                // Images arrive as one comma-separated string; backslashes are stripped, at most
                // the first six entries are kept, and each is trimmed and prefixed with the site,
                // e.g. two paths give two URLs while ten give six.
                String[] ims = contentBean.getImages().trim().replace("\\", "").split(",");
                int imageCount = ims.length;
                if (ims.length > 6) {
                    imageCount = 6;
                }
                for (int i = 0; i < imageCount; i++) {
                    imageUrls.add("https://www.site.example" + ims[i].trim());
                }
                holder.love_grid.setVisibility(View.VISIBLE);
            } else {
                holder.love_grid.setVisibility(View.GONE);
            }
            // A new grid adapter is built on every bind, even for an empty list, so a recycled row
            // shows only this post's pictures.
            ShowPLAdapter adapter = new ShowPLAdapter(mContext, imageUrls, true, 0);
            holder.love_grid.setAdapter(adapter);

            if (contentBean.getVoice() != null && !contentBean.getVoice().equals("")) {
                holder.ll_voice_public.setVisibility(View.VISIBLE);
                try {
                    // voice_time is seconds as text: 45 shows 45'', 120 shows 2', 75 shows 1'15'';
                    // a value that doesn't parse leaves the label empty.
                    int time = Integer.valueOf(contentBean.getVoice_time());
                    Logger.i("yinyue", "touchTime=" + contentBean.getVoice_time());
                    if (time >= 60) {
                        if (time % 60 == 0) {
                            holder.publish_voice_time.setText(time / 60 + "'");
                        } else {
                            holder.publish_voice_time.setText(time / 60 + "'" + time % 60 + "''");
                        }
                    } else {
                        holder.publish_voice_time.setText(time + "''");
                    }
                } catch (Exception e) {
                    holder.publish_voice_time.setText("");
                }
            } else {
                holder.ll_voice_public.setVisibility(View.GONE);
            }
            holder.ll_voice_public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the animation of whichever clip started last, possibly in another row,
                    // before this row's animation starts.
                    if (preViewAnim != null) {
                        preViewAnim.stop();
                    }
                    holder.tv_voice_anim.setBackgroundResource(R.drawable.voice_play_animation_left);
                    final AnimationDrawable anims = (AnimationDrawable) holder.tv_voice_anim.getBackground();
                    anims.start();
                    preViewAnim = anims;
                    // MediaManager receives the animation, its view and the clip path appended to
                    // the site; on completion the listener stops the animation, restores the
                    // static icon and resets the player.
                    MediaManager.playSound(1, preViewAnim, holder.tv_voice_anim, "https://www.site.example" + contentBean.getVoice(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            anims.stop();
                            holder.tv_voice_anim.setBackgroundResource(R.drawable.voice_left_icon_3);
                            mp.reset();
                        }
                    });

                }
            });
        }

        // A formatting error is swallowed and leaves the label's previous text; only a null time
        // clears it.
        String time = TextUtils.setStringArgument(item.getCreate_time());
        if (time != null) {
            try {
                holder.love_time.setText(DateFormatUtils.showtimeForSameDay(time));
            } catch (Exception e) {
            }
        } else {
            holder.love_time.setText("");
        }
        holder.love_nack_name.setText(TextUtils.setStringArgument(item.getNack_name()));
        holder.love_pinglun.setText(TextUtils.setStringArgument(item.getComment()));
        holder.love_dianzan.setText(TextUtils.setStringArgument(item.getPraise()));

        // The browse count is wrapped in fixed text before setStringArgument, e.g. 12 shows as
        // 浏览12次.
        holder.love_liulan.setText(TextUtils.setStringArgument("浏览" + item.getBrowse() + "次"));
        holder.tiaozhuanxiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumptopingLun(item);
            }
        });

        // praised equal to 1 means this user already liked the post, and selects the filled icon
        // instead of the empty one.
        final String prised = TextUtils.setStringArgument(item.getPraised());
        if (prised.equals("1")) {
            holder.love_prised.setBackgroundResource(R.drawable.xianliaoba06);
        } else {
            holder.love_prised.setBackgroundResource(R.drawable.xianliaoba05);
        }
        //评论
        holder.allpinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumptopingLun(item);
            }
        });
        //点赞
        holder.love_prised.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the flag again at click time, because an earlier click on this row sets it
                // to 1.
                if (TextUtils.setStringArgument(item.getPraised()).equals("1")) {
                    Toast.makeText(mContext, "只能赞一次哟", Toast.LENGTH_SHORT).show();
                } else {
                    // Icon and count change right away, before the server call, e.g. 7 becomes 8;
                    // the flag is set to 1 only after the count parses, so the local item matches
                    // what is shown.
                    holder.love_prised.setBackgroundResource(R.drawable.xianliaoba06);
                    try {
                        int praiseCount = Integer.valueOf(TextUtils.setStringArgument(item.getPraise()));
                        holder.love_dianzan.setText("" + (praiseCount + 1));
                        item.setPraised("1");
                    } catch (Exception e) {
                    }
                    // The like is sent for the post id through JumpToMeiPoActivity.
                    JumpToMeiPoActivity.love_prised(mContext, item.getId());
                }

            }
        });

        //查看前3条评论
        holder.threepl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumptopingLun(item);
            }
        });

        holder.love_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumptopingLun(item);
            }
        });

        holder.love_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the poster's profile by uid.
                JumpToUserDetialActivity.jumptouserdetials(mContext, item.getUid());
            }
        });

        holder.pllistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumptopingLun(item);
            }
        });
    }

    private void setPullLvHeight(ListView pull, CommunityListViewAdapter adapter) {
        try {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, pull);
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = pull.getLayoutParams();
            params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
            pull.setLayoutParams(params);
        } catch (Exception e) {
        }

    }

    private void jumptopingLun(GossipBar data) {
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with its post when the list shifts.
        return position;
    }


    @Override
    public int getItemCount() {
        // One extra item for the header, e.g. 5 posts give 6 items and an empty list still shows
        // the header.
        return mHeaderCount + list.size(); //有1个Header
    }

    /**
     * Header views looked up once when the holder is created, so headerlayout only sets text,
     * state and listeners on them.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_toupiao;
        private TextView toupiao_title;
        private TextView tv_choice1;
        private TextView tv_choice2;
        private TextView tv_choice3;
        private TextView tv_choice4;
        private TextView tv_male1;
        private TextView tv_male2;
        private TextView tv_male3;
        private TextView tv_male4;

        private TextView tv_fmale1;
        private TextView tv_fmale2;
        private TextView tv_fmale3;
        private TextView tv_fmale4;

        private RadioButton radioBtn1;
        private RadioButton radioBtn2;
        private RadioButton radioBtn3;
        private RadioButton radioBtn4;
        private LinearLayout ll_radioBtn3;

        private LinearLayout ll_radioBtn4;
        /**
         * ll_radioBtn5 is made visible only in the voted state.
         */
        private LinearLayout ll_radioBtn5;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            //投票
            tv_toupiao = (TextView) itemView.findViewById(R.id.tv_toupiao);
            toupiao_title = (TextView) itemView.findViewById(R.id.toupiao_title);
            tv_choice1 = (TextView) itemView.findViewById(R.id.tv_choice1);
            tv_choice2 = (TextView) itemView.findViewById(R.id.tv_choice2);
            tv_choice3 = (TextView) itemView.findViewById(R.id.tv_choice3);
            tv_choice4 = (TextView) itemView.findViewById(R.id.tv_choice4);


            tv_male1 = (TextView) itemView.findViewById(R.id.tv_male1);
            tv_male2 = (TextView) itemView.findViewById(R.id.tv_male2);
            tv_male3 = (TextView) itemView.findViewById(R.id.tv_male3);
            tv_male4 = (TextView) itemView.findViewById(R.id.tv_male4);

            tv_fmale1 = (TextView) itemView.findViewById(R.id.tv_fmale1);
            tv_fmale2 = (TextView) itemView.findViewById(R.id.tv_fmale2);
            tv_fmale3 = (TextView) itemView.findViewById(R.id.tv_fmale3);
            tv_fmale4 = (TextView) itemView.findViewById(R.id.tv_fmale4);

            radioBtn1 = (RadioButton) itemView.findViewById(R.id.radioBtn1);
            radioBtn2 = (RadioButton) itemView.findViewById(R.id.radioBtn2);
            radioBtn3 = (RadioButton) itemView.findViewById(R.id.radioBtn3);
            radioBtn4 = (RadioButton) itemView.findViewById(R.id.radioBtn4);

            ll_radioBtn3 = (LinearLayout) itemView.findViewById(R.id.ll_radioBtn3);
            ll_radioBtn4 = (LinearLayout) itemView.findViewById(R.id.ll_radioBtn4);
            ll_radioBtn5 = (LinearLayout) itemView.findViewById(R.id.ll_radioBtn5);


        }
    }

    /**
     * Returns the user code cached in CommParam; when that is null it falls back to the AES-stored
     * current_code in the user_share preferences and caches a non-empty value back, so later calls
     * skip the read. With neither present it returns null.
     */
    public String getCode() {
        String code = CommParam.getInstance().getUid();
        if (code == null) {
            SharedPreferences sp = mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE);
            String detail = SharedUtil.getAESInfo(sp, "current_code");
            if (!detail.equals("")) {
                code = detail;
                CommParam.getInstance().setUid(code);
            }
        }
        return code;
    }

    /**
     * Views of one post row looked up once per holder; contentlayout rebinds their values and
     * listeners each time the row is bound.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        ListView pllistview;
        LinearLayout threepl;
        TextView love_liulan;
        ImageView love_back;
        MyGridView love_grid;
        TextView love_time;
        TextView love_dianzan;
        TextView love_pinglun;
        TextView love_nack_name;
        TextView love_prised;
        EmojiconTextView love_content;
        LinearLayout allpinglun;
        LinearLayout tiaozhuanxiangqing;
        LinearLayout ll_voice_public;
        View tv_voice_anim;
        TextView publish_voice_time;

        public ContentViewHolder(View view) {
            super(view);
            pllistview = (ListView) view.findViewById(R.id.pllistview);
            threepl = (LinearLayout) view.findViewById(R.id.threepl);
            love_liulan = (TextView) view.findViewById(R.id.love_liulan);
            love_back = (ImageView) view.findViewById(R.id.love_back);
            love_grid = (MyGridView) view.findViewById(R.id.love_gridview);
            love_time = (TextView) view.findViewById(R.id.love_time);
            love_dianzan = (TextView) view.findViewById(R.id.love_dianzan);
            love_pinglun = (TextView) view.findViewById(R.id.love_pinglun);
            love_nack_name = (TextView) view.findViewById(R.id.love_nack_name);
            love_prised = (TextView) view.findViewById(R.id.prised);
            love_content = (EmojiconTextView) view.findViewById(R.id.love_content);
            allpinglun = (LinearLayout) view.findViewById(R.id.allpinglun);
            tiaozhuanxiangqing = (LinearLayout) view.findViewById(R.id.tiaozhuanxiangqing);
            ll_voice_public = (LinearLayout) view.findViewById(R.id.ll_voice_public);
            tv_voice_anim = view.findViewById(R.id.tv_voice_anim);
            publish_voice_time = (TextView) view.findViewById(R.id.publish_voice_time);
        }
    }

}

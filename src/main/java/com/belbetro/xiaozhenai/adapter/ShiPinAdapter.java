/*
 * Binds ShiPinDongTai video posts into item_shipin rows. Each row shows an avatar, a video
 * screenshot, a play or gift icon chosen by the ok flag, city, name, praise count, text and like
 * state. A like tap marks the row liked, shows the count plus one and calls
 * JumpToMeiPoActivity.love_prised. A tap on the video plays it directly, goes through
 * JumpToMeiPoActivity.seeok, or posts the post on EventBus under TAG_LOOK_VIDEO. The choice
 * depends on ismy, zhijiekan and the post's flags. Confirming the delete dialog from the time
 * label posts the post under TAG_LOOK_VIDEO_DELETE.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.VodPlayerActivity;
import com.belbetro.xiaozhenai.entity.ShiPinDongTai;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.JumpToMeiPoActivity;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.CustomImageView;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class ShiPinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ShiPinDongTai> listData = new ArrayList<ShiPinDongTai>();
    private Activity context;
    boolean ismy;
    /**
     * When true, video taps always open the player directly, as they do for the user's own list.
     */
    boolean zhijiekan;

    public ShiPinAdapter(Activity context, ArrayList<ShiPinDongTai> listData, boolean ismy, boolean zhijiekan) {
        this.ismy = ismy;
        this.zhijiekan = zhijiekan;
        this.context = context;
        this.listData = listData;
        lp = new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.MATCH_PARENT, w);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shipin, parent, false);
        MViewHolder vh = new MViewHolder(view);
        return vh;
    }

    private LinearLayout.LayoutParams lp;
    int w;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MViewHolder) {
            content((MViewHolder) holder, position);
        }
    }

    private void content(final MViewHolder holder, final int position) {
        final ShiPinDongTai sp = listData.get(position);
        Logger.i("huoqushipin", "sp=" + sp.toString());
        // getContent must be non-null, because both the video path and the post text are read from
        // it.
        final String url = sp.getContent().getVideo_path();
        ImageLoader.getInstance().displayImage("https://www.server.example" + sp.getHead_img(), holder.shipin_header, MyApplication.getInstance().options);
        // The screenshot is loaded from its URL as given, while the avatar gets the server prefix.
        ImageLoader.getInstance().displayImage(sp.getContent().getVideo_screenshot(), holder.shipin_video, MyApplication.getInstance().options);
        // An ok value of "1" shows the play icon and any other value shows the gift icon. getOk
        // must not be null here or in the video click handler.
        if (sp.getOk().equals("1")) {
            holder.bofang.setImageResource(R.mipmap.bofang);
        } else {
            holder.bofang.setImageResource(R.mipmap.new_liwu);
        }
        holder.tv_city.setText("" + sp.getCity());
        holder.tv_name.setText(sp.getNack_name());

        holder.shipin_prise.setText("" + sp.getPraise());
        holder.shipin_content.setText("" + sp.getContent().getContent());

        final String prised = TextUtils.setStringArgument(sp.getPraised());
        if (prised.equals("1")) {
            holder.shipin_prised.setBackgroundResource(R.drawable.xianliaoba06);
        } else {
            holder.shipin_prised.setBackgroundResource(R.drawable.xianliaoba05);
        }
        // The praise count is parsed during bind, and a non-numeric value throws here, unlike the
        // guarded parse in the like handler. The parsed value is also captured for the video click
        // decision.
        final int a = Integer.valueOf(TextUtils.setStringArgument(sp.getPraise()));
        // The like area and the jingxuan label are hidden only when the post is already liked and
        // its count is 0. For example, praised "1" with count 0 hides both, and praised "0" with
        // count 0 shows both.
        if (prised.equals("1")) {
            if (a == 0) {
                holder.shipin_jingxuan.setVisibility(View.GONE);
                holder.allprise.setVisibility(View.GONE);
            } else {
                holder.shipin_jingxuan.setVisibility(View.VISIBLE);
                holder.allprise.setVisibility(View.VISIBLE);
            }
        } else {
            holder.shipin_jingxuan.setVisibility(View.VISIBLE);
            holder.allprise.setVisibility(View.VISIBLE);
        }


        // A one-element array lets the anonymous listener change a captured final. It is rebuilt
        // from the bean on every bind, and the bean itself is not updated by a tap.
        final boolean[] liked = {prised.equals("1")};
        holder.allprise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Uses the like state of this binding, updated by earlier taps.
                if (liked[0]) {
                    Toast.makeText(context, "只能赞一次哟", Toast.LENGTH_SHORT).show();
                } else {
                    liked[0] = true;
                    holder.shipin_prised.setBackgroundResource(R.drawable.xianliaoba06);
                    try {
                        // The shown count is the bean's count plus one. A parse failure leaves the
                        // text as it was, but the like is still recorded and sent.
                        int a = Integer.valueOf(TextUtils.setStringArgument(sp.getPraise()));
                        holder.shipin_prise.setText("" + (a + 1));
                    } catch (Exception e) {

                    }
                    JumpToMeiPoActivity.love_prised(context, sp.getId());
                }

            }
        });


        // The tag holds the adapter position, the same index used into listData.
        holder.itemView.setTag(position);
        holder.shipin_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转至个人详情
                JumpToUserDetialActivity.jumptouserdetials(context, sp.getUid());
            }
        });

        holder.ll_shipin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Own posts and the direct-view mode always play. Otherwise, ok "1" plays unless
                // the post is liked with a count of 0, in which case seeok is called. Any other ok
                // value posts the post on EventBus for a subscriber to handle.
                if (ismy || zhijiekan) {
                    context.startActivity(new Intent(context,
                            VodPlayerActivity.class).putExtra("url", url));

                } else {
                    if (sp.getOk().equals("1")) {
                        // prised and a are the values captured at bind time, not updated by like
                        // taps on this row.
                        if (prised.equals("1") && a == 0) {
                            JumpToMeiPoActivity.seeok(context, sp.getId(), url);
                        } else {
                            context.startActivity(new Intent(context,
                                    VodPlayerActivity.class).putExtra("url", url));
                        }

                    } else {
                        EventBus.getDefault().post(sp, "TAG_LOOK_VIDEO");
                    }
                }


            }
        });

        // The time label is only ever made visible here, for the user's own list. Otherwise its
        // visibility comes from the layout.
        if (ismy) {
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        holder.tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil dialogUtil = new DialogUtil(context);
                dialogUtil.commonDialog2(2, "", "取消", "确定",
                        null, "确定删除该条动态吗？",
                        new DialogUtil.DialogCallBack() {

                            @Override
                            public void resulthandlerI(int id) {
                                // Only callback id 2 posts the delete event; any other id does
                                // nothing.
                                if (id == 2) {
                                    EventBus.getDefault().post(sp, "TAG_LOOK_VIDEO_DELETE");
                                }
                            }
                        });
            }
        });

    }

    @Override
    public int getItemCount() {
        // There is no header row, so the count equals the list size.
        return listData.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView shipin_header;
        TextView tv_name, tv_city, tv_time, shipin_jingxuan;
        CustomImageView shipin_video;
        RelativeLayout ll_shipin;
        TextView shipin_prised;
        TextView shipin_prise;
        LinearLayout allprise;
        ImageView bofang;
        EmojiconTextView shipin_content;

        public MViewHolder(View itemView) {
            super(itemView);
            shipin_header = (XCRoundRectImageView) itemView.findViewById(R.id.shipin_header);
            tv_name = (TextView) itemView.findViewById(R.id.shipin_name);
            tv_city = (TextView) itemView.findViewById(R.id.shipin_city);
            tv_time = (TextView) itemView.findViewById(R.id.shipin_time);
            shipin_jingxuan = (TextView) itemView.findViewById(R.id.shipin_jingxuan);
            shipin_video = (CustomImageView) itemView.findViewById(R.id.shipin_video);
            ll_shipin = (RelativeLayout) itemView.findViewById(R.id.ll_shipin);
            shipin_prised = (TextView) itemView.findViewById(R.id.shipin_prised);
            shipin_prise = (TextView) itemView.findViewById(R.id.shipin_prise);
            allprise = (LinearLayout) itemView.findViewById(R.id.allprise);
            bofang = (ImageView) itemView.findViewById(R.id.bofang);
            shipin_content = (EmojiconTextView) itemView.findViewById(R.id.shipin_content);
        }
    }

}

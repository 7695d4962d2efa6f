/*
 * Binds each like or comment record into a list row. The type set at construction chooses between
 * showing the comment text and a fixed "liked" line. Membership is read from ServerApi.getUserInfo
 * each time a row is bound, and that one value decides both what the row shows and where its two
 * tap handlers lead. A change in membership therefore appears only when rows are bound again.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Detial_Dynamic_Activity;
import com.belbetro.xiaozhenai.entity.Love_ZanWo;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import java.util.List;

/**
 * 赞我 (type 1) 或评论我 (type 2) 的列表: 每行一人和他赞过、评论过的那条动态, 末尾一行加载状态。
 * 非会员看到的是模糊头像, 点开去开通会员; 会员点头像看资料, 点一行看那条动态。
 */
public class ZanWoAdapter extends FooterListAdapter<Love_ZanWo, ZanWoAdapter.ItemHolder> {
    private final int type;

    public ZanWoAdapter(Activity activity, List<Love_ZanWo> items) {
        // The two-argument form sets type to 1. Any type other than 2 behaves the same way as 1.
        this(activity, items, 1);
    }

    public ZanWoAdapter(Activity activity, List<Love_ZanWo> items, int type) {
        super(activity, items, R.layout.items_love_zanwo);
        this.type = type;
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new ItemHolder(itemView);
    }

    @Override
    protected void bindItem(ItemHolder item, int position) {
        final Love_ZanWo zanWo = items.get(position);
        // locked is final, so both listeners below keep the value read at bind time instead of
        // checking membership again on tap.
        final boolean locked = !ServerApi.getUserInfo(activity).getIs_vip();
        if (locked) {
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, zanWo.getHead_img(), item.headerImage, "赞我");
            // For non-members the nickname gives way to a generic line and the avatar loads
            // blurred, so the row shows no identity.
            item.nameText.setText(type == 2 ? "有人评论了你的动态" : "有人赞了你的动态");
        } else {
            ImageLoader2.getInstance().loadCircleUrl(activity, zanWo.getHead_img(), item.headerImage);
            item.nameText.setText(zanWo.getNack_name());
        }
        // This line follows type, not locked, so a comment's text is shown even to non-members.
        item.contentText.setText(type == 2 ? zanWo.getComment() : "赞了你的动态");
        item.dongTaiText.setText(dongTaiText(zanWo));
        item.timeText.setText(zanWo.getCreate_time());
        item.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locked) {
                    ServerApi.openVipPage(activity);
                } else {
                    ToastUtil.openSelfActivity(activity, view, zanWo.getUid());
                }
            }
        });
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locked) {
                    ServerApi.openVipPage(activity);
                } else {
                    activity.startActivity(new Intent(activity, Detial_Dynamic_Activity.class).putExtra("dongtai", zanWo.getDid()));
                }
            }
        });
    }

    /** 被赞、被评论的那条动态: 有文字显示文字, 否则说明是图片、语音还是视频 */
    private static String dongTaiText(Love_ZanWo zanWo) {
        if (!zanWo.getText().equals("")) {
            return zanWo.getText();
        } else if (!zanWo.getImg().equals("")) {
            return "[图片]";
        } else if (!zanWo.getVoice().equals("")) {
            return "[语音]";
        } else if (!zanWo.getVideo().equals("")) {
            return "[视频]";
        }
        return "";
    }

    /**
     * Finds its five views once, when created, so binding a row does no view lookups.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText, contentText, dongTaiText, timeText;

        ItemHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
            dongTaiText = itemView.findViewById(R.id.tv_dongtai);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}

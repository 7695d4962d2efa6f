/*
 * Shows a list of people and their scores by extending FooterListAdapter, filling in createHolder
 * and bindItem and reading its activity and items. Each bind decides from the list type and the
 * current user's vip flag whether the row is locked. That one decision picks the avatar loader,
 * the name text and what a click opens.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Love_PingWo;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.List;

/**
 * 评分列表: 每行一人和分数, 末尾一行加载状态。type 1 是给我打分的人, 非会员看到的是模糊头像,
 * 点开去开通会员; type 2 是我打过分的人, 点开看资料。
 */
public class PingWoAdapter extends FooterListAdapter<Love_PingWo, PingWoAdapter.ItemHolder> {
    private final int type;

    public PingWoAdapter(Activity activity, List<Love_PingWo> items, int type) {
        super(activity, items, R.layout.items_love_pingwo);
        this.type = type;
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new ItemHolder(itemView);
    }

    @Override
    protected void bindItem(ItemHolder item, int position) {
        final Love_PingWo pingWo = items.get(position);
        // Only type 1 rows can be locked; type 2 rows always show the real avatar and name. The
        // flag is read on each bind, so rows bound after the vip flag changes pick up the new
        // state.
        final boolean locked = type == 1 && !ServerApi.getUserInfo(activity).getIs_vip();
        if (locked) {
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, pingWo.getHead_img(), item.headerImage, "评我");
            item.nameText.setText("有人给你打了分");
        } else {
            ImageLoader2.getInstance().loadCircleUrl(activity, pingWo.getHead_img(), item.headerImage);
            item.nameText.setText(pingWo.getNack_name());
        }
        // A score of 85 becomes "85分"; scoreText is the tv_content view.
        item.scoreText.setText(pingWo.getScore() + "分");
        item.timeText.setText(pingWo.getCreate_time());
        // The listener is replaced on every bind and captures this row's locked value and pingWo,
        // so a recycled row never opens the previous person's page.
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locked) {
                    ServerApi.openVipPage(activity);
                } else {
                    CommonUtils.openSelfActivityNoDisable(activity, view, pingWo.getUid());
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText, scoreText, timeText;

        ItemHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            nameText = itemView.findViewById(R.id.tv_name);
            scoreText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}

/*
 * Binds liked-user entries on FooterListAdapter, which supplies the footer row and calls
 * createHolder and bindItem for data rows. Each bind checks showType and the current user's vip
 * flag to decide whether the row is locked. A locked row shows a blurred avatar and a placeholder
 * name, and opens the vip page when tapped. Any other row shows the real avatar and name and opens
 * the person's profile.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Love_ShouCang;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.List;

/**
 * 喜欢列表(收藏): 每行一人, 末尾一行加载状态。showType 1 是喜欢我的人, 非会员看到的是模糊头像,
 * 点开去开通会员; showType 2 是我喜欢的人, 点开看资料。
 */
public class CollectAdapter extends FooterListAdapter<Love_ShouCang, CollectAdapter.ItemHolder> {
    /**
     * Defaults to the "likes me" mode. setShowType does not notify, so the caller must refresh the
     * list afterwards for rows already shown.
     */
    private int showType = 1;

    public CollectAdapter(Activity activity, List<Love_ShouCang> items) {
        super(activity, items, R.layout.items_love_shoucang);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new ItemHolder(itemView);
    }

    @Override
    protected void bindItem(ItemHolder item, int position) {
        final Love_ShouCang shouCang = items.get(position);
        // Locked only when showType is 1 and the user is not vip; showType 2 is never locked. The
        // flag is computed once per bind and captured by the listener, so a tap always matches
        // what the row displays.
        final boolean locked = showType == 1 && !ServerApi.getUserInfo(activity).getIs_vip();
        if (locked) {
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, shouCang.getHead_img(), item.headerImage, "喜欢");
            item.nameText.setText("喜欢你的人");
        } else {
            ImageLoader2.getInstance().loadCircleUrl(activity, shouCang.getHead_img(), item.headerImage);
            item.nameText.setText(shouCang.getNack_name());
        }
        // Shown in both modes, for example an age of 24 gives "24岁 · " followed by the text.
        item.contentText.setText(shouCang.getAge() + "岁 · " + shouCang.getText());
        item.timeText.setText(shouCang.getCreate_time());
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locked) {
                    ServerApi.openVipPage(activity);
                } else {
                    CommonUtils.openSelfActivityNoDisable(activity, view, shouCang.getUid());
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText, contentText, timeText;

        ItemHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}

/*
 * Binds Love_YinXiang rows on top of FooterListAdapter, which supplies the footer row, view types
 * and count. Each bind reads the stored user's VIP flag again, so a change shows on the next
 * redraw. The name view holds the impression text, and the content view is always hidden.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Love_YinXiang;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.List;

/**
 * 对我的印象: 每行一条评价和时间, 末尾一行加载状态。评价人只有会员看得到头像, 非会员看到的是模糊头像。
 */
public class LoveAdapter extends FooterListAdapter<Love_YinXiang, LoveAdapter.ItemHolder> {

    public LoveAdapter(Activity activity, List<Love_YinXiang> items) {
        super(activity, items, R.layout.items_love_pingwo);
    }

    /**
     * Alias for setLoadState; like it, this only stores the value and does not refresh the list.
     */
    public void setLoadMoreState(int loadMoreState) {
        setLoadState(loadMoreState);
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new ItemHolder(itemView);
    }

    @Override
    protected void bindItem(ItemHolder item, int position) {
        Love_YinXiang yinXiang = items.get(position);
        // VIP status comes from ServerApi.getUserInfo on every bind and is not cached here.
        if (ServerApi.getUserInfo(activity).getIs_vip()) {
            ImageLoader2.getInstance().loadCircleUrl(activity, yinXiang.getHead_img(), item.headerImage);
        } else {
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, yinXiang.getHead_img(), item.headerImage, "印象");
        }
        item.nameText.setText(yinXiang.getText());
        // Hidden on every bind, because an impression only has the one text shown in the name
        // view.
        item.contentText.setVisibility(View.GONE);
        item.timeText.setText(yinXiang.getCreate_time());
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

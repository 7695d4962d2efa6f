package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
public class LoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private final List<Love_YinXiang> items;
    /** 1 加载中, 2 没有更多, 其他不显示 */
    private int loadMoreState = 3;

    public LoveAdapter(Activity activity, List<Love_YinXiang> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setLoadMoreState(int loadMoreState) {
        this.loadMoreState = loadMoreState;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_foot, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.items_love_pingwo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            footer.layout.setVisibility(loadMoreState == 1 || loadMoreState == 2 ? View.VISIBLE : View.GONE);
            footer.progressBar.setVisibility(loadMoreState == 1 ? View.VISIBLE : View.GONE);
            footer.footerText.setText(loadMoreState == 1 ? "数据加载…" : "没有更多啦");
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        Love_YinXiang yinXiang = items.get(position);
        if (ServerApi.getUserInfo(activity).getIs_vip()) {
            ImageLoader2.getInstance().loadCircleUrl(activity, yinXiang.getHead_img(), item.headerImage);
        } else {
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, yinXiang.getHead_img(), item.headerImage, "印象");
        }
        item.nameText.setText(yinXiang.getText());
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

    static class FooterHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView footerText;
        View progressBar;

        FooterHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_item);
            footerText = itemView.findViewById(R.id.tv_footer);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}

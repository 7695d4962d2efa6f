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
import com.belbetro.xiaozhenai.entity.Game_ShiMiao;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.List;

/**
 * 挑战10秒的榜单: 1 成功榜 (名次, 人, 成功次数), 2 挑战榜 (名次, 人, 最好成绩), 3 个人战绩 (每次的成绩和时间);
 * 末尾一行加载状态
 */
public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private final List<Game_ShiMiao> items;
    private String rankType = "2";
    /** 1 加载中, 2 没有更多, 其他不显示 */
    private int loadState = 3;

    public RankAdapter(Activity activity, List<Game_ShiMiao> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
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
        return new ItemHolder(inflater.inflate(R.layout.items_square_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            footer.layout.setVisibility(loadState == 1 || loadState == 2 ? View.VISIBLE : View.GONE);
            footer.progressBar.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
            footer.footerText.setText(loadState == 1 ? "数据加载…" : "没有更多啦");
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        Game_ShiMiao row = items.get(position);
        if (rankType.equals("3")) {
            // 个人战绩: 没有名次和头像, 写成绩和时间
            item.rankText.setVisibility(View.GONE);
            item.headerImage.setVisibility(View.GONE);
            item.nameText.setText(secondText(row.getSecond()));
            item.resultText.setText(row.getCreate_time());
        } else {
            item.rankText.setVisibility(View.VISIBLE);
            item.headerImage.setVisibility(View.VISIBLE);
            item.rankText.setText(String.valueOf(position + 1));
            ImageLoader2.getInstance().loadCircleUrl(activity, row.getHead_img(), item.headerImage);
            item.nameText.setText(row.getNack_name());
            item.resultText.setText(rankType.equals("1") ? "成功" + row.getNum() + "次" : secondText(row.getSecond()));
        }
    }

    /** 百分之一秒写成秒: 1002 为 10.02秒 */
    private static String secondText(int second) {
        return String.format("%d.%02d秒", second / 100, second % 100);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView rankText, nameText, resultText;
        ImageView headerImage;

        ItemHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank);
            headerImage = itemView.findViewById(R.id.iv_header);
            nameText = itemView.findViewById(R.id.tv_name);
            resultText = itemView.findViewById(R.id.tv_content);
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

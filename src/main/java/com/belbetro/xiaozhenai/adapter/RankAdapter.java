/*
 * Binds leaderboard rows on top of FooterListAdapter, with rankType choosing what each row shows.
 * Type "3" hides rank and avatar and shows a time and a date. Any other type shows rank, avatar
 * and name; "1" adds the success count and the rest add the best time. Times are in hundredths of
 * a second and go through secondText.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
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
public class RankAdapter extends FooterListAdapter<Game_ShiMiao, RankAdapter.ItemHolder> {
    /**
     * Defaults to "2"; setRankType itself triggers no rebind, so set it before rows are bound.
     */
    private String rankType = "2";

    public RankAdapter(Activity activity, List<Game_ShiMiao> items) {
        super(activity, items, R.layout.items_square_rank);
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new ItemHolder(itemView);
    }

    @Override
    protected void bindItem(ItemHolder item, int position) {
        Game_ShiMiao row = items.get(position);
        if (rankType.equals("3")) {
            // 个人战绩: 没有名次和头像, 写成绩和时间
            item.rankText.setVisibility(View.GONE);
            item.headerImage.setVisibility(View.GONE);
            item.nameText.setText(secondText(row.getSecond()));
            item.resultText.setText(row.getCreate_time());
        } else {
            // Visibility is restored in this branch so rows rebound after a change away from type
            // "3" show rank and avatar again.
            item.rankText.setVisibility(View.VISIBLE);
            item.headerImage.setVisibility(View.VISIBLE);
            // The rank is the list position plus one, so items must arrive in rank order; the
            // first item shows 1.
            item.rankText.setText(String.valueOf(position + 1));
            ImageLoader2.getInstance().loadCircleUrl(activity, row.getHead_img(), item.headerImage);
            item.nameText.setText(row.getNack_name());
            item.resultText.setText(rankType.equals("1") ? "成功" + row.getNum() + "次" : secondText(row.getSecond()));
        }
    }

    /** 百分之一秒写成秒: 1002 为 10.02秒 */
    private static String secondText(int second) {
        // Division and remainder split the hundredths, and %02d pads the remainder: 5 gives
        // "0.05秒" and 2350 gives "23.50秒".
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
}

/*
 * Lists Square_LoveTest entries in a RecyclerView followed by one footer row, with headerCount
 * rows counted before the tests. A position maps to a test by subtracting headerCount, and the
 * last position is always the footer. Tapping a test starts Detial_TestActivity with the whole
 * object under the "loveTest" extra, so the type must be Serializable or Parcelable for putExtra
 * to accept it. setFooterState only stores the value, and the caller redraws.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Detial_TestActivity;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.List;

/**
 * 恋爱测试列表: 每行一个测试(图片、标题、简介、是否测过), 最后一行是底部。
 * 底部状态: 1 加载中, 2 没有更多, 3 暂无数据, 其它不显示。点一个测试打开它的题目
 */
public class LoveTestAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /** 测试行之前的行数(没有头部) */
    public static int headerCount = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private final List<Square_LoveTest> loveTests;
    /**
     * Starts at 0, so the footer is hidden until a page sets a state.
     */
    private int footerState = 0;

    public LoveTestAdapter(Activity activity, List<Square_LoveTest> loveTests) {
        this.activity = activity;
        this.loveTests = loveTests;
    }

    /**
     * 只记下状态, 由调用方刷新列表
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount 0 and three tests, positions 0 to 2 are tests and 3 is the footer; an
        // empty list gives only the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // headerCount is static, so changing it changes the count for every LoveTestAdapter at
        // once.
        return headerCount + loveTests.size() + 1;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_foot : R.layout.items_love_test;
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The footer returns early; every other position, minus headerCount, indexes the test
        // list.
        if (getItemViewType(position) == TYPE_FOOTER) {
            bindFooter(holder);
            return;
        }
        Square_LoveTest loveTest = loveTests.get(position - headerCount);
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, Detial_TestActivity.class).putExtra("loveTest", loveTest)));
        ((TextView) holder.getView(R.id.tv_title1)).setText(loveTest.getTitle());
        ((TextView) holder.getView(R.id.tv_title)).setText(loveTest.getContent());
        ImageView image = holder.getView(R.id.iv_img1);
        ImageLoader2.getInstance().loadRoundedCornerUrl(activity, loveTest.getImg(), image, 10);
        // 只有 "1" 算测过
        TextView used = holder.getView(R.id.tv_ceshi1);
        // Comparing from the literal side means a null used value simply counts as not tested.
        if ("1".equals(loveTest.getUsed())) {
            used.setText("已测试");
            used.setTextColor(Color.parseColor("#999999"));
        } else {
            used.setText("未测试");
            used.setTextColor(Color.parseColor("#766BF2"));
        }
    }

    private void bindFooter(ItemViewHolder holder) {
        View footer = holder.getView(R.id.ll_item);
        View progressBar = holder.getView(R.id.progressBar);
        TextView footerText = holder.getView(R.id.tv_footer);
        // The container is shown and the spinner hidden first, so each case turns on only what it
        // needs. State 3 shows just the empty text, and unknown states hide the whole row.
        footer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        switch (footerState) {
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                footerText.setText("加载中…");
                break;
            case 2:
                footerText.setText("没有更多啦");
                break;
            case 3:
                footerText.setText("暂无数据内容");
                break;
            default:
                footer.setVisibility(View.GONE);
                break;
        }
    }
}

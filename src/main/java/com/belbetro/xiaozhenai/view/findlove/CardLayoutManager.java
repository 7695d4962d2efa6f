/*
 * Lays out up to four items of a RecyclerView as a stack, each centred and top-aligned, with the
 * first item on top and the others scaled down and shifted lower. Each layout pass rebuilds the
 * stack from scratch and gives a touch listener only to the top card; that listener reports each
 * press to touchListener and lets the event go on, so swiping still works.
 */
package com.belbetro.xiaozhenai.view.findlove;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.utils.LabelClickListener;

/**
 * 卡片堆: 前几张叠放在一起, 第 0 张在最上面, 后面的逐张缩小下移。
 * 按下最上面一张时通知 touchListener; 左右滑由挂在同一列表上的 itemTouchHelper 自己识别
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    /** 同时叠出的卡片数: 看得见三张, 第四张垫在第三张下面, 滑走一张时接上 */
    private static final int MAX_SHOW = 4;
    /**
     * Used to check that a pressed view still belongs to the list before reporting the press.
     */
    private final RecyclerView recyclerView;
    private final LabelClickListener touchListener;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper, LabelClickListener touchListener) {
        this.recyclerView = recyclerView;
        this.touchListener = touchListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views go to scrap first so each pass lays the stack out from nothing; scrapped views
        // not added again are recycled.
        detachAndScrapAttachedViews(recycler);
        int shown = Math.min(getItemCount(), MAX_SHOW);
        // 从下往上加, 后加的盖在上面
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            layoutDecoratedWithMargins(view, left, 0, left + width, height);
            // Cards 2 and 3 share level 2, so the fourth card sits exactly under the third: scales
            // 1, 0.95, 0.90, 0.90 and drops of 0, 3% and 6% of the card height.
            int level = Math.min(position, MAX_SHOW - 2);
            float scale = 1f - level * 0.05f;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(level * height * 0.03f);
            if (position == 0) {
                // A new listener is set on each pass; returning false lets ItemTouchHelper and the
                // RecyclerView still receive the gesture.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && recyclerView.getChildViewHolder(v) != null) {
                            touchListener.onClick("");
                        }
                        return false;
                    }
                });
            } else {
                // A view reused from the top position loses its old listener, so only the current
                // top card reports presses.
                view.setOnTouchListener(null);
            }
        }
    }
}

/*
 * Callback contract for swiping cards: progress while a card is dragged, each card swiped away,
 * and the stack running out.
 */
package com.belbetro.xiaozhenai.view.findlove;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片滑动的回调: 滑动中 (ratio 为滑过的比例, -1..1), 滑走了一张, 卡片滑完了
 */
public interface CardSwipeListener<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    void onEmpty();
}

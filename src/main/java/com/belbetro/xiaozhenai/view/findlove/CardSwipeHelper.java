/*
 * An ItemTouchHelper callback for the card stack: swiping left or right is allowed only at adapter
 * position 0, and dragging to reorder is never allowed. A finished swipe and swipeCard both go
 * through remove, which drops the item from the shared data list, tells the adapter, resets the
 * card's tilt, reports the item, and then reports onEmpty when the list runs out. While a swipe is
 * in progress, onChildDraw tilts the card up to 15 degrees and reports how far it has moved
 * relative to the swipe threshold.
 */
package com.belbetro.xiaozhenai.view.findlove;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 卡片堆的左右滑: 只有最上面一张 (第 0 张) 能滑; 滑走的卡片从列表里去掉并交给监听器, 滑完了回调 onEmpty。
 * swipeCard 由按钮把最上面一张滑走
 */
public class CardSwipeHelper<T> extends ItemTouchHelper.Callback {
    private final Context context;
    private final RecyclerView.Adapter adapter;
    /**
     * Removals here are announced with notifyItemRemoved, so this must be the list the adapter
     * reads its items from.
     */
    private final List<T> data;
    private CardSwipeListener<T> listener;

    public CardSwipeHelper(Context context, RecyclerView.Adapter adapter, List<T> data) {
        this.context = context;
        this.adapter = adapter;
        this.data = data;
    }

    public void setSwipeListener(CardSwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int swipe = viewHolder.getAdapterPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        // No drag directions; swipe flags only for the top card.
        return makeMovementFlags(0, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1) when the item is already gone; the range
        // check in remove then ignores it.
        remove(viewHolder, viewHolder.getAdapterPosition(), direction);
    }

    /** 把最上面一张往 direction (ItemTouchHelper.LEFT / RIGHT) 滑走 */
    public void swipeCard(RecyclerView recyclerView, int direction) {
        if (data.isEmpty()) {
            return;
        }
        // The holder is null when position 0 has no laid-out view; remove still drops the item and
        // passes null to the listener.
        remove(recyclerView.findViewHolderForAdapterPosition(0), 0, direction);
    }

    private void remove(RecyclerView.ViewHolder viewHolder, int position, int direction) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        // The item is removed before the adapter is notified, so the adapter's count already
        // matches when it reacts.
        T item = data.remove(position);
        adapter.notifyItemRemoved(position);
        if (viewHolder != null) {
            viewHolder.itemView.setRotation(0f);
        }
        if (listener != null) {
            listener.onSwiped(viewHolder, item, direction);
            // onEmpty is reported only when a listener is set, right after the last item's
            // onSwiped.
            if (data.isEmpty()) {
                listener.onEmpty();
            }
        }
    }

    /** 滑动中: 卡片随手指略微旋转, 按滑过的比例回调 */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only swipe movement is handled, and a zero width would divide by zero below.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || recyclerView.getWidth() == 0) {
            return;
        }
        // ratio is dX over the distance at which a release counts as a swipe; a 1000px list with
        // the default 0.5 threshold gives 500, so dX -250 means -0.5 and a -7.5 degree tilt.
        float ratio = dX / (recyclerView.getWidth() * getSwipeThreshold(viewHolder));
        ratio = Math.max(-1f, Math.min(1f, ratio));
        viewHolder.itemView.setRotation(ratio * 15f);
        if (listener != null) {
            // Direction is 0 when the card is centred.
            int direction = ratio < 0 ? ItemTouchHelper.LEFT : ratio > 0 ? ItemTouchHelper.RIGHT : 0;
            listener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the tilt when the interaction ends, since a swipe that snaps back would otherwise
        // keep its last rotation.
        viewHolder.itemView.setRotation(0f);
    }
}

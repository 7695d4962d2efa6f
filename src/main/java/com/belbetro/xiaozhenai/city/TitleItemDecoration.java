/*
 * Draws a header strip with the getCname text above the first item of each run of equal names in
 * mData, and pins the current group's header to the list top. getItemOffsets reserves titleHeight
 * pixels above those items, onDraw paints into that gap, and onDrawOver paints the pinned copy
 * over the children. Positions index mData directly, and one Paint is shared across all drawing.
 */
package com.belbetro.xiaozhenai.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.belbetro.xiaozhenai.db.City;

import java.util.List;

public class TitleItemDecoration extends RecyclerView.ItemDecoration {


    private static int COLOR_TITLE_BG = Color.parseColor("#FFDFDFDF");

    private static int COLOR_TITLE_FONT = Color.parseColor("#FF000000");

    /**
     * title的高度
     */
    private int titleHeight;

    /**
     * Header text size in pixels, converted from 16sp so it follows the user's font scale.
     */
    private int titleSize;

    private Context mContext;

    private Paint mPaint;

    /**
     * Reused for each measurement; only its height is read, to centre the text vertically.
     */
    private Rect mBounds;

    /**
     * Indexed by adapter position, so it must hold the same items in the same order as the
     * adapter.
     */
    private List<City> mData;

    public TitleItemDecoration(Context context, List<City> data) {
        mContext = context;
        mData = data;
        //title的高度
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        //title字体的大小
        titleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        //title背景的画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //title字体所占区域
        mBounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views being removed may report NO_POSITION (-1), which the check below skips.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        if (position > -1) {
            // Position 0 always gets a header; later items get one only when their name differs
            // from the previous item's. For names A, A, B, positions 0 and 2 get a titleHeight top
            // inset.
            if (position == 0) {
                outRect.set(0, titleHeight, 0, 0);
            } else {
                //设置偏移量
                if (!mData.get(position).getCname().equals(mData.get(position - 1).getCname())) {
                    outRect.set(0, titleHeight, 0, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        //开始绘制的坐标
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int index = 0; index < parent.getChildCount(); index++) {
            View itemView = parent.getChildAt(index);
            int position = ((RecyclerView.LayoutParams) itemView.getLayoutParams()).getViewAdapterPosition();
            if (position > -1) {
                if (position == 0) {
                    drawTitle(c, left, right, itemView, position);
                } else {
                    if (!mData.get(position).getCname().equals(mData.get(position - 1).getCname())) {
                        //之前画了偏移量，现在需要画出矩形和文字
                        drawTitle(c, left, right, itemView, position);
                    }
                }
            }
        }

    }

    private void drawTitle(Canvas c, int left, int right, View itemView, int position) {
        //画矩形
        mPaint.setColor(COLOR_TITLE_BG);
        // Fills exactly the gap that getItemOffsets reserved above the item.
        c.drawRect(left, itemView.getTop() - titleHeight, right, itemView.getTop(), mPaint);
        //画文字
        mPaint.setColor(COLOR_TITLE_FONT);
        // onDrawOver never sets the text size, so the pinned header uses the size left here.
        mPaint.setTextSize(titleSize);
        mPaint.getTextBounds(mData.get(position).getCname(), 0, mData.get(position).getCname().length(), mBounds);
        // The baseline sits (titleHeight/2 - textHeight/2) above the item top. With a 90 px strip
        // and 40 px text it is top - 25, which centres the text in the strip.
        c.drawText(mData.get(position).getCname(), itemView.getPaddingLeft() + 20, itemView.getTop() - (titleHeight / 2 - mBounds.height() / 2), mPaint);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        //这一部分需要吸顶
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        //列表为空时没有可吸顶的title
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        View itemView = holder.itemView;

        boolean translated = false;

        // The last item has no successor to compare, so the header never slides there.
        if (position + 1 < mData.size()) {
            //如果item的一部分没有超过titleHeight就需要切换
            if (mData.get(position).getCname() != null && (!mData.get(position).getCname().equals(mData.get(position + 1).getCname())//如果切换到后一个名称不同
                    && itemView.getHeight() + itemView.getTop() < titleHeight)) {//并且当前第一个可见的item只显示了一部分
                c.save();
                translated = true;
                //有一个很明显的向上滑动的效构
                //下一个title在顶部固定，察看效果的时候可以注释掉
                c.translate(0, itemView.getHeight() + itemView.getTop() - titleHeight);
            }

        }

        //绘制title
        mPaint.setColor(COLOR_TITLE_BG);
        // Drawn at the list's top padding and over the children, because onDrawOver runs after
        // they are drawn.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop() + titleHeight, mPaint);

        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(mData.get(position).getCname(), 0, mData.get(position).getCname().length(), mBounds);
        c.drawText(mData.get(position).getCname(), itemView.getPaddingLeft() + 20, parent.getPaddingTop() + titleHeight - (titleHeight / 2 - mBounds.height() / 2), mPaint);

        if (translated) {
            c.restore();
        }
    }

}

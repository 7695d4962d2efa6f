/*
 * Draws city group headers in a RecyclerView, judged by each row's city name compared with the row
 * before it, plus one pinned header at the top for the first visible row. getItemOffsets reserves
 * headerHeight above each row that starts a group. onDraw paints that strip behind the rows, and
 * onDrawOver paints the pinned copy over everything, pushing it up as the next group arrives. All
 * three read the same cities list by adapter position, so the list must match the adapter's order;
 * the last adapter position gets no offset and no strip.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.db.City;

import java.util.List;

public class CityHeaderDecoration extends RecyclerView.ItemDecoration {
    private static int HEADER_BG_COLOR = Color.parseColor("#FFFFFF");
    private static int HEADER_TEXT_COLOR = Color.parseColor("#FF999999");

    /**
     * Holds the caller's list by reference, so later edits to that list show up on the next layout
     * and draw.
     */
    private List<City> cities;
    /**
     * Set once in the constructor from 30dp. It is both the top inset of a group's first row and
     * the height of every painted header.
     */
    private int headerHeight;
    private Paint paint;
    /**
     * Scratch rectangle reused by each text measurement so drawing allocates nothing per frame.
     */
    private Rect textBounds;
    /**
     * Pixel size converted from 14sp; the int cast drops any fraction.
     */
    private int textSize;

    public CityHeaderDecoration(Context context, List<City> cities) {
        this.cities = cities;
        // Example: at a display density of 3, 30dp becomes 90px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
        textBounds = new Rect();
    }


    /**
     * Paints the strip in the gap above child that getItemOffsets left, then the city name. The
     * text x is child's own left padding, measured from the canvas origin and not from left.
     */
    private void drawHeader(Canvas c, int left, int right, View child, int position) {
        paint.setColor(HEADER_BG_COLOR);
        c.drawRect(
                left,
                child.getTop() - headerHeight,
                right,
                child.getTop(),
                paint
        );
        paint.setColor(HEADER_TEXT_COLOR);
        paint.setTextSize(textSize);
        paint.getTextBounds(
                cities.get(position).getCname(),
                0,
                cities.get(position).getCname().length(),
                textBounds
        );
        // The baseline sits headerHeight/2 - textHeight/2 above the child's top. Example: a 90px
        // header and 30px text give a baseline 30px above the top, so the text fills the middle
        // third of the strip.
        c.drawText(
                cities.get(position).getCname(),
                child.getPaddingLeft(),
                child.getTop() - (headerHeight / 2 - textBounds.height() / 2),
                paint
        );
    }


    /**
     * Example with names [A, A, B] followed by one more adapter row: positions 0 and 2 get
     * headerHeight on top, 1 keeps the zero inset from super, and 3 is skipped as the last
     * position.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams(); // item position
        // A view being removed or not yet bound reports -1 and gets no inset.
        int position = params.getViewAdapterPosition();
        if (position > -1) {

           // The last adapter position never gets an inset.
           if (position + 1 == parent.getAdapter().getItemCount()){

           }else {
               //  第一个一定有 header
               if (position == 0) {
                   outRect.set(0, headerHeight, 0, 0);
               } else if (!cities.get(position).getCname().equals(cities.get(position - 1).getCname())) {
                   // Reached when this row's name differs from the previous one. The equals call
                   // needs a non-null name at every position above 0.
                   outRect.set(0, headerHeight, 0, 0);
               }
           }


        }

    }

    /**
     * Runs before the children are drawn, so the strip fills the gap reserved by getItemOffsets.
     * It uses the same position rules so strips appear only where space exists, and it visits only
     * the attached children.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // left and right bound the parent's content area, inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount(); // 遍历屏幕上其他可见的item
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewAdapterPosition();
            if (position > -1) {


                if (position + 1 == parent.getAdapter().getItemCount()){

                }else {
                    if (position == 0) // 第一个 item 记得绘制 header
                    {
                        drawHeader(c, left, right, child, position); // 绘制 header
                    } else if (!cities.get(position).getCname().equals(cities.get(position - 1).getCname())) {
                        drawHeader(c, left, right, child, position);
                    }
                }


            }
        }
    }

    /**
     * Drawn after the children, so the pinned header covers rows scrolling under it. It always
     * shows the name of the first visible row.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Requires a LinearLayoutManager. With no city laid out (an empty list shows only the
        // footer row) nothing is drawn.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisItemPos = manager.findFirstVisibleItemPosition(); // 找到当前屏幕可见的第一个item
        // Positions at or past cities.size() are rows with no city, such as the trailing row. An
        // empty list ends here too.
        if (firstVisItemPos == RecyclerView.NO_POSITION || firstVisItemPos >= cities.size()) {
            return;
        }
        View firstVisibleItemView = parent.findViewHolderForLayoutPosition(firstVisItemPos)
                .itemView;
        boolean saved = false;
        // Also false when the next row is not a city, or when the first name is null. In those
        // cases the header stays fixed at the top.
        boolean needOffset = firstVisItemPos + 1 < cities.size() &&
                cities.get(firstVisItemPos).getCname() != null &&
                !cities.get(firstVisItemPos).getCname()
                        .equals(cities.get(firstVisItemPos + 1).getCname()) &&
                firstVisibleItemView.getHeight() + firstVisibleItemView.getTop() < headerHeight;
        // 两个条件：
        // 1. 下一个 item 的 CityName 不同
        // 2. 第一个可见 item 的底部 < headerHeight
        if (needOffset) {
            // Saved only when translating; saved makes the restore match.
            c.save();
            saved = true; // 这是临界点，需要保存图纸，我们需要平移Header，让它离开屏幕
            // Example: headerHeight 90, first row top -50 and height 100. Its bottom is at 50 <
            // 90, so the canvas moves up by 40 and the header's bottom meets the row's bottom, as
            // if the next header pushes it away.
            c.translate(
                    0,
                    (firstVisibleItemView.getHeight() + firstVisibleItemView.getTop()) -
                            headerHeight
            );
        }

        // Drawn at the parent's top padding across the content width. When translated, the strip
        // moves with the canvas.
        paint.setColor(HEADER_BG_COLOR);
        c.drawRect( // 绘制一个头部View
                parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight,
                paint
        );
        paint.setColor(HEADER_TEXT_COLOR);
        paint.setTextSize(textSize);
        paint.getTextBounds(
                cities.get(firstVisItemPos).getCname(),
                0,
                cities.get(firstVisItemPos).getCname().length(),
                textBounds
        );
        String headerText = cities.get(firstVisItemPos).getCname();
        // Same centring as drawHeader, but measured up from the strip's bottom edge, which is
        // paddingTop + headerHeight.
        c.drawText(
                headerText,
                firstVisibleItemView.getPaddingLeft(),
                parent.getPaddingTop() +
                        headerHeight -
                        (headerHeight / 2 - textBounds.height() / 2),
                paint
        );

        if (saved) {
            c.restore(); // 让图纸向下移动到原始状态，这下，Header跟随者Item向上移动了
        }
    }
}

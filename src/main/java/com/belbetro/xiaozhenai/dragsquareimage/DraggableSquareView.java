/*
 * Shows nine reusable square child views in a three-column grid and keeps a list of them in
 * display order. A square holds a photo when its url is set, and callers are expected to fill the
 * squares from the first one on. Layout places each square by its list index, so reordering the
 * list and laying out again is what moves squares. A long press on a photo starts a drag;
 * onInterceptTouchEvent then takes the rest of the gesture, moveDrag reorders the list and reports
 * each step to SquareListener, and endDrag settles the square back into its slot.
 */
package com.belbetro.xiaozhenai.dragsquareimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * 可拖动排序的九宫格照片：照片从第1格起依次排列，第一个空格显示"+"可添加，照片右上角"×"删除，
 * 长按照片后拖到别的照片格子上即可换位置（其它照片依次挪动）。数据由DraggableSquareController管理。
 */
public class DraggableSquareView extends ViewGroup {
    /**
     * Also caps the controller's photo list, and with COLUMNS gives three rows.
     */
    public static final int SQUARE_COUNT = 9;
    private static final int COLUMNS = 3;

    /** Reports what the user did; positions are square positions, 0 first. */
    public interface SquareListener {
        void onAddClick(int position);

        void onDeleteClick(int position);

        void onMoved(int from, int to);
    }

    /** Squares in display order; a square keeps its view and photo when it moves. */
    private final ArrayList<Square> squares = new ArrayList<>();
    private SquareListener squareListener;
    private final float density;
    /**
     * 8dp in pixels; for example, density 3 gives 24 px.
     */
    private final int gap;
    /**
     * Set in onMeasure and read by layout and hit testing; while it is 0, positionAt returns -1.
     */
    private int squareSize;

    /**
     * Non-null only while a drag is in progress.
     */
    private Square dragSquare;
    /**
     * Current list index of the dragged square, updated on every move so each reported from is
     * correct.
     */
    private int dragIndex = -1;
    /**
     * Stored by onInterceptTouchEvent because the long-click callback that starts a drag carries
     * no coordinates.
     */
    private float lastX, lastY;
    /**
     * Where the finger sits inside the dragged square, so the square follows the finger without
     * jumping.
     */
    private float touchOffsetX, touchOffsetY;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gap = (int) (8 * density);
        // Squares are created once; emptying a square rebinds it to null rather than removing the
        // view.
        for (int i = 0; i < SQUARE_COUNT; i++) {
            Square square = new Square(context);
            squares.add(square);
            addView(square);
        }
        // With no photos yet, square 0 gets the "+".
        refreshSquares();
    }

    public void setSquareListener(SquareListener listener) {
        this.squareListener = listener;
    }

    /** Shows a photo in the square at position (the next empty one when adding). */
    public void setSquareImage(int position, String url) {
        if (position >= 0 && position < SQUARE_COUNT) {
            squares.get(position).bind(url);
            refreshSquares();
        }
    }

    /** Empties the square at position and moves the photos after it one square forward. */
    public void removeSquare(int position) {
        if (position < 0 || position >= SQUARE_COUNT) {
            return;
        }
        // Moving the emptied square to the end closes the gap: with photos in 0 to 3, removing 1
        // shifts 2 and 3 to 1 and 2 and leaves the empty square last.
        Square square = squares.remove(position);
        square.bind(null);
        squares.add(square);
        // With nothing skipped, every shifted square slides from its old place.
        relayoutSquares(null);
        refreshSquares();
    }

    public void clearSquares() {
        for (Square square : squares) {
            square.bind(null);
        }
        refreshSquares();
    }

    private int filledCount() {
        int count = 0;
        for (Square square : squares) {
            if (square.url != null) {
                count++;
            }
        }
        return count;
    }

    /** Only the first empty square offers "+"; the rest stay blank. */
    private void refreshSquares() {
        // While photos fill the leading squares, the filled count is also the index of the first
        // empty square: with 3 photos, square 3 shows "+", and with 9 none does.
        int filled = filledCount();
        for (int i = 0; i < squares.size(); i++) {
            squares.get(i).showAdd(i == filled);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, each square falls back to 100dp.
            width = (int) (COLUMNS * 100 * density) + gap * (COLUMNS - 1) + getPaddingLeft() + getPaddingRight();
        }
        // For example, width 1080 px, no padding and density 3: (1080 - 2*24) / 3 = 344 px per
        // square; with 3 rows, the height is 3*344 + 2*24 = 1080.
        squareSize = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
        int rows = (SQUARE_COUNT + COLUMNS - 1) / COLUMNS;
        int height = rows * squareSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        int childSpec = MeasureSpec.makeMeasureSpec(squareSize, MeasureSpec.EXACTLY);
        for (Square square : squares) {
            square.measure(childSpec, childSpec);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < squares.size(); i++) {
            layoutSquare(squares.get(i), i);
        }
    }

    private void layoutSquare(Square square, int position) {
        int left = getPaddingLeft() + (position % COLUMNS) * (squareSize + gap);
        int top = getPaddingTop() + (position / COLUMNS) * (squareSize + gap);
        square.layout(left, top, left + squareSize, top + squareSize);
    }

    /**
     * Puts each square at its position again; squares that change place slide there from where
     * they were drawn. skip (the dragged square) moves at once.
     */
    private void relayoutSquares(Square skip) {
        for (int i = 0; i < squares.size(); i++) {
            Square square = squares.get(i);
            // Including translation captures where a square is drawn mid-slide, so an interrupted
            // slide continues from there instead of jumping.
            float oldX = square.getLeft() + square.getTranslationX();
            float oldY = square.getTop() + square.getTranslationY();
            layoutSquare(square, i);
            if (square != skip && (oldX != square.getLeft() || oldY != square.getTop())) {
                // The offset keeps the square drawn in its old place after the layout jump, then
                // it animates to zero.
                square.setTranslationX(oldX - square.getLeft());
                square.setTranslationY(oldY - square.getTop());
                square.animate().translationX(0).translationY(0).setDuration(200).start();
            }
        }
    }

    /** The square position under a point, or -1 outside the grid. */
    private int positionAt(float x, float y) {
        if (squareSize <= 0 || x < getPaddingLeft() || y < getPaddingTop()) {
            return -1;
        }
        // A point in a gap counts as the square to its left or above; with 344 px squares and a 24
        // px gap, x = 400 gives col 400 / 368 = 1.
        int col = (int) ((x - getPaddingLeft()) / (squareSize + gap));
        int row = (int) ((y - getPaddingTop()) / (squareSize + gap));
        int position = row * COLUMNS + col;
        // col rejects points right of the third column, and position rejects points below the
        // third row.
        return col < COLUMNS && position < SQUARE_COUNT ? position : -1;
    }

    private void beginDrag(Square square) {
        dragSquare = square;
        dragIndex = squares.indexOf(square);
        // Measured against the layout slot without translation, so moveDrag can rebuild the
        // translation from the same base.
        touchOffsetX = lastX - square.getLeft();
        touchOffsetY = lastY - square.getTop();
        // Stops a running slide so the lift starts from where the square is drawn.
        square.animate().cancel();
        // translationZ raises the dragged square above its neighbours while it moves.
        square.animate().scaleX(1.08f).scaleY(1.08f).translationZ(8 * density).setDuration(150).start();
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The scroll view around must not take the drag away.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveDrag(float x, float y) {
        int target = positionAt(x, y);
        // Photos only: a photo can't be dropped behind the last photo.
        if (target >= 0 && target < filledCount() && target != dragIndex) {
            // from is kept before dragIndex changes, so the listener gets the old and new index.
            int from = dragIndex;
            squares.remove(from);
            squares.add(target, dragSquare);
            dragIndex = target;
            // The dragged square is skipped because its translation is set just below to follow
            // the finger.
            relayoutSquares(dragSquare);
            if (squareListener != null) {
                squareListener.onMoved(from, target);
            }
        }
        // Translation is recomputed from the square's possibly new slot, so the same point of the
        // square stays under the finger.
        dragSquare.setTranslationX(x - touchOffsetX - dragSquare.getLeft());
        dragSquare.setTranslationY(y - touchOffsetY - dragSquare.getTop());
    }

    private void endDrag() {
        if (dragSquare != null) {
            dragSquare.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).translationZ(0)
                    .setDuration(200).start();
        }
        // The settle animation keeps running on the view after the fields are cleared.
        dragSquare = null;
        dragIndex = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down events are recorded too, giving beginDrag the press point.
        lastX = ev.getX();
        lastY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Once a long press has started a drag, the rest of the gesture comes here.
                return dragSquare != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragSquare != null) {
                    endDrag();
                    // Consumes the up that ends a drag.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragSquare == null) {
            // Not consuming touches when idle leaves them to the squares.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDrag(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /** One square: the photo, the "+" of the add square, and the "×" delete mark. */
    private class Square extends FrameLayout {
        /**
         * Null means empty; it decides click handling, long press and filledCount.
         */
        String url;
        final ImageView image;
        final TextView addMark;
        final TextView deleteMark;

        Square(Context context) {
            super(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F2F2F2"));
            background.setCornerRadius(8 * density);
            setBackground(background);

            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            addMark = new TextView(context);
            addMark.setText("+");
            addMark.setTextColor(Color.parseColor("#BBBBBB"));
            addMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            addView(addMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            deleteMark = new TextView(context);
            deleteMark.setText("×");
            deleteMark.setTextColor(Color.WHITE);
            deleteMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            deleteMark.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#80000000"));
            deleteMark.setBackground(circle);
            int markSize = (int) (20 * density);
            LayoutParams markParams = new LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END);
            markParams.setMargins(0, (int) (4 * density), (int) (4 * density), 0);
            addView(deleteMark, markParams);
            deleteMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (squareListener != null && url != null) {
                        // The index is looked up at click time because squares change places in
                        // the list.
                        squareListener.onDeleteClick(squares.indexOf(Square.this));
                    }
                }
            });

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a square that holds a photo report nothing.
                    if (squareListener != null && url == null) {
                        squareListener.onAddClick(squares.indexOf(Square.this));
                    }
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (url == null) {
                        // Returning false leaves the long press unhandled on an empty square.
                        return false;
                    }
                    beginDrag(Square.this);
                    return true;
                }
            });
        }

        void bind(String url) {
            this.url = url;
            if (url == null) {
                // The old drawable is cleared so a reused square shows no stale photo.
                image.setImageDrawable(null);
                image.setVisibility(GONE);
                deleteMark.setVisibility(GONE);
            } else {
                image.setVisibility(VISIBLE);
                deleteMark.setVisibility(VISIBLE);
                ImageLoader2.getInstance().loadRoundedCornerUrlFromContext(getContext(), url, image, 8);
            }
        }

        /** The add square is clickable; a blank square takes no clicks. */
        void showAdd(boolean add) {
            addMark.setVisibility(add ? VISIBLE : GONE);
            // Setting the click listeners made every square clickable; this limits clicks to the
            // add square and long presses to squares holding a photo.
            setClickable(add);
            setLongClickable(url != null);
        }
    }
}

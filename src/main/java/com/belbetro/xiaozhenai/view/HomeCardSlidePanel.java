/*
 * viewList holds the stack with the top card first, while child order is the reverse so the top
 * card draws last; the card at viewList index k shows item isShowing + k. Touches reach
 * ViewDragHelper, with the down point saved in dispatchTouchEvent for tryCaptureView.
 * onViewPosChanged both rescales the cards behind a dragged top card and notices a flying card
 * leaving the bounds. A vanish, from a release or from vanishOnBtnClick, stays in releasedViewList
 * until onVanished rotates the card to the bottom, advances isShowing, rebinds it and notifies the
 * listener.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import com.belbetro.xiaozhenai.entity.Fujin;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滑动卡片堆 (附近): 最多 4 张 HomeCardItemView 叠放, 后面的逐张缩小下移; 最上面一张可以拖动,
 * 拖过四分之一宽 (或甩得够快) 就飞出去消失, 左边 0 不喜欢, 右边 1 喜欢, 否则弹回原处。
 * 消失的卡片移到最底下, 换上后面的资料。布局里写在它里面的子布局 (card_bottom_layout_home 等)
 * 是卡片下方的按钮栏, 其中每个按钮和卡片里的头像交给 CardSwitchListener.onItemClick。
 */
public class HomeCardSlidePanel<T extends Resources> extends ViewGroup {
    /**
     * Values passed as type to onCardVanish and vanishOnBtnClick, and stored per flying card in
     * releasedViewList.
     */
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;
    /**
     * Only the first VIEW_COUNT - 2 levels get their own offset and scale; the last card shares
     * the level before it.
     */
    private static final int VIEW_COUNT = 4;
    /**
     * Each level shrinks by this fraction: levels 0, 1 and 2 scale to 1, 0.92 and 0.84.
     */
    private static final float SCALE_STEP = 0.08f;
    /**
     * Release speed in pixels per second, as ViewDragHelper reports it, above which a card flies
     * out whatever its distance.
     */
    private static final int X_VEL_THRESHOLD = 900;

    /** 当前最上面一张卡片在资料中的位置 */
    public int isShowing = 0;

    /**
     * The four views are reused: onVanished moves the vanished card to the end, so the list
     * rotates.
     */
    private final List<HomeCardItemView> viewList = new ArrayList<>();
    /** 正在飞出去的卡片及其方向 */
    private final Map<HomeCardItemView, Integer> releasedViewList = new HashMap<>();
    private final ViewDragHelper mDragHelper;
    /**
     * The non-card child found in onFinishInflate; if there is none, onLayout places nothing below
     * the cards.
     */
    private View bottomLayout;
    private CardSwitchListener cardSwitchListener;
    private List<T> dataList = new ArrayList<>();
    private int itemMarginTop;
    private int bottomMarginTop;
    /**
     * Vertical distance between levels, and also the margin past the edge that a vanishing card
     * flies to.
     */
    private int yOffsetStep;
    /**
     * Set by fillData; only the height is read back, through getsrceenHeight.
     */
    private int srceenWidth, srceenHeight;
    /**
     * Resting position of the top card, set in onLayout; drag distance and the snap-back target
     * are measured from it.
     */
    private int initCenterViewX = 0, initCenterViewY = 0;
    /**
     * Set while a button vanish runs and cleared in onVanished or fillData; it blocks a second
     * button vanish and any new drag.
     */
    private boolean btnLock = false;

    public interface CardSwitchListener {
        /** 资料 index 显示到了最上面 */
        void onShow(int index);

        /** 资料 index 的卡片消失, type 0 左滑 1 右滑 */
        void onCardVanish(int index, int type);

        /** 点了卡片里的头像或按钮栏里的按钮, index 为最上面一张的位置 */
        void onItemClick(View cardView, int index);
    }

    public HomeCardSlidePanel(Context context) {
        this(context, null);
    }

    public HomeCardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemMarginTop = DensityUtil.dip2px(context, 10);
        bottomMarginTop = DensityUtil.dip2px(context, 10);
        yOffsetStep = DensityUtil.dip2px(context, 12);
        // Sensitivity 10 scales the helper's touch slop down by ten, so a drag starts after a
        // short move.
        mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
        // 最上面的一张最后加入, 画在最前
        for (int i = 0; i < VIEW_COUNT; i++) {
            final HomeCardItemView itemView = new HomeCardItemView(context);
            itemView.setParentView(this);
            // Hidden until bindCard finds data for it.
            itemView.setVisibility(View.GONE);
            itemView.iv_head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are set once per view but cards rotate, so only a tap on the card
                    // now at viewList index 0 is reported, with the top data position.
                    if (cardSwitchListener != null && itemView == viewList.get(0)) {
                        cardSwitchListener.onItemClick(v, isShowing);
                    }
                }
            });
            viewList.add(itemView);
            addView(itemView, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里写进来的子布局即按钮栏
        for (int i = 0; i < getChildCount(); i++) {
            // Any child that is not a card counts as the bar; if there are several, the last one
            // is kept.
            if (!(getChildAt(i) instanceof HomeCardItemView)) {
                bottomLayout = getChildAt(i);
            }
        }
        if (bottomLayout instanceof ViewGroup) {
            ViewGroup bar = (ViewGroup) bottomLayout;
            for (int i = 0; i < bar.getChildCount(); i++) {
                View btn = bar.getChildAt(i);
                // Only children with an id get a listener; the receiver tells buttons apart by the
                // clicked view.
                if (btn.getId() != View.NO_ID) {
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cardSwitchListener != null) {
                                cardSwitchListener.onItemClick(v, isShowing);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public void setitemMarginTop(int itemMarginTop) {
        this.itemMarginTop = itemMarginTop;
        requestLayout();
    }

    public List<T> getresourse() {
        return dataList;
    }

    /** fillData 时给的屏幕高度 (卡片按它定边距) */
    public int getsrceenHeight() {
        if (srceenHeight == 0) {
            // Before fillData gives a height, the display's pixel height is used.
            return getResources().getDisplayMetrics().heightPixels;
        }
        return srceenHeight;
    }

    /** 换一批资料, 从 isShowing 起依次放进卡片 */
    public void fillData(List<T> list, int width, int height) {
        srceenWidth = width;
        srceenHeight = height;
        // A null list becomes empty, so every card is bound GONE and onShow is not called.
        dataList = list == null ? new ArrayList<T>() : list;
        // Forgets any card in flight, so it is laid out at its resting place again.
        releasedViewList.clear();
        btnLock = false;
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).onStartDragging();
            // isShowing is not reset here, so a refill continues from the current position.
            bindCard(viewList.get(i), isShowing + i);
        }
        requestLayout();
        if (cardSwitchListener != null && isShowing < dataList.size()) {
            cardSwitchListener.onShow(isShowing);
        }
    }

    /** 卡片显示的资料; 附近的资料本身就是 Fujin */
    protected Fujin cardData(T item) {
        // Items that are not Fujin throw ClassCastException here unless a subclass overrides this
        // method.
        return (Fujin) item;
    }

    private void bindCard(HomeCardItemView card, int index) {
        // Indices past the end hide the card, so a short list shows fewer cards.
        if (index < dataList.size()) {
            card.fillData(cardData(dataList.get(index)), getContext());
            card.setVisibility(View.VISIBLE);
        } else {
            card.setVisibility(View.GONE);
        }
    }

    /** 按钮让最上面一张飞出去, type 0 向左 1 向右 */
    public void vanishOnBtnClick(int type) {
        HomeCardItemView animateView = viewList.get(0);
        // Ignored while another button vanish runs, while the top card is already flying, or when
        // no data is left.
        if (btnLock || releasedViewList.containsKey(animateView)
                || animateView.getVisibility() != View.VISIBLE || isShowing >= dataList.size()) {
            return;
        }
        btnLock = true;
        // Flies at the resting top, so the card leaves horizontally.
        vanish(animateView, type, initCenterViewY);
    }

    private void vanish(HomeCardItemView card, int type, int finalY) {
        releasedViewList.put(card, type);
        // Before the first layout the card is rotated out at once instead of animated.
        if (getWidth() == 0) {
            // 还没排版, 没有可飞的距离
            onVanished(card, type);
            return;
        }
        // Targets one step past the edge: for a 1080-px panel and a 36-px step, left goes to -1116
        // and right to 1116.
        int finalX = type == VANISH_TYPE_LEFT ? -getWidth() - yOffsetStep : getWidth() + yOffsetStep;
        card.animTo(finalX, finalY);
    }

    /** 卡片动一下: 飞出去的出了边界即消失; 最上面一张被拖动时后面的按拖出的距离放大上移 */
    public void onViewPosChanged(HomeCardItemView changedView) {
        Integer type = releasedViewList.get(changedView);
        // A flying card counts as gone once it lies wholly outside the panel's width.
        if (type != null && (changedView.getRight() <= 0 || changedView.getLeft() >= getWidth())) {
            onVanished(changedView, type);
            return;
        }
        if (changedView != viewList.get(0) || getWidth() == 0) {
            return;
        }
        // rate is the horizontal drag distance as a share of half the width, capped at 1: on a
        // 1000-px panel a 250-px drag gives 0.5.
        float rate = Math.min(1f, Math.abs(changedView.getLeft() - initCenterViewX) / (getWidth() / 2f));
        for (int i = 1; i < viewList.size(); i++) {
            // 最后一张藏在倒数第二张后面, 不动
            float scale = 1 - SCALE_STEP * Math.min(i, VIEW_COUNT - 2);
            if (i <= VIEW_COUNT - 2) {
                // With rate 0.5 card 1 grows from 0.92 to 0.96 and card 2 from 0.84 to 0.88, each
                // halfway toward the level above.
                scale += SCALE_STEP * rate;
            }
            HomeCardItemView v = viewList.get(i);
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
    }

    private void onVanished(HomeCardItemView card, int type) {
        releasedViewList.remove(card);
        card.onStartDragging();
        // Moving the card to the end of viewList and to child index 0 puts it at the bottom of the
        // stack, drawn beneath the others.
        viewList.remove(card);
        viewList.add(card);
        removeView(card);
        addView(card, 0);
        // The old position goes to onCardVanish, which runs before onShow for the next one.
        int index = isShowing;
        isShowing++;
        // The rotated card takes the last slot: when isShowing becomes 1 with four cards, it shows
        // item 4.
        bindCard(card, isShowing + viewList.size() - 1);
        btnLock = false;
        requestLayout();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
            if (isShowing < dataList.size()) {
                cardSwitchListener.onShow(isShowing);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cards take exactly the panel width at unspecified height, so their height comes from
        // their content; the bar is measured with the panel's own specs.
        int cardSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == bottomLayout) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(cardSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cardBottom = itemMarginTop;
        for (int i = 0; i < viewList.size(); i++) {
            HomeCardItemView card = viewList.get(i);
            // Level 0 is the top card; cards 2 and 3 share level 2, with the same top and scale.
            int level = Math.min(i, VIEW_COUNT - 2);
            // With a 10-px margin and a 12-px step the tops are 10, 22, 34 and 34.
            int top = itemMarginTop + yOffsetStep * level;
            int h = card.getMeasuredHeight();
            // viewList index 0 is checked against the captured view, so a dragged top card keeps
            // its current left and top through a relayout.
            if (releasedViewList.containsKey(card) || (i == 0 && mDragHelper.getCapturedView() == card)) {
                // 拖动或飞出中的卡片留在原处
                card.layout(card.getLeft(), card.getTop(), card.getLeft() + card.getMeasuredWidth(), card.getTop() + h);
            } else {
                card.layout(0, top, card.getMeasuredWidth(), top + h);
            }
            float scale = 1 - SCALE_STEP * level;
            card.setPivotX(card.getMeasuredWidth() / 2f);
            // Pivot at the bottom centre, so a smaller card keeps its bottom edge; this also
            // resets any scale set while dragging.
            card.setPivotY(h);
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Hidden cards do not push the bar down.
            if (card.getVisibility() == View.VISIBLE) {
                cardBottom = Math.max(cardBottom, top + h);
            }
        }
        initCenterViewX = 0;
        initCenterViewY = itemMarginTop;
        if (bottomLayout != null) {
            int w = bottomLayout.getMeasuredWidth();
            int left = (getWidth() - w) / 2;
            // The bar sits bottomMarginTop below the lowest visible card, but is pulled up to stay
            // inside the panel's height and never above 0.
            int top = Math.min(cardBottom + bottomMarginTop, Math.max(0, getHeight() - bottomLayout.getMeasuredHeight()));
            bottomLayout.layout(left, top, left + w, top + bottomLayout.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = mDragHelper.shouldInterceptTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event is also fed to the helper, so it knows where the gesture started if
            // it captures on a later move.
            mDragHelper.processTouchEvent(ev);
        }
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here once it is intercepted.
        return true;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只有最上面那张、有资料、不在飞出中、按在卡片上才能拖
            if (child != viewList.get(0) || child.getVisibility() != View.VISIBLE || btnLock
                    || releasedViewList.containsKey(child) || isShowing >= dataList.size()) {
                return false;
            }
            HomeCardItemView card = (HomeCardItemView) child;
            // The card decides last, using the down point saved in dispatchTouchEvent.
            return card.shouldCapture((int) mDownX, (int) mDownY);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            ((HomeCardItemView) capturedChild).onStartDragging();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onViewPosChanged((HomeCardItemView) changedView);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            HomeCardItemView card = (HomeCardItemView) releasedChild;
            int dx = card.getLeft() - initCenterViewX;
            // On a 1000-px panel the threshold is 250: a release 300 px right of rest, or moving
            // right faster than 900 px/s, vanishes right; within 250 either way at low speed it
            // snaps back.
            int threshold = getWidth() / 4;
            if (xvel > X_VEL_THRESHOLD || dx > threshold) {
                // Drag vanishes keep the card's current top, so it leaves at the height where it
                // was let go.
                vanish(card, VANISH_TYPE_RIGHT, card.getTop());
            } else if (xvel < -X_VEL_THRESHOLD || dx < -threshold) {
                vanish(card, VANISH_TYPE_LEFT, card.getTop());
            } else {
                card.animTo(initCenterViewX, initCenterViewY);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the proposed position unchanged lets the card follow the finger freely on
            // both axes.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper capture a move past touch slop in that direction.
            return 256;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 256;
        }
    }

    /**
     * Down point of the current gesture in this panel's coordinates, saved before interception or
     * any child sees the event.
     */
    private float mDownX, mDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }
}

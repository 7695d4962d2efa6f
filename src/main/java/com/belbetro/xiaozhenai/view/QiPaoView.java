/*
 * Places its children at fixed positions chosen by child order, not by their sizes. onMeasure
 * records the size the parent offers in viewWidth and viewHeight and measures every child.
 * onLayout then puts each child at its measured size, using those recorded sizes for the positions
 * that depend on them, so it relies on onMeasure having run first. Offsets are given in dp through
 * Type.DisplayUtils.dpToPx.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.Type;

public class QiPaoView extends ViewGroup {

  public QiPaoView(Context context) {
    this(context, null);
  }

  public QiPaoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QiPaoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public LayoutParams generateDefaultLayoutParams() {
    // Children added without layout parameters get wrap-content QiPaoLayoutParams.
    return new QiPaoLayoutParams(QiPaoLayoutParams.WRAP_CONTENT, QiPaoLayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new QiPaoLayoutParams(getContext(), attrs);
  }

  @Override
  public LayoutParams generateLayoutParams(LayoutParams p) {
    return super.generateLayoutParams(p);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childCount = getChildCount();
    LogUtils.info("onMeasuresizeWidth", "childCount=" + childCount);
    int left = 0;
    int top = 0;
    // i counts from 1 so the first child matches case 1. The fifth child and any child after the
    // sixth fall to default at the top-left corner; children four and six get a negative top and
    // so start above this view's top edge.
    for (int i = 1; i < childCount + 1; i++) {
      View childView = getChildAt(i - 1);
      int width = childView.getMeasuredWidth();
      int height = childView.getMeasuredHeight();

      switch (i) {
        case 1:
          left = Type.DisplayUtils.dpToPx(70);
          // The first child's top sits 25dp above the bottom of the height recorded in onMeasure.
          top = viewHeight - Type.DisplayUtils.dpToPx(25);
          break;
        case 2:
          // The second child's left edge sits 65dp left of the horizontal center of the recorded
          // width.
          left = viewWidth / 2 - Type.DisplayUtils.dpToPx(65);
          top = Type.DisplayUtils.dpToPx(30);
          break;
        case 3:
          left = 0;
          top = Type.DisplayUtils.dpToPx(70);
          break;
        case 4:
          left = Type.DisplayUtils.dpToPx(35);
          top = -Type.DisplayUtils.dpToPx(8);
          break;
        default:
          left = 0;
          top = 0;
          break;
        case 6:
          left = viewWidth / 2 - Type.DisplayUtils.dpToPx(10);
          top = -Type.DisplayUtils.dpToPx(15);
          break;
      }
      // Padding is not applied here; every offset is measured from this view's top-left corner.
      childView.layout(left, top, width + left, height + top);
    }
  }

  /**
   * Raw sizes from the parent's measure specs, written in onMeasure and read in onLayout; in modes
   * other than exact they are the spec limits, not the size this view reports.
   */
  int viewWidth;
  int viewHeight;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);
      // measureChild lets each child size itself within this view's specs minus padding.
      measureChild(childView, widthMeasureSpec, heightMeasureSpec);
    }
    int measureWidth = 0;
    int measureHeight = 0;
    // An exact width is used as given; otherwise the width is the sum of the children's widths
    // plus horizontal padding, so children 100 and 80 wide with 10 padding on each side give 200.
    if (measureModeWidth == MeasureSpec.EXACTLY) {
      measureWidth = viewWidth;
    } else {
      int childTotalWidth = 0;
      for (int i = 0; i < childCount; i++) {
        childTotalWidth += getChildAt(i).getMeasuredWidth();
      }
      childTotalWidth += getPaddingLeft();
      childTotalWidth += getPaddingRight();
      measureWidth = childTotalWidth;
    }
    if (measureModeHeight == MeasureSpec.EXACTLY) {
      measureHeight = viewHeight;
    } else {
      // When height is not exact, it is the tallest child plus vertical padding, even though
      // onLayout places the children at different tops.
      int childMaxHeight = 0;
      for (int i = 0; i < childCount; i++) {
        childMaxHeight = Math.max(childMaxHeight, getChildAt(i).getMeasuredHeight());
      }
      childMaxHeight += getPaddingTop();
      childMaxHeight += getPaddingBottom();
      measureHeight = childMaxHeight;
    }
    setMeasuredDimension(measureWidth, measureHeight);
  }
}

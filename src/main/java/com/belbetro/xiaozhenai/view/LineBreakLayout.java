/*
 * Arranges its children as wrapping rows of labels: each child is placed to the right of the
 * previous one with horizontalSpacing between them, and a child that would pass the width measured
 * in onMeasure starts a new row, separated by verticalSpacing. Children are cast to LinearLayout
 * in both measure and layout, so every child must be one. The setLables_* methods fill the layout
 * by inflating one label item per entry and adding it; some clear existing children first, while
 * setLables_yinli, setLables_self and setLables_chat append. The measured height assumes every row
 * is as tall as the first child.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.LabelChangeListener;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_ZC;
import com.belbetro.xiaozhenai.entity.YinLi;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.Type;

import java.util.ArrayList;

public class LineBreakLayout extends ViewGroup {
    private static final String TAG = "LineBreakLayout";
    private int horizontalSpacing;
    private int verticalSpacing;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both spacings come from indices 0 and 1 of the LineBreakLayout styleable array, falling back
     * to 10 pixels each.
     */
    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        horizontalSpacing = typedArray.getDimensionPixelSize(0, 10);
        verticalSpacing = typedArray.getDimensionPixelSize(1, 10);
        typedArray.recycle();
        Log.i(TAG, "ROW_SPACE=" + verticalSpacing + "   LEFT_RIGHT_SPACE=" + horizontalSpacing);
    }


    /**
     * Walks the children in order, keeping lengthX as the right edge of the current child and
     * lengthY as its bottom. With layoutWidth 300, three 100-wide children and spacing 10, the
     * first spans 0–100, the second 110–210, and the third would end at 320, so it wraps to row 1
     * at 0–100. A row's top is row times (the current child's height plus verticalSpacing).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "changed=" + changed);
        int row = 0;// which row lay you view relative to parent
        int lengthX = 0;    // right position of child relative to parent
        int lengthY = 0;    // bottom position of child relative to parent
        for (int i = 0; i < this.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) this.getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            lengthX += width;
            lengthY = row * (height + verticalSpacing) + height;
            // Wrapping is tested after adding the width but before adding trailing spacing, so a
            // child ending exactly at layoutWidth stays on the row.
            if (lengthX > layoutWidth) {
                lengthX = width;
                row++;
                lengthY = row * (height + verticalSpacing) + height;
            }
            child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
            // Spacing is added after placing, so it only separates children; when a row wraps,
            // lengthX is reset and the spacing is dropped.
            lengthX += horizontalSpacing;
        }
    }
    /**
     * When true, the measured height covers one row only; onLayout does not read it and still
     * wraps.
     */
    boolean singleLine = false;
    /**
     * Set in onMeasure and read by onLayout, so layout uses the width from the last measure pass,
     * not the bounds passed to onLayout.
     */
    int layoutWidth;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so their sizes are available to the line count below and to
        // onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        Log.i(TAG, "width=" + layoutWidth);
        // With an EXACTLY height the parent's size is kept; otherwise the height comes from the
        // line count. The width is the spec size in every mode.
        if (heightMode != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            if (childCount > 0) {
                int lines = 1;
                int calculateWidth = layoutWidth;
                LinearLayout child;
                for (int i = 0; i < childCount; i++) {
                    child = (LinearLayout) getChildAt(i);
                    int childWidth = child.getMeasuredWidth();
                    if (calculateWidth < childWidth) {
                        lines++;
                        calculateWidth = layoutWidth;
                    }
                    calculateWidth -= childWidth;
                    calculateWidth -= horizontalSpacing;
                }
                int childHeight = getChildAt(0).getMeasuredHeight();
                if (singleLine) {
                    lines = 1;
                }
                // For 2 lines of 40 px children with spacing 10, this gives 2*40 + 10 = 90.
                heightSize = lines * childHeight + (lines - 1) * verticalSpacing;
            } else {
                heightSize = 0;
            }
        }
        setMeasuredDimension(layoutWidth, heightSize);
    }

    /**
     * Appends one item per YinLi without clearing existing children, so repeated calls accumulate
     * labels; each item shows the model's image and its text after a leading space.
     */
    public void setLables_yinli(ArrayList<YinLi> lables) {
        if (lables != null && lables.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.size(); i++) {
                // Inflated with no parent, so the item root's layout_ attributes are not applied;
                // addView gives it default wrap_content params.
                View view = mInflater.inflate(R.layout.item_lable_edit_yinli, null);

                TextView textView = view.findViewById(R.id.sasasa);
                ImageView iv_xingbie = view.findViewById(R.id.iv_xingbie);
                YinLi model = lables.get(i);
                iv_xingbie.setVisibility(VISIBLE);
                iv_xingbie.setImageResource(model.getImg());
                textView.setText(" " + model.getText());

                if (indexOfChild(view) >= 0) {
                    Log.i("setLables", "视图存在");
                } else {
                    //重点  添加标签到标签整体下
                    addView(view);
                }
            }
        } else {
            Log.i("setLables", "meide");
        }
    }

    /**
     * Replaces all labels. Entry 0 must hold a prefix and a text separated by '-', or strs[1]
     * throws ArrayIndexOutOfBoundsException; every later entry is shown as plain text with the
     * icon hidden.
     */
    public void setLables_find(String[] lables) {
        if (lables != null && lables.length > 0) {
            removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.length; i++) {
                String text = lables[i];
                View view = mInflater.inflate(R.layout.item_lable_edit_find, null);

                TextView textView = view.findViewById(R.id.sasasa);
                ImageView iv_xingbie = view.findViewById(R.id.iv_xingbie);
                if (i != 0) {
                    iv_xingbie.setVisibility(GONE);
                    textView.setText(text);
                }
                if (i == 0) {
                    // Only the first two parts are used, so 'A-B-C' shows ' B'. The prefix picks
                    // one of two icons; a prefix matching neither case leaves the icon visible
                    // with the layout's own image.
                    String[] strs = text.split("-");
                    String xingbie = strs[0];
                    String nicheng = strs[1];
                    iv_xingbie.setVisibility(VISIBLE);
                    switch (xingbie) {
                        case "男":
                            iv_xingbie.setImageResource(R.mipmap.icon_nan);
                            break;
                        case "女":
                            iv_xingbie.setImageResource(R.mipmap.icon_nv);
                            break;
                    }
                    textView.setText(" " + nicheng);
                }

                //重点  添加标签到标签整体下
                addView(view);
            }
        } else {
            Log.i("setLables", "meide");
        }
    }

    /**
     * Replaces all labels with plain text items, hides the icon on every one, and does no '-'
     * parsing.
     */
    public void setLables_find2(String[] lables) {
        if (lables != null && lables.length > 0) {
            removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.length; i++) {
                String text = lables[i];
                View view = mInflater.inflate(R.layout.item_lable_edit_find, null);
                TextView textView = view.findViewById(R.id.sasasa);
                ImageView iv_xingbie = view.findViewById(R.id.iv_xingbie);
                iv_xingbie.setVisibility(GONE);
                textView.setText(text);
                //重点  添加标签到标签整体下
                addView(view);
            }
        } else {
            Log.i("setLables", "meide");
        }
    }

    /**
     * Handles entries the same way as setLables_find, but uses the self item layout and appends to
     * existing children instead of clearing them.
     */
    public void setLables_self(String[] lables) {
        if (lables != null && lables.length > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.length; i++) {
                String label = lables[i];
                View view = mInflater.inflate(R.layout.item_lable_edit_self, null);

                TextView textView = view.findViewById(R.id.sasasa);
                ImageView iv_xingbie = view.findViewById(R.id.iv_xingbie);

                if (i != 0) {
                    iv_xingbie.setVisibility(GONE);
                    textView.setText(label);
                }
                if (i == 0) {
                    String[] strs = label.split("-");
                    String xingbie = strs[0];
                    String nicheng = strs[1];
                    iv_xingbie.setVisibility(VISIBLE);
                    switch (xingbie) {
                        case "男":
                            iv_xingbie.setImageResource(R.mipmap.icon_nan);
                            break;
                        case "女":
                            iv_xingbie.setImageResource(R.mipmap.icon_nv);
                            break;
                    }
                    textView.setText(" " + nicheng);
                }
                //重点  添加标签到标签整体下
                addView(view);
            }
        } else {
            Log.i("setLables", "meide");
        }
    }

    /**
     * Always clears first, even for a null or empty list. An entry with an empty hid becomes a
     * 100dp-wide item in the accent color with no icon, and its click reports an empty string to
     * resultCallback. Other entries show gray text and a circular image loaded through
     * ImageLoader2 from getImg().
     */
    public void setLables_click(Activity context, ArrayList<Interesting_Self_ZC> lables, ResultCallback resultCallback) {
        removeAllViews();
        if (lables != null && lables.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (Interesting_Self_ZC model : lables) {
                View view = mInflater.inflate(R.layout.item_lable_edit_mine_xingqu, null);
                TextView textView = view.findViewById(R.id.sasasa);
                ImageView iv_xingbie = view.findViewById(R.id.iv_xingbie);

                textView.setText("" + model.getTitle());

                if (model.getHid().equals("")) {
                    ViewGroup.LayoutParams lp = textView.getLayoutParams();
                    lp.width = Type.DisplayUtils.dpToPx(100);
                    textView.setTextColor(Color.parseColor("#766BF2"));
                    iv_xingbie.setVisibility(GONE);
                    view.setOnClickListener(v -> {
                        resultCallback.onResult("");
                    });
                } else {
                    textView.setTextColor(Color.parseColor("#666666"));
                    ImageLoader2.getInstance().loadCircleUrl(context, model.getImg(), iv_xingbie);
                    iv_xingbie.setVisibility(VISIBLE);
                    view.setOnClickListener(v -> {

                    });
                }
                addView(view);
            }
        }
    }


    /**
     * 已选的标签, 每个带 "×": 点了就从 lables 里去掉, 再交给 listener
     */
    public void setLables_click_or_quxiao1(final ArrayList<String> lables, final LabelClickListener listener) {
        // Clears and rebuilds from lables; each item shows its text followed by ' ×' in the accent
        // color.
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (final String label : lables) {
            View view = mInflater.inflate(R.layout.item_lable_edit_mine_xingqu, null);
            TextView textView = view.findViewById(R.id.sasasa);
            textView.setText(label + " ×");
            textView.setTextColor(Color.parseColor("#766BF2"));
            // The caller's list is updated and the item removed before the listener runs, so the
            // listener sees the list without that label; with duplicate texts, ArrayList.remove
            // drops the first equal entry.
            view.setOnClickListener(v -> {
                lables.remove(label);
                removeView(v);
                listener.onClick(label);
            });
            addView(view);
        }
    }

    /**
     * 全部可选的标签, 已选的高亮: 点了在选中和未选之间切换, 交给 listener 的 onAdd / onRemove
     */
    public void setLables_click_or_quxiao2(final ArrayList<String> lables, final ArrayList<String> selected, final LabelChangeListener listener) {
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (final String label : lables) {
            View view = mInflater.inflate(R.layout.item_lable_edit_mine_xingqu, null);
            final TextView textView = view.findViewById(R.id.sasasa);
            textView.setText(label);
            // Text color marks membership in selected: the accent color if present, gray
            // otherwise.
            textView.setTextColor(Color.parseColor(selected.contains(label) ? "#766BF2" : "#666666"));
            view.setOnClickListener(v -> {
                // This method never changes selected itself; the color recomputed after the
                // callback changes only if the listener adds to or removes from that same list.
                if (selected.contains(label)) {
                    listener.onRemove(label);
                } else {
                    listener.onAdd(label);
                }
                textView.setTextColor(Color.parseColor(selected.contains(label) ? "#766BF2" : "#666666"));
            });
            addView(view);
        }
    }

    /**
     * Handles entries the same way as setLables_find, using the chat item layout and appending to
     * existing children without clearing.
     */
    public void setLables_chat(String[] lables) {
        if (lables != null && lables.length > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.length; i++) {
                String label = lables[i];
                View view = mInflater.inflate(R.layout.item_lable_edit_chat, null);

                TextView textView = view.findViewById(R.id.sasasa);
                ImageView iv_xingbie = view.findViewById(R.id.iv_xingbie);

                if (i != 0) {
                    iv_xingbie.setVisibility(GONE);
                    textView.setText(label);
                }
                if (i == 0) {
                    String[] strs = label.split("-");
                    String xingbie = strs[0];
                    String nicheng = strs[1];
                    iv_xingbie.setVisibility(VISIBLE);
                    switch (xingbie) {
                        case "男":
                            iv_xingbie.setImageResource(R.mipmap.icon_nan);
                            break;
                        case "女":
                            iv_xingbie.setImageResource(R.mipmap.icon_nv);
                            break;
                    }
                    textView.setText(" " + nicheng);
                }
                //重点  添加标签到标签整体下
                addView(view);
            }
        } else {
            Log.i("setLables", "meide");
        }
    }

}

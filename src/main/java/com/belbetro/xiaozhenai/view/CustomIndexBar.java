/*
 * Draws a vertical column of index letters in equal-height slots. While the view is touched, it
 * posts the letter under the finger on the EventBus tag TAG_CITYCONTROL, then "up" when the
 * gesture ends. onMeasure sets the slot height that onDraw and onTouchEvent both use, so the
 * touched slot matches the drawn letter. The background takes the pressed colour on press and
 * turns transparent on release or cancel.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.MessageEvent;

import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CustomIndexBar extends View {
    /**
     * Holds 23 entries. letterList is a fixed-size view over this array through Arrays.asList, so
     * changing an element here changes what is drawn and posted.
     */
    public static String[] indexLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W","X", "Y", "Z","#"};
    private int pressedColor;
    private int textSize;
    private int currentIndex;
    private int viewWidth;
    private int itemHeight;
    private int usableHeight;
    private List<String> letterList;
    private Paint textPaint;
    private Rect textBounds;
    public CustomIndexBar(Context context) {
        this(context, null);
    }
    public CustomIndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CustomIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomIndexBar, defStyleAttr, 0);
        // Only attributes that carry a value are visited, so an absent attribute is never read and
        // its field stays 0.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    pressedColor = typedArray.getColor(attr, Color.BLACK);//默认为黑色
                    break;

                case 1:
                    textSize = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));//默认为16sp
                    break;

                default:
                    break;
            }
        }
        //回收
        typedArray.recycle();
        //将数组转换为List
        letterList = Arrays.asList(indexLetters);
        //初始化画笔
        textPaint = new Paint();
        //开启抗锯齿
        textPaint.setAntiAlias(true);
        //获取文本宽高的Rect
        textBounds = new Rect();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(textSize);
        for (int i = 0; i < letterList.size(); i++) {
            //获取文本的宽高
            textPaint.getTextBounds(letterList.get(i), 0, letterList.get(i).length(), textBounds);
            //绘制文本
            float x = viewWidth / 2 - textBounds.width() / 2;
            // The baseline is the slot bottom minus the gap that centres the text height. Example:
            // itemHeight 20, text 12 px tall, no padding, i 0 → y = 20 - (10 - 6) = 16, so the
            // glyphs span about 4 to 16.
            int y = getPaddingTop() + (i * itemHeight) + itemHeight - (itemHeight / 2 - textBounds.height() / 2);
            canvas.drawText(letterList.get(i), x, y, textPaint);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        usableHeight = getMeasuredHeight()-getPaddingTop()-getPaddingBottom();
        // Integer division leaves the remainder unused at the bottom. Example: 470 px usable / 23
        // → 20 px slots, with 10 px spare.
        itemHeight = usableHeight / letterList.size();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            //按下时设置背景色
            setBackgroundColor(pressedColor);
            // The index is truncated and clamped to the first and last letter, so touches above or
            // below the column still post a letter. Example: Y 45, no padding, 20 px slots → 2 →
            // "C".
            currentIndex = (int) ((event.getY()-getPaddingTop()) / itemHeight);
            if (currentIndex <= 0) {
                currentIndex = 0;
            } else if (currentIndex >= letterList.size() - 1) {
                currentIndex = letterList.size() - 1;
            }
            EventBus.getDefault().post(new MessageEvent(letterList.get(currentIndex)), "TAG_CITYCONTROL");
            break;
            // Posts on every move, even when the slot has not changed.
            case MotionEvent.ACTION_MOVE:
            currentIndex = (int) ((event.getY()-getPaddingTop()) / itemHeight);
            if (currentIndex <= 0) {
                currentIndex = 0;
            } else if (currentIndex >= letterList.size() - 1) {
                currentIndex = letterList.size() - 1;
            }
            EventBus.getDefault().post(new MessageEvent(letterList.get(currentIndex)), "TAG_CITYCONTROL");
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            //抬起时背景恢复透明
            setBackgroundResource(android.R.color.transparent);
            EventBus.getDefault().post(new MessageEvent("up"), "TAG_CITYCONTROL");
            break;
        }
        // Consuming every event keeps the moves and the release coming to this view.
        return true;
    }
}

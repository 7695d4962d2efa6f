/*
 * A link movement method for TextViews that fires a clickable span only on a tap, not at the end
 * of a vertical drag. Multi-line text goes through handleSpanTouch, which finds the span under the
 * touch, highlights it on press and clicks it on release if the finger stayed within 10 pixels
 * vertically. The parent view is asked not to intercept touches until release. Single-line text
 * gets the standard link behaviour.
 */
package com.belbetro.xiaozhenai.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
    private static ClickableLinkMovement instance;
    /**
     * Set on each press over a link, cleared once a move drifts more than 10 pixels from
     * lastTouchY, and checked on release.
     */
    private boolean tapValid = true;
    private float lastTouchY;
    private boolean handleSpanTouch(TextView tv, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if(event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastTouchY) > 10) {
            tapValid = false;
        }
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // View coordinates become layout coordinates by subtracting padding and adding scroll;
            // for example, touch y 120 with top padding 20 and scroll 0 gives layout y 100.
            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();

            x += tv.getScrollX();
            y += tv.getScrollY();

            Layout layout = tv.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Spans at the character offset under the touch; only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    LogUtils.info("Alex", "现在up了" + tapValid);
                    if(tapValid) {
                        link[0].onClick(tv);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastTouchY = event.getY();
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    tapValid = true;
                }
                // Consuming press and release over a link keeps the superclass from handling them
                // too.
                return true;
            }else {
                // A press or release outside every link clears any highlighted selection.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(tv, buffer, event);
    }
    /**
     * Lazily created shared instance, so the tap state fields are shared by every TextView that
     * uses it.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new ClickableLinkMovement();
        return instance;
    }
    @Override public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // 多行文本：自行处理链接点击，并阻止父布局拦截触摸
        if(widget.getLayout().getLineCount() > 1) {
            LogUtils.info("Alex", "大于一行");
            boolean ret = handleSpanTouch(widget, buffer, event);
            // Requested on every event so a scrolling parent cannot take the gesture midway; it is
            // lifted again on release.
            widget.getParent().requestDisallowInterceptTouchEvent(true);
            if(event.getAction() == MotionEvent.ACTION_UP) {
                widget.getParent().requestDisallowInterceptTouchEvent(false);
            }
            LogUtils.info("Alex", "ret是" + ret);
            // Multi-line text always reports the event as consumed, whatever handleSpanTouch
            // returned.
            return true;
        }
        boolean ret = super.onTouchEvent(widget, buffer, event);
        LogUtils.info("Alex", "小于一行" + ret);
        return ret;
    }
}

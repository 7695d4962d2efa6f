/*
 * Vertical LinearLayout that shows a rolling window over a list of strings: child i shows item pos
 * + i, and every interval milliseconds pos moves on by one with an animation. setIAdapter copies
 * the strings and rebuilds the children through a FlipperAdapter, which binds an item to an
 * existing child view. Flipping runs only while it has been requested through startFlipping, the
 * window is visible and the enabled flag is set. updateRunning starts or stops the handler's
 * repeating message on each change of those conditions. All touch events are swallowed, so the
 * children never receive them.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.belbetro.xiaozhenai.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFlipper extends LinearLayout {

    private static final int DEFAULT_INTERVAL = 1100;

    private int interval = DEFAULT_INTERVAL;
    private boolean autoStart = false;

    private int currentIndex;
    private int count;

    private boolean running = false;
    private boolean flippingRequested = false;
    private boolean enabled = true;

    /**
     * Internal flag to keep track of the window's visibility.
     */
    private boolean visible = false;

    private final int flipMessage = 1;

    private FlipperAdapter adapter;
    private Animation flipAnimation;

    /**
     * Copy of the strings passed to setIAdapter; showItem reads and may rearrange it, and the
     * adapter receives it on every bind.
     */
    List<String> items = new ArrayList<>();

    public interface FlipperAdapter {
        int getCount();
        View getView(View convertView, int position, List<String> items);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The running check drops a message that is still queued after flipping stops; each
            // handled message queues the next one, so one chain runs at a time.
            if (msg.what == flipMessage && running) {
                int pos = currentIndex;
                currentIndex = pos + 1;

                showItem(pos, true);
                sendMessageDelayed(obtainMessage(flipMessage), interval);
            }
        }
    };

    public ViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    private void refreshViews() {
        // Dispose views
        removeAllViews();
        currentIndex = 0;

        if (adapter != null) {
            count = adapter.getCount();

            for (int i = 0; i < count; i++) {
                // removeAllViews has just run, so getChildAt(i) is null here and the adapter must
                // create every view; the child count comes from the adapter, not from the items
                // list.
                addView(adapter.getView(getChildAt(i), i, this.items), i);
            }
        }
    }

    private void showItem(int pos, boolean forward) {
        // Create an animation
        if (forward && flipAnimation == null) {
            flipAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_anim);
        }
        // Moves the last three entries over the first three and shortens the list by three, e.g.
        // [a,b,c,d,e,f] becomes [d,e,f]; each remove runs before its set, and the list needs at
        // least four entries here or set throws IndexOutOfBoundsException.
        if (this.currentIndex == 4 && items.contains("")) {
            items.set(2, items.remove(items.size() - 1));
            items.set(1, items.remove(items.size() - 1));
            items.set(0, items.remove(items.size() - 1));
        }
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            View v = this.getChildAt(i);
            // Child i shows item pos + i, wrapped around the list. For example, with 5 items
            // and pos 4, child 1 shows item 0.
            v = adapter.getView(v, pos + i >= this.items.size() && !this.items.isEmpty() ? (pos + i) % this.items.size() : pos + i, this.items);
            // The value returned by getView is only used for the animation and is never added to
            // the layout, so the adapter must rebind the passed child in place.
            if (forward) v.setAnimation(flipAnimation);
        }
        if (forward) flipAnimation.startNow();

        // Wraps the next start back to 0, e.g. with 5 items the flip showing pos 4 leaves
        // currentIndex at 5, which is reset here.
        if (currentIndex >= this.items.size()) {
            currentIndex = 0;
        }
    }

    private void updateRunning() {
        updateRunning(true);
    }

    /**
     * Starts or stops the flip messages depending on whether flipping was
     * requested, the window is visible and flipping is enabled.
     */
    private void updateRunning(boolean flipNow) {
        // Acts only when the combined state changes, so repeated startFlipping calls do not queue
        // extra messages.
        boolean running = flippingRequested && visible && enabled;
        if (running != this.running) {
            if (running) {
                // Shows the current window at once; flipNow chooses whether it animates. The first
                // timed flip follows one interval later.
                showItem(currentIndex++, flipNow);
                Message msg = handler.obtainMessage(flipMessage);
                handler.sendMessageDelayed(msg, this.interval);
            } else {
                handler.removeMessages(flipMessage);
            }
            this.running = running;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so no child ever receives touch events.
        return true;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Start a timer to cycle through child views
     */
    public void startFlipping() {
        flippingRequested = true;
        updateRunning();
    }

    /**
     * No more flips
     */
    public void stopFlipping() {
        flippingRequested = false;
        updateRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
        updateRunning();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ViewFlipper.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ViewFlipper.class.getName());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = (visibility == VISIBLE);
        // Because visible starts false, startFlipping called before the window is shown only
        // records the request, and flipping begins here once the window becomes visible.
        updateRunning(visible);
    }

    public void setIAdapter(FlipperAdapter adapter, List<String> items) {
        this.adapter = adapter;
        this.items.clear();
        // Items are copied into the existing list, so later changes to the caller's list have no
        // effect until setIAdapter is called again.
        this.items.addAll(items);
        refreshViews();
    }
}

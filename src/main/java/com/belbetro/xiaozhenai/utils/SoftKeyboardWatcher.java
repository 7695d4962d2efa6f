/*
 * Reports the soft keyboard opening or closing by watching the height of an activity's visible
 * window frame from a global layout listener on its decor view. register builds a watcher and
 * attaches a KeyboardListener. Each layout pass compares the frame height with the last recorded
 * height and reports changes of more than 200 pixels. unregister works only from inside a
 * callback, because the static decor view and listener are set only while a layout pass runs.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    /**
     * Set only while a watcher's layout pass runs, so unregister() called from its listener removes
     * that watcher from its own decor view, and no finished activity stays held.
     */
    private static View decorView;
    static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyboardListener listener;

    public static void unregister() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static void register(Activity activity, SoftKeyboardWatcher.KeyboardListener keyboardListener) {
        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(activity);
        watcher.setListener(keyboardListener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the layout listener straight away. Without setListener, passes still track the
     * baseline height but notify nobody.
     */
    public SoftKeyboardWatcher(Activity activity) {
        final View view = activity.getWindow().getDecorView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        decorView = view;
                        layoutListener = this;
                        Rect r = new Rect();
                        view.getWindowVisibleDisplayFrame(r);
                        int currentHeight = r.height();
                        // The first pass only records a baseline, because lastHeight starts at its
                        // default of 0.
                        if (lastHeight == 0) {
                            lastHeight = currentHeight;
                        } else if (lastHeight == currentHeight) {
                            // Unchanged: nobody is notified.
                        } else if (lastHeight - currentHeight > 200) {
                            if (listener != null) {
                                // Example: a baseline of 1800 and a new height of 1000 report an
                                // 800 px keyboard and make 1000 the new baseline. Changes of 200
                                // or less keep the old baseline, so small shifts add up until
                                // together they cross the threshold.
                                listener.onKeyboardShown(lastHeight - currentHeight);
                            }
                            lastHeight = currentHeight;
                        } else if (currentHeight - lastHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(currentHeight - lastHeight);
                            }
                            lastHeight = currentHeight;
                        }
                        // Cleared after every pass, including one in which unregister ran, so the
                        // statics never outlive the callback.
                        decorView = null;
                        layoutListener = null;
                    }
                });
    }

    int lastHeight;

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}

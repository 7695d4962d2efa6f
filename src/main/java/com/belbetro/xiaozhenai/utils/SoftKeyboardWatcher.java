package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    /**
     * These are static, so each new registration replaces the previous decor view. unregister only
     * removes the listener from the latest registration.
     */
    private static View decorView;
    static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyboardListener listener;

    public static void unregister() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public static void register(Activity activity, SoftKeyboardWatcher.KeyboardListener keyboardListener) {
        // The watcher is not kept here. The layout listener holds it, which keeps the callback
        // alive.
        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(activity);
        watcher.setListener(keyboardListener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Stored only once a layout pass has run.
                        layoutListener = this;
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int currentHeight = r.height();
                        // The first pass records a baseline height and notifies nobody.
                        if (lastHeight == 0) {
                            lastHeight = currentHeight;
                        } else if (lastHeight == currentHeight) {
                            return;
                        } else if (lastHeight - currentHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardShown(lastHeight - currentHeight);
                            }
                            lastHeight = currentHeight;
                        } else if (currentHeight - lastHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(currentHeight - lastHeight);
                            }
                            lastHeight = currentHeight;
                        }
                    }
                });
    }

    int lastHeight;

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}

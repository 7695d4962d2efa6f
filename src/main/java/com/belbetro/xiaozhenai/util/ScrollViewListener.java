/*
 * Callback that receives a scroll view's new and previous scroll offsets.
 */
package com.belbetro.xiaozhenai.util;

import com.belbetro.xiaozhenai.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}

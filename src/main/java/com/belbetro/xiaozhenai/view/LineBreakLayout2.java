/*
 * Adds nothing to LineBreakLayout; it only offers the inflation constructor under a second class
 * name.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;

/** 同LineBreakLayout（自动换行的标签布局）。 */
public class LineBreakLayout2 extends LineBreakLayout {
    public LineBreakLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

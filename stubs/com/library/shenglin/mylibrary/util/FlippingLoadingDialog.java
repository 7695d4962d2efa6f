/*
 * Stand-in for the author's own helper library (com.library.shenglin.mylibrary), which no registry
 * serves. A small loading dialog: a spinning wheel and the given text.
 */
package com.library.shenglin.mylibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FlippingLoadingDialog extends Dialog {

    public FlippingLoadingDialog(Context context, String text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tip = new TextView(context);
        tip.setText(text);
        layout.addView(tip);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}

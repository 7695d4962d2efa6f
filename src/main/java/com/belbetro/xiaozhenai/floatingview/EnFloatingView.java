/*
 * A floating view that inflates the en_floating_view layout into itself and inherits dragging and
 * edge snapping from FloatingMagnetView.
 */
package com.belbetro.xiaozhenai.floatingview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belbetro.xiaozhenai.R;

public class EnFloatingView extends FloatingMagnetView {
    
    public EnFloatingView(@NonNull Context context) {
        super(context,null);
        FrameLayout.inflate(context, R.layout.en_floating_view,this);
    }
}

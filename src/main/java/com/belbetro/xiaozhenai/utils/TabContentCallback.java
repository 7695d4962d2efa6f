/*
 * Callback fired when tab content is clicked, with its message, item and view.
 */
package com.belbetro.xiaozhenai.utils;

import android.view.View;

import com.belbetro.xiaozhenai.entity.Tab1_Content;

public interface TabContentCallback {

    void onContentClick(final String conResTypeMsg, final Tab1_Content content, final View view);
}

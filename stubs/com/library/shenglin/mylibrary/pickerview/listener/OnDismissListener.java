/*
 * Stand-in for a fork of Android-PickerView (com.library.shenglin.mylibrary.pickerview), which no
 * registry serves: its dismiss listener is com.bigkoo.pickerview's (stubs/com/bigkoo), joined here.
 */
package com.library.shenglin.mylibrary.pickerview.listener;

public interface OnDismissListener extends com.bigkoo.pickerview.listener.OnDismissListener {
}

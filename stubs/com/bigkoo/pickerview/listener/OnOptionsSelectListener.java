/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the app calls a variant of it (a clear
 * callback, an option key, an inline time picker) that no registry serves. Reports the options
 * picked when the confirm button is tapped. onClear is the variant's own addition: the cancel
 * button reports it, and the app then empties the field.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);

    void onClear();
}

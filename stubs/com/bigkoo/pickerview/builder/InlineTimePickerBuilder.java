/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the app calls a variant of it (a clear
 * callback, an option key, an inline time picker) that no registry serves. The variant's inline
 * time picker: same settings as TimePickerBuilder but no confirm callback; the picker is placed in
 * its decor view as soon as it is built and reports each change through the time-select-change
 * listener.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.view.TimePickerView;

public class InlineTimePickerBuilder extends TimePickerBuilder {

    public InlineTimePickerBuilder(Context context) {
        super(context, null);
        mPickerOptions.inline = true;
    }

    @Override
    public TimePickerView build() {
        TimePickerView picker = super.build();
        picker.show();
        return picker;
    }
}

/*
 * Stand-in for a fork of Android-PickerView (com.library.shenglin.mylibrary.pickerview), which no
 * registry serves. It is the same options picker as com.bigkoo.pickerview's (stubs/com/bigkoo),
 * in its older API (built from a Context; independent columns given as lists; a listener without
 * the view; a tag on the picker), so it is joined to that class.
 */
package com.library.shenglin.mylibrary.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;

public class OptionsPickerView<T> extends com.bigkoo.pickerview.view.OptionsPickerView<T> {
    private Object tag;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(new PickerOptions(context));
    }

    /** 互不联动的列, 为 null 的列不显示 */
    public void setPicker(ArrayList<T> options1Items, ArrayList<T> options2Items, ArrayList<T> options3Items, boolean linkage) {
        setNPicker(options1Items, options2Items, options3Items);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mPickerOptions.cyclic = cyclic1;
    }

    /** 点确定时把三列的下标交给 listener */
    public void setOnoptionsSelectListener(final OnOptionsSelectListener listener) {
        mPickerOptions.optionsSelectListener = new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.onOptionsSelect(options1, options2, options3);
            }

            @Override
            public void onClear() {
            }
        };
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}

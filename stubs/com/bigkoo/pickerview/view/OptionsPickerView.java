/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the app calls a variant of it (a clear
 * callback, an option key, an inline time picker) that no registry serves. An options picker: up to
 * three wheels, linked (each column lists the children of the item picked to its left) or
 * independent; confirm reports the picked indices to the OnOptionsSelectListener, cancel reports
 * onClear; both close the picker.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    private TextView titleView;
    private WheelView wheel1, wheel2, wheel3;

    /** true：二、三列随前一列联动；false：三列各自独立 */
    private boolean linkage = true;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private List<T> nOptions2Items, nOptions3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initView();
    }

    private void initView() {
        initViews();
        titleView = addTopBar(this);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel1 = newWheel(row);
        wheel2 = newWheel(row);
        wheel3 = newWheel(row);
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    refreshColumn2();
                    refreshColumn3();
                }
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    refreshColumn3();
                }
            }
        });
        refreshWheels();
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** 联动的三列 */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linkage = true;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        refreshWheels();
    }

    /** 互不联动的三列 */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linkage = false;
        this.options1Items = options1Items;
        this.nOptions2Items = options2Items;
        this.nOptions3Items = options3Items;
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        refreshWheels();
    }

    public void setTitleText(String text) {
        mPickerOptions.textContentTitle = text;
        titleView.setText(text);
    }

    /** 变体自带：记下这组选项的名字（放在面板的 tag 上） */
    public void setOptionKey(String key) {
        contentContainer.setTag(key);
    }

    /** 把当前选中的三列下标交给 OnOptionsSelectListener */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), clickView);
        }
    }

    @Override
    public void onClick(View v) {
        clickView = v;
        if (TAG_SUBMIT.equals(v.getTag())) {
            returnData();
        } else if (TAG_CANCEL.equals(v.getTag()) && mPickerOptions.optionsSelectListener != null) {
            // Cancel calls onClear on the select listener in this stub. In the public
            // Android-PickerView, that listener has only onOptionsSelect, and cancel instead calls
            // the cancel click listener given to the builder, if one is set.
            mPickerOptions.optionsSelectListener.onClear();
        }
        dismiss();
    }

    private void refreshWheels() {
        wheel1.setItems(texts(options1Items));
        wheel1.setCurrentItem(mPickerOptions.option1);
        if (linkage) {
            refreshColumn2();
            wheel2.setCurrentItem(mPickerOptions.option2);
            refreshColumn3();
            wheel3.setCurrentItem(mPickerOptions.option3);
        } else {
            wheel2.setItems(texts(nOptions2Items));
            wheel2.setCurrentItem(mPickerOptions.option2);
            wheel3.setItems(texts(nOptions3Items));
            wheel3.setCurrentItem(mPickerOptions.option3);
            wheel2.setVisibility(nOptions2Items == null ? View.GONE : View.VISIBLE);
            wheel3.setVisibility(nOptions3Items == null ? View.GONE : View.VISIBLE);
        }
    }

    /** 第二列列出第一列选中项的子项，尽量保留原来选中的位置 */
    private void refreshColumn2() {
        List<T> children = options2Items == null ? null : childAt(options2Items, wheel1.getCurrentItem());
        wheel2.setItems(texts(children));
        wheel2.setCurrentItem(wheel2.getCurrentItem());
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
    }

    private void refreshColumn3() {
        List<T> children = null;
        if (options3Items != null) {
            List<List<T>> level = childAt(options3Items, wheel1.getCurrentItem());
            children = level == null ? null : childAt(level, wheel2.getCurrentItem());
        }
        wheel3.setItems(texts(children));
        wheel3.setCurrentItem(wheel3.getCurrentItem());
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
    }

    private static <E> E childAt(List<E> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                texts.add(String.valueOf(item));
            }
        }
        return texts;
    }
}

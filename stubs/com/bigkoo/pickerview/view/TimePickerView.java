/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the app calls a variant of it (a clear
 * callback, an option key, an inline time picker) that no registry serves. A time picker: wheels
 * for the chosen columns (year, month, day, hour, minute, second) kept inside the start/end range,
 * with the month and day wheels following the year and month picked. A custom layout is inflated
 * above the wheels (or the wheels go into its "timepicker" container) and handed to the
 * CustomListener; each settled change goes to the OnTimeSelectChangeListener and returnData gives
 * the date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds six wheels in one horizontal row, hides each wheel whose flag in the options' type array
 * is false or absent, and fills them from a range that defaults to the start of 1900 through the
 * end of 2100. Each wheel holds only an item index, and minValues turns that index back into a
 * value. So a year or month change must refill the month and day columns before getTime reads
 * them, which onWheelChanged does in that order. The requested date is clamped to the range before
 * any column is filled.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOURS = 3, MINUTES = 4, SECONDS = 5;

    private final WheelView[] wheels = new WheelView[6];
    /** 各列当前的最小值（年、月、日按范围变化，时分秒从 0 开始） */
    private final int[] minValues = new int[6];
    private Calendar startDate;
    private Calendar endDate;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initView();
    }

    private void initView() {
        initViews();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup wheelHolder = contentContainer;
        if (mPickerOptions.layoutRes == 0) {
            addTopBar(this);
        } else {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            // 自定义布局里有 timepicker 容器时滚轮放进去，否则放在布局下面
            int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = holderId != 0 ? custom.findViewById(holderId) : null;
            if (holder instanceof ViewGroup) {
                wheelHolder = (ViewGroup) holder;
            }
        }
        wheelHolder.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String[] labels = {mPickerOptions.labelYear, mPickerOptions.labelMonth, mPickerOptions.labelDay,
                mPickerOptions.labelHours, mPickerOptions.labelMinutes, mPickerOptions.labelSeconds};
        for (int i = 0; i < wheels.length; i++) {
            final int column = i;
            wheels[i] = newWheel(row);
            wheels[i].setLabel(labels[i], mPickerOptions.isCenterLabel);
            boolean shown = mPickerOptions.type != null && i < mPickerOptions.type.length && mPickerOptions.type[i];
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    onWheelChanged(column);
                }
            });
        }
        initRange();
        if (mPickerOptions.customListener != null) {
            mPickerOptions.customListener.customLayout(contentContainer);
        }
    }

    private void initRange() {
        startDate = mPickerOptions.startDate;
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        endDate = mPickerOptions.endDate;
        if (endDate == null) {
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        setDate(mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance());
    }

    /** 选中某个日期（超出范围时取最近的端点） */
    private void setDate(Calendar date) {
        Calendar target = (Calendar) date.clone();
        if (target.before(startDate)) {
            target = (Calendar) startDate.clone();
        } else if (target.after(endDate)) {
            target = (Calendar) endDate.clone();
        }
        fillColumn(YEAR, startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), target.get(Calendar.YEAR));
        refreshMonths(target.get(Calendar.MONTH) + 1);
        refreshDays(target.get(Calendar.DAY_OF_MONTH));
        fillColumn(HOURS, 0, 23, target.get(Calendar.HOUR_OF_DAY));
        fillColumn(MINUTES, 0, 59, target.get(Calendar.MINUTE));
        fillColumn(SECONDS, 0, 59, target.get(Calendar.SECOND));
    }

    private void fillColumn(int column, int min, int max, int value) {
        List<String> items = new ArrayList<>();
        for (int v = min; v <= max; v++) {
            items.add(String.valueOf(v));
        }
        minValues[column] = min;
        wheels[column].setItems(items);
        wheels[column].setCurrentItem(Math.max(min, Math.min(value, max)) - min);
    }

    private int valueOf(int column) {
        return minValues[column] + wheels[column].getCurrentItem();
    }

    private void refreshMonths(int month) {
        int year = valueOf(YEAR);
        int min = year == startDate.get(Calendar.YEAR) ? startDate.get(Calendar.MONTH) + 1 : 1;
        int max = year == endDate.get(Calendar.YEAR) ? endDate.get(Calendar.MONTH) + 1 : 12;
        fillColumn(MONTH, min, max, month);
    }

    private void refreshDays(int day) {
        int year = valueOf(YEAR);
        int month = valueOf(MONTH);
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int min = 1;
        int max = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == startDate.get(Calendar.YEAR) && month == startDate.get(Calendar.MONTH) + 1) {
            min = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (year == endDate.get(Calendar.YEAR) && month == endDate.get(Calendar.MONTH) + 1) {
            max = Math.min(max, endDate.get(Calendar.DAY_OF_MONTH));
        }
        fillColumn(DAY, min, max, day);
    }

    private void onWheelChanged(int column) {
        // 年变了月份范围跟着变，年月变了天数跟着变
        if (column == YEAR) {
            refreshMonths(valueOf(MONTH));
        }
        if (column == YEAR || column == MONTH) {
            refreshDays(valueOf(DAY));
        }
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(valueOf(YEAR), valueOf(MONTH) - 1, valueOf(DAY), valueOf(HOURS), valueOf(MINUTES), valueOf(SECONDS));
        return calendar.getTime();
    }

    /** 把当前选中的日期交给 OnTimeSelectListener */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), clickView);
        }
    }

    @Override
    public void onClick(View v) {
        clickView = v;
        if (TAG_SUBMIT.equals(v.getTag())) {
            returnData();
        }
        dismiss();
    }
}

/*
 * Shows a single-choice age dialog and passes the chosen range's lower and upper bound to the
 * listener; init must run before show, since show uses the stored activity and listener.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.belbetro.xiaozhenai.utils.OnFilterChangeListener;

/**
 * 视频、声音列表的年龄筛选: 选一个年龄段, 交出下限和上限 (不限为 0 和 0)
 */
public class FilterDialog {
    /**
     * NAMES and RANGES are parallel by index, so the item tapped in the dialog picks the bounds in
     * the same row.
     */
    private static final String[] NAMES = {"不限", "18-25岁", "26-30岁", "31-35岁", "36-40岁", "41岁以上"};
    private static final int[][] RANGES = {{0, 0}, {18, 25}, {26, 30}, {31, 35}, {36, 40}, {41, 70}};

    private Activity activity;
    private OnFilterChangeListener<Integer, Integer> listener;
    /**
     * Index of the last choice, preselected when the dialog is shown again.
     */
    private int checked = 0;

    public void init(Activity activity, OnFilterChangeListener<Integer, Integer> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("年龄")
                .setSingleChoiceItems(NAMES, checked, (dialog, which) -> {
                    dialog.dismiss();
                    checked = which;
                    // Tapping the third item gives which 2 and reports 26 and 30.
                    listener.onChange(RANGES[which][0], RANGES[which][1]);
                })
                .show();
    }
}

/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the app calls a variant of it (a clear
 * callback, an option key, an inline time picker) that no registry serves. The settings a builder
 * collects and its picker reads.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public CustomListener customListener;

    /** 自定义布局，0 为默认的“取消/标题/确定”栏 */
    public int layoutRes;
    /** 选择器放进的容器，为 null 时用 Activity 的内容区 */
    public ViewGroup decorView;
    /** 直接嵌在 decorView 里常显（不是弹出的） */
    public boolean inline;

    // 时间选择器：显示哪几列（年月日时分秒）、当前日期和可选范围
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String labelYear = "年", labelMonth = "月", labelDay = "日", labelHours = "时", labelMinutes = "分", labelSeconds = "秒";

    // 选项选择器默认选中项
    public int option1, option2, option3;

    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textColorTitle = 0xFF000000;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = 0xFFFFFFFF;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    public int outSideColor = 0x60000000;
    public boolean isCenterLabel = true;
    public boolean cyclic;
    public boolean cancelable = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}

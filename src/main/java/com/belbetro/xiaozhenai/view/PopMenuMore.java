/*
 * Shows a drop-down filter panel inflated from pop_detail with fixed text fields for height,
 * marital status, degree, car, house, monthly income, city and age, plus other action views. A
 * single click listener from the caller serves every field, so the caller must tell clicks apart
 * by view id, and setOnclicklistener should run before the panel is shown. reset and settextcolor
 * style the values: reset blanks eight fields and turns them black, and settextcolor highlights
 * one field chosen by number. The panel also holds an Option list and a tag string for the caller,
 * which the panel itself never reads.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Option;

import java.util.ArrayList;
import java.util.List;

public class PopMenuMore {

    private PopupWindow popupWindow;
    private Context context;
    private ArrayList<Option> itemList;

    private String tag;

    private View view;

    public PopMenuMore(Context context) {
        this.context = context;

        // The view is kept so that reset, settextcolor and setOnclicklistener can look up fields
        // after construction.
        this.view = LayoutInflater.from(context).inflate(R.layout.pop_detail, null);
        itemList = new ArrayList<Option>();
        // The empty BitmapDrawable background is what lets the outside-touch setting in
        // showAsDropDown close the window.
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 设置菜单Dissmiss监听器
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    public void setOnclicklistener(View.OnClickListener onclick) {
        // The same listener goes to twelve views; tv_finish and tv_reset share it with the fields,
        // so the caller's onClick must switch on the clicked view's id.
        view.findViewById(R.id.tv_finish).setOnClickListener(onclick);
        view.findViewById(R.id.tv_height).setOnClickListener(onclick);
        view.findViewById(R.id.tv_stature).setOnClickListener(onclick);
        view.findViewById(R.id.tv_career).setOnClickListener(onclick);
        view.findViewById(R.id.tv_marital_status).setOnClickListener(onclick);
        view.findViewById(R.id.tv_degree).setOnClickListener(onclick);
        view.findViewById(R.id.tv_car).setOnClickListener(onclick);
        view.findViewById(R.id.tv_house).setOnClickListener(onclick);
        view.findViewById(R.id.tv_monthly_profit).setOnClickListener(onclick);
        view.findViewById(R.id.tv_reset).setOnClickListener(onclick);
        view.findViewById(R.id.tv_city).setOnClickListener(onclick);
        view.findViewById(R.id.tv_age).setOnClickListener(onclick);
    }
    /**
     * 重置数据
     */
    public void reset() {
        ((TextView)view.findViewById(R.id.tv_height)).setText("");
        ((TextView) view.findViewById(R.id.tv_marital_status)).setText("");
        ((TextView) view.findViewById(R.id.tv_degree)).setText("");
        ((TextView)view.findViewById(R.id.tv_car)).setText("");
        ((TextView) view.findViewById(R.id.tv_house)).setText("");
        ((TextView) view.findViewById(R.id.tv_monthly_profit)).setText("");
        ((TextView) view.findViewById(R.id.tv_city)).setText("");
        ((TextView)view.findViewById(R.id.tv_age)).setText("");
        ((TextView)view.findViewById(R.id.tv_height)).setTextColor(Color.parseColor("#000000"));
        ((TextView) view.findViewById(R.id.tv_marital_status)).setTextColor(Color.parseColor("#000000"));
        ((TextView) view.findViewById(R.id.tv_degree)).setTextColor(Color.parseColor("#000000"));
        ((TextView)view.findViewById(R.id.tv_car)).setTextColor(Color.parseColor("#000000"));
        ((TextView) view.findViewById(R.id.tv_house)).setTextColor(Color.parseColor("#000000"));
        ((TextView) view.findViewById(R.id.tv_monthly_profit)).setTextColor(Color.parseColor("#000000"));
        ((TextView) view.findViewById(R.id.tv_city)).setTextColor(Color.parseColor("#000000"));
        ((TextView)view.findViewById(R.id.tv_age)).setTextColor(Color.parseColor("#000000"));
    }
    /**
     * 设置颜色
     */
    public void settextcolor(int i){
        // 1 height, 2 marital status, 3 degree, 4 car, 5 house, 6 monthly income, 7 city, 8 age;
        // any other number changes nothing. Stature and career have no number here and are not
        // cleared by reset.
        switch (i){
            case 1:
                ((TextView)view.findViewById(R.id.tv_height)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 2:
                ((TextView) view.findViewById(R.id.tv_marital_status)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 3:
                ((TextView) view.findViewById(R.id.tv_degree)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 4:
                ((TextView)view.findViewById(R.id.tv_car)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 5:
                ((TextView) view.findViewById(R.id.tv_house)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 6:
                ((TextView) view.findViewById(R.id.tv_monthly_profit)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 7:
                ((TextView) view.findViewById(R.id.tv_city)).setTextColor(Color.parseColor("#ff804a"));
                break;
            case 8:
                ((TextView)view.findViewById(R.id.tv_age)).setTextColor(Color.parseColor("#ff804a"));
                break;
        }
    }

    public void setTag(String t) {
        this.tag = t;
    }

    /**
     * Returns the string set by setTag, typed as Object, or null before any setTag call.
     */
    public Object getTag() {

        return tag;
    }

    /**
     * @param items 子类panel需要的项
     */
    public void addItems(List<Option> items) {
        // Replaces the whole list; items must be non-null, since addAll would throw on null.
        itemList.clear();
        itemList.addAll(items);
    }

    public void addItem(Option item) {
        itemList.add(item);
    }

    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return itemList.get(position);
    }


    /**
     * 显示菜单
     */
    public void showAsDropDown(View parent) {
        // Shown 2 px right of the anchor; the focus and outside-touch flags are set after showing,
        // so update() is needed for them to take effect.
        popupWindow.showAsDropDown(parent, 2, 0);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

}

/*
 * Feeds a BaseAdapter-backed list from ZhenXinHua entries, showing each entry's text and passing
 * that text to a DialogHelper.OptionSelectListener when tapped. getView reuses rows through a
 * ViewHolder stored as the view's tag. setItems swaps in a new list and asks the list to redraw.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.ZhenXinHua;
import com.belbetro.xiaozhenai.utils.DialogHelper;

import java.util.ArrayList;

public class ZhenXinHuaAdapter extends BaseAdapter {
    private ArrayList<ZhenXinHua> items ;
    private Activity activity;
    DialogHelper.OptionSelectListener listener;

    public ZhenXinHuaAdapter(Activity activity, ArrayList<ZhenXinHua> items, DialogHelper.OptionSelectListener listener){
        this.items = new ArrayList<ZhenXinHua>();
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(String item, View view) {
        listener.onSelected(item);
    }

    public void setItems(ArrayList<ZhenXinHua> items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }
    // 自定义数据与组件绑定
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // 判断convertView是否为空
        if(null==convertView){
            h = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.zhenixnhua_item,null);
            h.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(h);
        }else{
            h = (ViewHolder) convertView.getTag();
        }
        // The click listener is set again on every call, so a reused row reports the text it shows
        // now and not the text it was first created with.
        String item = items.get(position).getText();
        h.titleView.setOnClickListener(v ->{
            onItemClicked(item, v);
        });
        h.titleView.setText(item);
        return convertView;
    }
    /**
     * 内部类 列表组件，先设置Tag
     */
    class ViewHolder{
        TextView titleView;
    }
}

/*
 * Shows assistant entries in a BaseAdapter-backed list, each with a rounded image, a title, a
 * text, and an icon and background that depend on its status. Tapping an entry passes it to a
 * ResultCallback. Row views are reused through a ZhuShouViewHolder kept as the view's tag, so each
 * getView call resets the image, texts, icon, background and listener for the current item.
 * setItems replaces the list and notifies the list so it redraws.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShou_List;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ResultCallback;

import java.util.ArrayList;

public class ZhuShouAdapter extends BaseAdapter {
    Activity activity;
    /**
     * This empty list is replaced by the constructor's argument before any row is built.
     */
    ArrayList<Tab1_ZhuShou_List> items = new ArrayList<Tab1_ZhuShou_List>();
    ResultCallback<Tab1_ZhuShou_List> listener;
    public ZhuShouAdapter(Activity activity, ArrayList<Tab1_ZhuShou_List> items, ResultCallback<Tab1_ZhuShou_List> listener) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;
    }
    public void setItems(ArrayList<Tab1_ZhuShou_List> items){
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
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZhuShouViewHolder h;
        // 判断convertView是否为空
        if(null==convertView){
            h = new ZhuShouViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_zhushou,null);
            h.titleView = (TextView) convertView.findViewById(R.id.tv_text1);
            h.textView = (TextView) convertView.findViewById(R.id.tv_text2);
            h.itemLayout = convertView.findViewById(R.id.cl_item);
            h.leftIcon = (ImageView) convertView.findViewById(R.id.iv_left);
            h.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(h);
        }else{
            h = (ZhuShouViewHolder) convertView.getTag();
        }
        Tab1_ZhuShou_List item = items.get(position);
        ImageLoader2.getInstance().loadRoundedCornerUrl(activity, item.getImg(), h.leftIcon, 8);
        // Concatenating with "" turns a null title or text into the text "null" instead of passing
        // null to setText.
        h.titleView.setText("" + item.getTitle());
        h.textView.setText("" + item.getText());
        String status = item.getStatus();
        // Only the exact string "1" picks the "_s" icon and the zhushou background; null or any
        // other value, such as "0", gets the other pair. Both branches set the icon and the
        // background, so a reused row never keeps the look of the previous item.
        if (status != null && status.equals("1")) {
            h.rightIcon.setImageResource(R.mipmap.assistant_icon_option_s);
            h.itemLayout.setBackgroundResource(R.drawable.shape_corner_zhushou_12);
        } else {
            h.rightIcon.setImageResource(R.mipmap.assistant_icon_option_n);
            h.itemLayout.setBackgroundResource(R.drawable.shape_corner_background_12);
        }
        // The lambda captures this item, so the callback gets the entry that was shown at bind
        // time.
        h.itemLayout.setOnClickListener(v -> {
            onItemClicked(item, v);
        });
        return convertView;
    }
    private void onItemClicked(Tab1_ZhuShou_List item, View view) {
        listener.onResult(item);
    }

    /**
     * 内部类 列表组件，先设置Tag
     */
    class ZhuShouViewHolder{
        TextView titleView;
        TextView textView;
        View itemLayout;
        ImageView leftIcon;
        ImageView rightIcon;
    }
}

/*
 * Shows VIP benefit descriptions in a grid. Each cell loads the item's image from the media host
 * with Glide and shows its title and description text. Cells have no click handling.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.VIP_ShuoMing;

import java.util.ArrayList;

public class VipDescAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference. Later changes to the list appear only after notifyDataSetChanged, and
     * this class never calls it.
     */
    private ArrayList<VIP_ShuoMing> items;

    public VipDescAdapter(Activity activity, ArrayList<VIP_ShuoMing> items) {
        this.activity = activity;
        this.items = items;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        VipHolder holder = null;

        if (convertView == null) {
            holder = new VipHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.vip_gridview, null);
            holder.image = convertView.findViewById(R.id.iv_img);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.introduce = convertView.findViewById(R.id.tv_introduce);
            convertView.setTag(holder);
        } else {
            holder = (VipHolder) convertView.getTag();
        }
        VIP_ShuoMing item = items.get(position);
        // getImg is treated as a path on the media host. Glide ties the request to this ImageView,
        // so a recycled cell's earlier load gives way to the new one.
        Glide.with(activity).load("https://media.example/" + item.getImg()).into(holder.image);
        holder.title.setText(item.getTitle());
        holder.introduce.setText(item.getText());
        return convertView;
    }

    class VipHolder {
        ImageView image;
        TextView title;
        TextView introduce;
    }
}

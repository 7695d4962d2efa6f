/*
 * Binds a list of Gift entries to cells that show each gift's image, explanation text and price,
 * and marks one cell as selected. getView reuses inflated cells through a ViewHolder kept in the
 * view tag and fills them from the Gift at that position. It then picks the background from
 * selectposition, which callers change with setSelectPosition; the cells only change after the
 * adapter view redraws them.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Gift;

import java.util.ArrayList;

public class ChatShowLWAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<Gift> images;
    /**
     * This is the position whose cell gets the selected background. It starts at 100, so a list
     * with fewer than 101 items shows no selection until setSelectPosition runs.
     */
    int selectposition = 100;

    public ChatShowLWAdapter(Activity mContext, ArrayList<Gift> images) {
        this.mContext = mContext;
        this.images = images;
    }


    public void setSelectPosition(int position) {
        this.selectposition = position;
    }

    @Override
    public int getCount() {
        // Counts every entry, including those with an empty name that render as blank cells.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Child views are looked up only for a new cell. Recycled cells reuse the holder from
            // the tag, so each branch below resets every field it touches.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.tv_liwu_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_liwu_name);
                holder.tv_liwu_price = (TextView) convertView.findViewById(R.id.tv_liwu_price);
                holder.gift_layout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // An empty gift name hides the image and clears both texts, because a recycled cell
            // could still be showing the previous gift.
            if (images == null || images.get(position).getName().equals("")) {
                holder.imageView.setVisibility(View.GONE);
                holder.tv_name.setText("");
                holder.tv_liwu_price.setText("");
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                // The gift name is appended to a fixed base URL, so it serves as the image path.
                ImageLoader.getInstance().displayImage("https://www.imagehost.example" + images.get(position).getName(), holder.imageView, MyApplication.getInstance().options);
                holder.tv_name.setText(images.get(position).getExplain());
                String price = images.get(position).getUnit_price();
                // Cuts the price at its last ".00": for "52.00", a is 2 and the cell shows 价值52元.
                // A price without ".00" gives -1, substring throws, and the catch ends binding for
                // that cell.
                int a = price.lastIndexOf(".00");
                price = price.substring(0, a);
                holder.tv_liwu_price.setText("价值" + price + "元");
            }

            // The background is set in both branches so a recycled cell does not keep the
            // highlight from its old position.
            if (selectposition == position) {
                holder.gift_layout.setBackgroundResource(R.drawable.shape_gift);
            } else {
                holder.gift_layout.setBackgroundResource(R.drawable.shape_gift1);
            }
        }catch (Exception e){

        }
        // Returned whether or not binding inside the try finished.
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView imageView;
        TextView tv_liwu_price;
        LinearLayout gift_layout;
    }
}

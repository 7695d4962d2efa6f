/*
 * Shows flower gift options in a grid and keeps a single selection. The chosen position is kept in
 * selectedPosition so getView can redraw the highlight on recycled cells. selectedItem points at
 * the highlighted cell view, so a tap can clear it without redrawing the grid. Each tap highlights
 * the tapped cell, clears the previous one, records the new choice and passes the option to the
 * ResultCallback.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.SongHua;
import com.belbetro.xiaozhenai.utils.ResultCallback;

import java.util.ArrayList;

public class SongHuaGridAdapter extends BaseAdapter {

    public static Dialog sharedDialog;
    ResultCallback listener;
    ConstraintLayout selectedItem;
    /**
     * -1 means nothing has been chosen yet, so no cell starts highlighted.
     */
    private int selectedPosition = -1;
    private Activity activity;
    private ArrayList<SongHua> songHua;

    public SongHuaGridAdapter(Activity activity, ArrayList<SongHua> roses, ResultCallback listener) {
        this.activity = activity;
        this.songHua = roses;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return songHua.size();
    }

    @Override
    public Object getItem(int i) {
        return songHua.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SongHuaViewHolder holder;

        if (view == null) {
            holder = new SongHuaViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.songrose_gridview, null);
            holder.itemLayout = view.findViewById(R.id.ll_item);
            holder.imageView = view.findViewById(R.id.iv_img);
            holder.priceView = view.findViewById(R.id.tv_jiage);
            holder.giftView = view.findViewById(R.id.tv_zengsong);
            view.setTag(holder);
        } else {
            holder = (SongHuaViewHolder) view.getTag();
        }

        SongHua songHua = this.songHua.get(i);

        holder.priceView.setText(songHua.getRose() + "支");
        holder.giftView.setText(songHua.getTitle1() + "");

        // The entry's image path is appended to the fixed API host.
        String imageUrl = "https://api.dating.example/" + songHua.getImg();
        Glide.with(activity).load(imageUrl).into(holder.imageView);
        // The background is set on every call, not only on tap, because a recycled cell may still
        // carry the highlight from another position.
        holder.itemLayout.setBackgroundResource(i == selectedPosition ? R.drawable.shape_chat_rose2 : R.drawable.shape_chat_rose1);
        // Binding the selected position points selectedItem at the view that now shows it, so the
        // next tap clears the right cell.
        if (i == selectedPosition) {
            selectedItem = holder.itemLayout;
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemLayout.setBackgroundResource(R.drawable.shape_chat_rose2);

                // 取消上一个选择，当且进行过选择的情况下，且当前与上次选择的不同
                if (selectedItem != null && selectedItem != holder.itemLayout) {
                    selectedItem.setBackgroundResource(R.drawable.shape_chat_rose1);
                }

                // 记录被选择的 item
                selectedItem = holder.itemLayout;
                selectedPosition = i;

                // The callback runs on every tap, including a repeat tap on the option already
                // chosen.
                listener.onResult(songHua);
            }
        });
        return view;
    }

    class SongHuaViewHolder {
        ConstraintLayout itemLayout;
        TextView priceView, giftView;
        ImageView imageView;
    }
}

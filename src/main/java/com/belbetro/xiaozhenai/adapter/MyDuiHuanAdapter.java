/*
 * Lists sign-in exchange records, one item_duihuan row per DuiHuan showing its message and
 * creation time. The adapter owns its list from construction, and callers fill it through getData.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.DuiHuan;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到兑换记录列表: getData() 即列表本身, 改后 notifyDataSetChanged
 */
public class MyDuiHuanAdapter extends RecyclerView.Adapter<MyDuiHuanAdapter.ViewHolder> {
    /**
     * Created once and final, so the reference returned by getData stays valid for the adapter's
     * whole life.
     */
    private final List<DuiHuan> listData = new ArrayList<>();
    private final Context context;

    public MyDuiHuanAdapter(Context context) {
        this.context = context;
    }

    public List<DuiHuan> getData() {
        return listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_duihuan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DuiHuan d = listData.get(position);
        holder.tv_msg.setText(d.getMsg());
        holder.tv_time.setText(d.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up tv_msg and tv_time once per inflated row, so onBindViewHolder only sets text on
     * reused views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg;
        TextView tv_time;

        ViewHolder(View view) {
            super(view);
            tv_msg = view.findViewById(R.id.tv_msg);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}

/*
 * Shows visitor records in rows from item_my_visitor, with callers filling the list through the
 * reference returned by getData. Each row shows the visiting user's avatar, nickname and a badge,
 * plus a relative time converted from edit_time, and tapping the row opens that visitor's detail
 * page.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.MeiPoBean;
import com.belbetro.xiaozhenai.entity.MyVisitorBean;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyVisitorAdapter extends RecyclerView.Adapter<MyVisitorAdapter.ViewHolder> {
    Context mContext;
    /**
     * Shared with callers by reference; it is only read here, so any change made outside needs a
     * notify call before the rows update.
     */
    List<MyVisitorBean> listInfo = new ArrayList<>();

    public MyVisitorAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<MyVisitorBean> getData() {
        return listInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_visitor, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MyVisitorBean data = listInfo.get(position);
        // When fromuser is null, the avatar, name and badge are cleared so a recycled holder
        // does not show the previous visitor. The click handler below does nothing for such rows.
        if (data.getFromuser() != null) {
            MeiPoBean userInfo = data.getFromuser();
            // The avatar is loaded through the xUtils image binder from the host plus the relative
            // head_img path.
            x.image().bind(viewHolder.iv_head, "https://www.img-host.example" + userInfo.getHead_img());
            viewHolder.tv_nack_name.setText(userInfo.getNack_name());
            // The badge shows only when company is non-null, non-empty and not "0"; for example,
            // "0" hides it and "1" shows it.
            if (userInfo.getCompany() != null && !userInfo.getCompany().equals("") && !userInfo.getCompany().equals("0")) {
                viewHolder.img_iscompany.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_iscompany.setVisibility(View.GONE);
            }
        } else {
            viewHolder.iv_head.setImageDrawable(null);
            viewHolder.tv_nack_name.setText("");
            viewHolder.img_iscompany.setVisibility(View.GONE);
        }
        // edit_time must be a decimal number string, because Long.parseLong throws
        // NumberFormatException on null or on other text; the parsed value then goes to
        // TimeUtils.convertTime for display.
        viewHolder.tv_time.setText(TimeUtils.convertTime(Long.valueOf(Long.parseLong(data.getEdit_time()))));
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check is repeated at click time because the listener is set for every
                // row, including rows that have no visiting user.
                if (data.getFromuser() != null) {
                    JumpToUserDetialActivity.jumptouserdetials(mContext, data.getFromuser().getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }

    /**
     * Caches the row's child views once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item;
        public ImageView iv_head, img_iscompany;
        public TextView tv_nack_name, tv_time;

        public ViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            tv_nack_name = (TextView) view.findViewById(R.id.tv_nack_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            img_iscompany = (ImageView) view.findViewById(R.id.img_iscompany);
        }
    }
}

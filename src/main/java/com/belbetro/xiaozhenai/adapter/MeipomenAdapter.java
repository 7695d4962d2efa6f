/*
 * Binds a list of MeiPoBean entries into RecyclerView rows with avatar, nickname, rating, region
 * and distance, and opens a user detail screen when a row is tapped. Callers fill the list
 * returned by getData and then notify the adapter. onCreateViewHolder inflates item_meipomen and
 * the ViewHolder looks up its child views once. onBindViewHolder then rewrites every shown field
 * for the position, so a recycled row never keeps an earlier entry's text.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.MeiPoBean;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MeipomenAdapter extends RecyclerView.Adapter<MeipomenAdapter.ViewHolder> {
    /**
     * Shared by reference with callers through getData; getItemCount and onBindViewHolder read it
     * directly, so changes to it need a notify call before the rows update.
     */
    List<MeiPoBean> listData = new ArrayList<MeiPoBean>();
    Context mContext;
    private boolean isselect;
    private ImageOptions options;
    private int type = 1;


    public MeipomenAdapter(Context mContext, boolean isselect) {
        this.mContext = mContext;
        this.isselect = isselect;
        // The loading and failure images are the same placeholder, so a head image that cannot be
        // fetched leaves the placeholder in place.
        options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.imgloading)
                .setFailureDrawableId(R.mipmap.imgloading)
                .build();
    }

    public List<MeiPoBean> getData() {
        return listData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_meipomen, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MeiPoBean data = listData.get(position);
        Logger.i("search", "listData =" + listData.size());
        // The entry's head image path is appended to a fixed server prefix, and xUtils loads the
        // image into the reused ImageView.
        x.image().bind(viewHolder.iv_head, "https://www.datingapp.example" + data.getHead_img(), options);
        viewHolder.tv_name.setText("昵称： " + data.getNack_name());

        String intergal = data.getUser_integral();
        //用户积分
        if (intergal != null && !intergal.equals("") && !intergal.equals("0") && !intergal.equals("0.0")) {
            intergal = "评分： " + intergal + "分";
        } else {
            intergal = "评分： 尚无评分";
        }
        viewHolder.tv_integral.setText(intergal);
        viewHolder.tv_address.setText("地区： " + TextUtils.setStringArgument(data.getAddress()));

        // Visibility is set in both branches because the holder is reused; INVISIBLE keeps the
        // view's space, so a row with no distance keeps the same layout.
        if (data.getDistance() == null) {

            viewHolder.tv_distance.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_distance.setVisibility(View.VISIBLE);
        }

        // 距离以米返回，显示为千米；无法解析时按 0 显示
        double distance = 0;
        try {
            // A null distance makes parseDouble throw, which lands in the empty catch and leaves
            // 0; for example "2350" becomes 2.35 before HelperUtil.getOneDecimal formats it.
            distance = Double.parseDouble(data.getDistance()) / 1000;
        } catch (Exception e) {
        }

        viewHolder.tv_distance.setText(HelperUtil.getOneDecimal(distance) + "Km");

        // The listener is replaced on every bind and captures the entry itself, so a tap passes
        // that entry's uid.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToUserDetialActivity.jumptouserdetials(mContext, data.getUid());
            }
        });
    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item;
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_integral;
        public TextView tv_address;
        public LinearLayout ll_location_tip;
        public TextView tv_distance;


        public ViewHolder(View view) {
            super(view);

            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            ll_location_tip = (LinearLayout) view.findViewById(R.id.ll_location_tip);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

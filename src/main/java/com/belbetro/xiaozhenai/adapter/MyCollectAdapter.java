/*
 * Shows the user's collected resources as rows with photo, age, gender icon, an active tag, a
 * relationship-degree label and city. The constructor loads the degree options from the local
 * database once, and every bind maps the row's degree code to a label from that list. Tapping the
 * cancel control asks the server to delete the collection by its rid. Tapping the row opens
 * DetailsUserActivity with the whole entry, unless the entry's status marks it as deleted.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder> {
    List<Resources> listData = new ArrayList<>();
    Activity mContext;
    /**
     * Filled once in the constructor from the degree options in the local database, and read only
     * as the lookup table for tv_nexus.
     */
    private ArrayList<Option> nextops = new ArrayList<>();

    public MyCollectAdapter(Activity mContext) {
        this.mContext = mContext;
        nextops = HelperUtil.getDataFromDB(new ResourceDaoImpl(mContext), "degree");

    }

    public List<Resources> getData() {
        return listData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_my_collect, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Resources data = listData.get(position);
        ImageLoader.getInstance().displayImage("https://www.datingapp.example" + data.getDefault_img(), viewHolder.iv_head,
                MyApplication.getInstance().options);
        viewHolder.tv_gender.setText(data.getAge() + "岁");
        // Any sex value other than exactly "男" gets the female icon.
        if (data.getSex().equals("男")) {
            viewHolder.iv_gender_tip.setImageResource(R.mipmap.man);
        } else {
            viewHolder.iv_gender_tip.setImageResource(R.mipmap.girl);
        }
        // A huoyue of "1" shows the tag; any other value, including null, hides it but keeps its
        // space. Both branches run because holders are reused.
        if (data.getHuoyue() != null && data.getHuoyue().equals("1")) {
            viewHolder.tv_huoyue.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_huoyue.setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_nexus.setText(HelperUtil.MapValue(nextops, data.getDegree()));
        viewHolder.tv_city.setText(data.getCity());

        viewHolder.bt_cancel_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the server request is made here; this handler neither removes the row from
                // listData nor notifies the adapter.
                HttpMethodUtil.collection_delete(mContext,data.getRid());
            }
        });

        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of "-1" shows a toast saying the resource was deleted and suggesting
                // the user cancel the follow, instead of opening details; a null status opens
                // details.
                if (data.getStatus()!=null&&data.getStatus().equals("-1")) {
                        Toast.makeText(mContext, "该资源已被删除，您可以取消关注", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(mContext, DetailsUserActivity.class);
                    // The whole Resources entry is passed under the data key, so the detail screen
                    // gets this row's data as the extra.
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }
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
        public ImageView iv_gender_tip;
        public TextView tv_huoyue;
        public TextView tv_gender;
        public TextView tv_nexus;
        public TextView tv_city;
        public TextView bt_cancel_collection;

        public ViewHolder(View view) {
            super(view);

            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);

            iv_gender_tip = (ImageView) view.findViewById(R.id.iv_gender_tip);
            tv_gender = (TextView) view.findViewById(R.id.tv_gender);

            tv_nexus = (TextView) view.findViewById(R.id.tv_nexus);
            tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_huoyue = (TextView) view.findViewById(R.id.tv_huoyue);
            bt_cancel_collection = (TextView) view.findViewById(R.id.bt_cancel_collection);
        }
    }

}

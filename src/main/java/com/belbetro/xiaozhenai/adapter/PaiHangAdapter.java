/*
 * Renders a ranking list of MeiLiOther entries from item_meilibang, using a list that is passed
 * into the constructor and held by reference. Entries with a non-empty zhizun value get the zhizun
 * badge and panel. The other entries are numbered by their position minus the count given to
 * setSex, the top three get medal images, and each shows its like count. Tapping an avatar opens
 * DetailsUserActivity with the entry's rid and a slide-in animation.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.util.MeiLiOther;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;

public class PaiHangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so changes the caller makes
     * are seen on the next bind.
     */
    ArrayList<MeiLiOther> listData = new ArrayList<>();
    private Activity context;
    /**
     * Number of leading zhizun entries, subtracted from the position to get the rank; it stays 0
     * until setSex is called, in which case ranks start at position 0.
     */
    int count;
    String sex;

    public PaiHangAdapter(Activity context, ArrayList<MeiLiOther> listData) {
        super();
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Only one row type exists, so every holder is a MeiLiViewHolder.
        return new MeiLiViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_meilibang, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        setcontent((MeiLiViewHolder) holder, position);
    }

    private void setcontent(MeiLiViewHolder holder, final int position) {
        final MeiLiOther mlo = listData.get(position);
        String zhizun = mlo.getZhizun();
        // A null or empty zhizun marks an ordinary entry; zhizun entries swap the like-count panel
        // for the zhizun panel and leave the rank text unset.
        if (zhizun != null && !zhizun.equals("")) {
            holder.iv_paiming.setImageResource(R.mipmap.zhizun);
            holder.iv_paiming.setVisibility(View.VISIBLE);
            holder.meili_zhizun.setVisibility(View.VISIBLE);
            holder.meili_lovenum.setVisibility(View.GONE);
        } else {
            holder.meili_lovenum.setVisibility(View.VISIBLE);
            holder.meili_zhizun.setVisibility(View.GONE);
            // Rank is counted after the leading "zhizun" entries
            switch (position - count) {
                case 0:
                    holder.iv_paiming.setImageResource(R.mipmap.bangdan_pm1);
                    holder.iv_paiming.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.iv_paiming.setImageResource(R.mipmap.bangdan_pm2);
                    holder.iv_paiming.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.iv_paiming.setImageResource(R.mipmap.bangdan_pm3);
                    holder.iv_paiming.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.iv_paiming.setVisibility(View.GONE);
                    break;
            }
            // The displayed rank is one-based, which is why 1 is added to the zero-based offset.
            holder.meilizhi_paiming.setText((position - count + 1) + "");
            holder.meili_love.setText(mlo.getCount() + "人喜欢");
        }
        ImageLoader.getInstance().displayImage("https://www.img-host.example" + mlo.getDefault_img(), holder.meili_header,
                MyApplication.getInstance().options);
        holder.meili_name.setText(mlo.getNack_name());
        holder.meili_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsUserActivity.class);
                intent.putExtra("rid", mlo.getRid());
                context.startActivity(intent);
                // This is called right after startActivity so that the slide-left animation
                // applies to this transition.
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Stores both values without notifying, so the new rank offset only shows once rows are bound
     * again.
     */
    public void setSex(String sex, int count){
        this.count=count;
        this.sex=sex;
    }

    class MeiLiViewHolder extends RecyclerView.ViewHolder {
        LinearLayout meili_zhizun;
        LinearLayout meili_lovenum;
        TextView meilizhi_paiming;
        XCRoundRectImageView meili_header;
        TextView meili_name;
        ImageView iv_paiming;
        TextView meili_love;

        public MeiLiViewHolder(View itemView) {
            super(itemView);
            meili_zhizun = (LinearLayout) itemView.findViewById(R.id.meili_zhizun);
            meili_lovenum = (LinearLayout) itemView.findViewById(R.id.meili_lovenum);
            meilizhi_paiming = (TextView) itemView.findViewById(R.id.meilizhi_paiming);
            meili_header = (XCRoundRectImageView) itemView.findViewById(R.id.meili_header);
            meili_name = (TextView) itemView.findViewById(R.id.meili_name);
            iv_paiming = (ImageView) itemView.findViewById(R.id.iv_paiming);
            meili_love = (TextView) itemView.findViewById(R.id.meili_love);
        }
    }
}

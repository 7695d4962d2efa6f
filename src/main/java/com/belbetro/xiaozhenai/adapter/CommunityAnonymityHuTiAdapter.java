/*
 * Binds a RecyclerView of anonymous-community topics. Position 0 is a header that shows four hot
 * topics from `hot`. Every later position shows one entry of `list`, shifted by one. The adapter
 * is the click listener for the four header views and tells them apart by view id. Content rows
 * get their own listener. Both paths start SheQu_NMB_Activity with the extras "huatiid" and
 * "huati_title". `hot` must hold at least four entries whenever the header is bound or clicked.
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
import com.belbetro.xiaozhenai.activity.SheQu_NMB_Activity;
import com.belbetro.xiaozhenai.entity.AnonymityBar;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;

/**
 * 匿名社区   话题适配器
 */
@SuppressWarnings("all")
public class CommunityAnonymityHuTiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * ITEM_TYPE_HEADER and ITEM_TYPE_CONTENT are the only values getItemViewType returns.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    Activity mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Drives getItemViewType, getItemCount and the position-1 offset in onBindViewHolder, so
     * changing it changes how adapter positions map to `list`.
     */
    private int mHeaderCount = 1;//头部View个数

    /**
     * Header topics, read only at fixed indexes 0 to 3.
     */
    ArrayList<AnonymityBar> hot;
    /**
     * Content topics; the adapter keeps the caller's list reference, so the caller's changes show
     * once the adapter is notified.
     */
    ArrayList<AnonymityBar> list;


    public CommunityAnonymityHuTiAdapter(Activity context ,ArrayList<AnonymityBar> hot,ArrayList<AnonymityBar> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.hot=hot;
        this.list=list;
    }

    @Override
    public int getItemViewType(int position) {
        // With one header, position 0 is the header and positions 1..n are content.
        if (mHeaderCount != 0 && position < mHeaderCount) {//头部View
            return ITEM_TYPE_HEADER;
        } else {//内容View
            return ITEM_TYPE_CONTENT;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //判断什么类型的View
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.item_nmb_huati_header, viewGroup, false));
        } else if (viewType == mHeaderCount) {

            // Content holders are created when viewType equals mHeaderCount, which is 1, the same
            // value as ITEM_TYPE_CONTENT.
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_nmb_huati_content, viewGroup, false));
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Content positions are shifted back by the header, so adapter position 1 binds
        // list.get(0).
        if (holder instanceof HeaderViewHolder) {
            //头部样式
            headerlayout((HeaderViewHolder) holder, position);
        } else if (holder instanceof ContentViewHolder) {
            //内容样式
            contentlayout((ContentViewHolder) holder, position -1);
        }
    }

    /**
     * 绑定头部的四个热门话题
     */
    private void headerlayout(HeaderViewHolder holder,int position){

        // Each header view gets the adapter as its listener, and the title is wrapped in '#', e.g.
        // "abc" shows as "#abc#".
        holder.hotone.setOnClickListener(this);
        holder.hotone.setText("#"+hot.get(0).getTitle()+"#");
        holder.hottwo.setOnClickListener(this);
        holder.hottwo.setText("#"+hot.get(1).getTitle()+"#");
        holder.hotthree.setOnClickListener(this);
        holder.hotthree.setText("#"+hot.get(2).getTitle()+"#");
        holder.hotfour.setOnClickListener(this);
        holder.hotfour.setText("#"+hot.get(3).getTitle()+"#");

    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it moves when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {

        // One header row plus one row per topic, e.g. 5 topics give 6 rows; an empty list still
        // shows the header.
        return mHeaderCount+list.size();

    }

    /**
     * 绑定话题列表项
     */
    private void contentlayout(ContentViewHolder holder,final int position){

        // Avatar: getHead holds a relative path that is appended to a fixed host prefix and loaded
        // with the app-wide display options.
        ImageLoader.getInstance().displayImage("https://www.app.example" + list.get(position).getHead(), holder.nmb_header_img, MyApplication.getInstance().options);

        Logger.i("biaoqian", "getSort="+list.get(position).getSort());
        // The tag image comes from the getSort path with the same prefix.
        ImageLoader.getInstance().displayImage("https://www.app.example" + list.get(position).getSort(), holder.nmb_content_biaoqian, MyApplication.getInstance().options);

        holder.nmb_content_title.setText(TextUtils.setStringArgument(list.get(position).getTitle()));


        // A null or empty count is shown as "0", giving "共发布0条帖子".
        String num=TextUtils.setStringArgument(list.get(position).getSum());
        if(num==null||num.equals("")){

            num="0";

        }
        holder.nmb_content_num.setText("共发布"+num+"条帖子");

        // The listener captures `position`, the index into `list` at bind time, not the adapter
        // position.
        holder.nmb_content_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(mContext, SheQu_NMB_Activity.class);
                i.putExtra("huatiid",list.get(position).getId());
                i.putExtra("huati_title",list.get(position).getTitle());
                mContext.startActivity(i);


            }
        });

    }

    @Override
    public void onClick(View view) {



        // One intent serves all four header views; the view id picks which hot entry's id and
        // title are attached.
        Intent i=new Intent(mContext,SheQu_NMB_Activity.class);
        switch (view.getId()){



            case R.id.hotone:

                i.putExtra("huatiid",hot.get(0).getId());
                i.putExtra("huati_title",hot.get(0).getTitle());

                break;
            case R.id.hottwo:

                i.putExtra("huatiid",hot.get(1).getId());
                i.putExtra("huati_title",hot.get(1).getTitle());
                break;
            case R.id.hotthree:

                i.putExtra("huatiid",hot.get(2).getId());
                i.putExtra("huati_title",hot.get(2).getTitle());
                break;
            case R.id.hotfour:

                i.putExtra("huatiid",hot.get(3).getId());
                i.putExtra("huati_title",hot.get(3).getTitle());
                break;

        }

        mContext.startActivity(i);
    }


    /**
     * Holds the four hot-topic TextViews that onClick dispatches on.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView hotfour,hotthree,hottwo,hotone;

        public HeaderViewHolder(View itemView) {

            super(itemView);
            hotfour = (TextView) itemView.findViewById(R.id.hotfour);
            hotthree = (TextView) itemView.findViewById(R.id.hotthree);
            hottwo = (TextView) itemView.findViewById(R.id.hottwo);
            hotone = (TextView) itemView.findViewById(R.id.hotone);

        }
    }

    /**
     * Holds the views of one topic row, including the clickable container nmb_content_item.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView nmb_content_title,nmb_content_num;
        ImageView nmb_content_biaoqian;

        XCRoundRectImageView nmb_header_img;
        LinearLayout nmb_content_item;

        public ContentViewHolder(View view) {
            super(view);

            nmb_content_title = (TextView) view.findViewById(R.id.nmb_content_title);
            nmb_content_num = (TextView) view.findViewById(R.id.nmb_content_num);
            nmb_content_biaoqian = (ImageView) view.findViewById(R.id.nmb_content_biaoqian);

            nmb_header_img = (XCRoundRectImageView) view.findViewById(R.id.nmb_header_img);
            nmb_content_item = (LinearLayout) view.findViewById(R.id.nmb_content_item);
        }
    }

}

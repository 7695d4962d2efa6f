/*
 * Drives a RecyclerView city picker that shows a header first and city rows after it. While
 * mHeaderCount is 1, position 0 is the header, whose grid shows hotList through
 * CityHotListAdapter. Every later position is a text row taken from list. Tapping a row posts that
 * city's name on the default EventBus under the tag "tag_select1".
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.City;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 城市选择adapter
 */
public class CitySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * item类型 ：头
     */
    public static final int ITEM_TYPE_HEADER = 0;
    /**
     * item类型 ：正文
     */
    public static final int ITEM_TYPE_CONTENT = 1;

    private Context mContext;
    private List<City> list = null; //城市字母
    private List<City> hotList = null; //热门城市
    /**
     * Positions below this count are headers, and 0 turns the header off.
     */
    private int mHeaderCount = 1; //头部个数

    public CitySelectAdapter(Context context, List<City> list, List<City> hotList) {
        this.mContext = context;
        this.list = list;
        this.hotList = hotList;
    }


    /**
     * 设置数据
     */
    public void setData(List<City> list) {
        // Nothing is notified here, so the RecyclerView shows the new list only after the caller
        // calls a notify method.
        this.list = list;
    }


    /**
     * 获取item类型
     */
    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount at 1, position 0 yields ITEM_TYPE_HEADER and positions 1 and up yield
        // ITEM_TYPE_CONTENT.
        return (mHeaderCount != 0 && position < mHeaderCount) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_letter, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        // Reached only for a viewType other than the two constants, which getItemViewType never
        // returns.
        return null;
    }

    /**
     * 数据绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {

            header((HeaderViewHolder) holder);

        } else if (holder instanceof ContentViewHolder) {

            content((ContentViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from list alone, so the header position is one of these list.size()
        // positions.
        return list.size();
    }


    /**
     * 头
     */
    public void header(HeaderViewHolder holder) {
        /*设置热门城市*/
        holder.gv_hot_city.setAdapter(new CityHotListAdapter(mContext, hotList));
    }


    /**
     * 内容
     */
    public void content(ContentViewHolder holder, int position) {

        // The adapter position is used directly as the list index, so position 3 binds
        // list.get(3).
        final City city = list.get(position);

        holder.title.setText(city.getCity());

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name String is posted, not the City, so subscribers must listen for a
                // String under "tag_select1".
                EventBus.getDefault().post(city.getCity(), "tag_select1");
            }
        });
    }


    /**
     * 头布局 ViewHolder
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public MyGridView gv_hot_city;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            // The cast expects item_city_letter to hold a MyGridView with id gv_hot_city.
            gv_hot_city = (MyGridView) itemView.findViewById(R.id.gv_hot_city);
        }
    }

    /**
     * 内容 ViewHolder
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ContentViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}

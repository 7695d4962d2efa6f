/*
 * Shows a list of cities in a RecyclerView, adds one blank footer row at the end, and marks one
 * city with a check view. bindCity marks the row whose city name equals AppUiHelper.nickname and
 * keeps that check view in selectedView. Tapping a city name posts the name on EventBus under
 * "tag_select1"; for a VIP user it also moves the check to the tapped row. getItemCount and
 * getItemViewType make the last position the footer, so the cities fill positions 0 to size minus
 * one.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.City;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.Type;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    private Context context;
    private List<City> cities;
    /**
     * Rows added after the cities; with the value 1, three cities give four rows and position 3 is
     * the footer.
     */
    private int extraCount = 1;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_city, viewGroup, false);
            return new CityViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_foot, viewGroup, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    private void bindFooter(FooterViewHolder holder) {
        // The footer is fixed at 100dp and invisible, so it only reserves blank space below the
        // last city.
        holder.container.getLayoutParams().height = Type.DisplayUtils.dpToPx(100);
        holder.container.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared by every bound row so that a tap can hide the earlier mark before showing the new
     * one; it is set both during binding and on a tap.
     */
    View selectedView;
    public void bindCity(CityViewHolder holder, int position) {
        City city = cities.get(position);
        LogUtils.info("cities", "city=" + city.toString());
        String s = city.getCity();
        // A null or empty nickname never matches, and only an exact match shows the check; the
        // GONE branch matters because a recycled holder may still show the check of an earlier
        // city.
        if (AppUiHelper.nickname != null && !AppUiHelper.nickname.equals("") && AppUiHelper.nickname.equals(s)) {
            //如果城市名称，就是昵称
            holder.checkView.setVisibility(View.VISIBLE);
            selectedView = holder.checkView;
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.titleView.setText(s);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted on every tap, VIP or not; only moving the check mark depends
                // on the VIP flag from ServerApi.getUserInfo.
                EventBus.getDefault().post(city.getCity(), "tag_select1");
                //判断是否会员，按钮状态是否变化
                if (ServerApi.getUserInfo(context).getIs_vip()) {
                    if (selectedView != null) {
                        selectedView.setVisibility(View.GONE);
                    }
                    holder.checkView.setVisibility(View.VISIBLE);
                    selectedView = holder.checkView;//切换，选择卡
                }
            }
        });
    }

    /**
     * Only the list reference is swapped and nothing is notified, so the caller must call a notify
     * method before the rows refresh.
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        return cities.size() + extraCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; for example, two cities give a count of 3, so position
        // 2 is the footer.
        if (position + 1 == getItemCount()) {
        return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof CityViewHolder) {
            bindCity((CityViewHolder) holder, position);
        }
    }


    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View checkView;
        public CityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            checkView = itemView.findViewById(R.id.xuanze);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView footerText;
        public View progressBar;
        public RelativeLayout container;
        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar = itemView.findViewById(R.id.progressBar);
            footerText.setTextColor(Color.parseColor("#999999"));
            footerText.setTextSize(12);
        }
    }
}

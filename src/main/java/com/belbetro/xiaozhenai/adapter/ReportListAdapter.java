/*
 * Lists report entries, each with a circular avatar, nickname, online dot, age, MBTI tag and
 * creation time. Tapping an avatar opens that user's page through
 * CommonUtils.openSelfActivityNoDisable, with the tapped view and the entry's uid. The list is
 * held by reference and read directly on every bind.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Tab1_BaoGao_List;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<Tab1_BaoGao_List> items = new ArrayList<>();

    public ReportListAdapter(Activity activity, ArrayList<Tab1_BaoGao_List> items) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Passes the tapped avatar view as well as the uid, so the opened page can use the view.
     */
    private void openProfile(Tab1_BaoGao_List item, View v) {
        CommonUtils.openSelfActivityNoDisable(activity, v, item.getUid());

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportHolder holder = null;
        if (convertView == null) {
            holder = new ReportHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.items_baogao_list, null);
            holder.avatar = convertView.findViewById(R.id.iv_image);
            holder.nickname = convertView.findViewById(R.id.tv_nackname);
            holder.online = convertView.findViewById(R.id.tv_online);
            holder.age = convertView.findViewById(R.id.tv_age);
            holder.online = convertView.findViewById(R.id.tv_online);
            holder.range = convertView.findViewById(R.id.tv_renge);
            holder.time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ReportHolder) convertView.getTag();
        }

        final Tab1_BaoGao_List item = items.get(position);
        ImageLoader2.getInstance().loadCircleUrl(activity, item.getHead_img(), holder.avatar);
        holder.nickname.setText(item.getNack_name());
        // The online dot depends on getSex's value. It shows only when that value equals "在线" and
        // is hidden for every other value. The value must not be null, because a switch on a null
        // String throws NullPointerException.
        switch (item.getSex()) {
            case "在线":
                holder.online.setVisibility(View.VISIBLE);
                holder.online.setBackgroundResource(R.drawable.shape_circle_zaixian);
                break;
            default:
                holder.online.setVisibility(View.GONE);
                break;
        }
        // Concatenating with "" makes setText take a CharSequence whatever type the getter
        // returns, and a null value shows as "null".
        holder.age.setText(item.getAge() + "");
        holder.time.setText(item.getCreate_time() + "");
        // The MBTI value is turned into a string the same way before FormUtils styles the tag
        // view.
        FormUtils.setTagStyle(holder.range, item.getMbti() + "");

        // Set on every bind so a recycled row opens the profile of its current item. The lambda
        // captures the final item.
        holder.avatar.setOnClickListener(v -> {
            openProfile(item, v);
        });

        return convertView;
    }


    class ReportHolder {
        ImageView avatar;
        EmojiconTextView nickname;
        TextView online;
        TextView age;
        TextView range;
        TextView time;
    }
}

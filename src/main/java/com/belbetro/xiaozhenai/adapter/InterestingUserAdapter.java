/*
 * Backs a ListView of Interesting_NewUser entries, reusing recycled views through an
 * InterestingViewHolder stored in each view's tag. Each row loads the avatar and the icon as
 * circular images and fills title, content, name and age, putting two spaces in place of null or
 * empty text. Tapping the avatar opens the user's profile through CommonUtils. Tapping the row
 * opens Mine_Interesting_Detial_Activity with the entry's hid and the extra "xingqu" set to "1".
 */
package com.belbetro.xiaozhenai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Detial_Activity;
import com.belbetro.xiaozhenai.adapter.base.Interesting_NewUser;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.ArrayList;

public class InterestingUserAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor and read by reference on each call.
     */
    private ArrayList<Interesting_NewUser> users = new ArrayList<>();
    private Activity activity;

    public InterestingUserAdapter(Activity activity, ArrayList<Interesting_NewUser> users) {
        super();
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InterestingViewHolder holder;
        // Views are looked up only when a new row is inflated; later calls reuse the holder from
        // the tag.
        if (convertView == null) {
            holder = new InterestingViewHolder();
            // Inflated without a parent, hence the suppressed lint warning.
            convertView = LayoutInflater.from(activity).inflate(R.layout.xingqu_beizhu_zuixin, null);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.header_img);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
            holder.itemLayout = convertView.findViewById(R.id.fl_item);
            convertView.setTag(holder);
        } else {
            holder = (InterestingViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's user.
        final Interesting_NewUser user = users.get(position);
        ImageLoader2.getInstance().loadCircleUrl(activity, user.getHead_img(), holder.headerImage);
        ImageLoader2.getInstance().loadCircleUrl(activity, user.getIcon(), holder.contentImage);
        setTextOrBlank(holder.titleText, user.getTitle());
        setTextOrBlank(holder.contentText, user.getContent());
        setTextOrBlank(holder.nameText, user.getNack_name());
        setTextOrBlank(holder.ageText, user.getAge());

        // Listeners are set on every call so a recycled view acts on the user now bound to it, not
        // the earlier one.
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openSelfActivityNoDisable(activity, v, user.getUid());
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startSlideActivity(activity, new Intent(activity, Mine_Interesting_Detial_Activity.class).putExtra("hid", user.getHid()).putExtra("xingqu", "1"));
            }
        });

        return convertView;
    }

    class InterestingViewHolder {
        View itemLayout;
        ImageView headerImage;
        ImageView contentImage;
        TextView titleText;
        TextView nameText;
        TextView ageText;
        TextView contentText;
    }

    /**
     * Null or empty text becomes two spaces, so a recycled view never keeps a previous user's
     * value.
     */
    private void setTextOrBlank(TextView view, String display) {
        if (display == null || display.equals("")) {
            view.setText("  ");
        } else view.setText(display);
    }
}

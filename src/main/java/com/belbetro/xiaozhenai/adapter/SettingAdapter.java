/*
 * Shows TeQuan entries as rows with a title and a checkbox whose state comes from tq_message.
 * Toggling a checkbox does not change a setting itself; it opens the system app details screen for
 * this package, with a slide animation. setSettings swaps the list by reference, and rows change
 * when the adapter is notified.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.TeQuan;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {


    Activity activity;
    List<TeQuan> settings =new ArrayList<>();

    public SettingAdapter(Activity activity, List<TeQuan> settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        final TeQuan setting = settings.get(position);
        // A null entry leaves the holder as it was.
        if (setting != null) {
            holder.titleText.setText(setting.getTq_title());
            String switchCode  = setting.getTq_message();
            // The old listener is removed first so that setChecked below, while restoring state,
            // does not open the settings screen.
            holder.switchBox.setOnCheckedChangeListener(null);
            // Only these two messages set the box; any other message leaves it as the recycled
            // view had it.
            switch (switchCode){
                case "已开启":
                    holder.switchBox.setChecked(true);
                    break;
                case "去设置"://considered as false
                    holder.switchBox.setChecked(false);
                    break;
            }
            // Checking and unchecking both open the same screen.
            holder.switchBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // "package:" plus the package name addresses this app's own details page.
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            });
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.activity_setting_item, parent, false);
        return new SettingViewHolder(layoutView);
    }

    public void setSettings(List<TeQuan> settings) {
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    public static class SettingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public CheckBox switchBox;

        public SettingViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.setting_title);
            switchBox = (CheckBox) itemView.findViewById(R.id.setting_check);
        }
    }
}

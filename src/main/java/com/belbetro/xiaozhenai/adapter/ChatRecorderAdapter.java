/*
 * Feeds a grid with at most twenty chat partners, each drawn as a circular avatar with an age
 * label under it. Tapping an avatar opens a chat with that partner through ServerApi.checkMessage.
 * A new list can replace the current one through setRecorders, which also tells the grid to
 * redraw.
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
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class ChatRecorderAdapter extends BaseAdapter {
    private Activity activity;
    private List<ChatToUserRecorder> recorders = new ArrayList<>();
    /**
     * Caps the visible cells. With 35 recorders, getCount returns 20, so the grid never asks for
     * positions 20 to 34.
     */
    int maxCount = 20;

    public void setRecorders(List<ChatToUserRecorder> recorders) {
        // Keeps the caller's list by reference. notifyDataSetChanged makes the grid call getCount
        // again and rebind its views.
        this.recorders = recorders;
        notifyDataSetChanged();
    }


    public ChatRecorderAdapter(Activity activity, List<ChatToUserRecorder> recorders) {

        this.activity = activity;
        this.recorders = recorders;
    }

    @Override
    public int getCount() {
        if (recorders.size() > maxCount) {
            return maxCount;
        } else {
            return recorders.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return recorders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatHolder holder = null;
        if (convertView == null) {
            holder = new ChatHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_gridview_dzh, null);
            holder.header = convertView.findViewById(R.id.gridview_header);
            holder.age = convertView.findViewById(R.id.gridview_age);
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }

        // The position is always below maxCount, so the entries past the cap are never read.
        ChatToUserRecorder recorder = recorders.get(position);
        String age = recorder.getF_age();
        holder.age.setText(age);
        ImageLoader2.getInstance().loadCircleUrl(activity, recorder.getTouid_logo(), holder.header);

        // The listener is set on every bind because a recycled cell still holds the previous row's
        // listener. The lambda captures this row's recorder.
        holder.header.setOnClickListener(v -> {
            openChat(recorder, v);
        });
        return convertView;
    }

    private void openChat(ChatToUserRecorder recorder, View v) {
        // Only the peer's id, logo and name from the recorder are passed, and the second argument
        // is null.
        ServerApi.checkMessage(activity, null, recorder.getChatToUserId(), recorder.getTouid_logo(), recorder.getTouid_name());
    }

    class ChatHolder {
        ImageView header;
        TextView age;
    }
}

/*
 * Shows a chat with the robot as a RecyclerView list: each Game_RoBot message fills one
 * items_robot_message row, and its text goes into either the left or the right TextView depending
 * on its type.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.Game_RoBot;

import java.util.List;

/**
 * 和机器人的聊天: type "1" 是我说的 (右边), 其余是机器人 (左边)
 */
public class MessageAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Activity activity;
    private final List<Game_RoBot> messages;

    public MessageAdapter(Activity activity, List<Game_RoBot> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.items_robot_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Game_RoBot message = messages.get(position);
        // "1".equals does not throw when the type is null, and a null type counts as the robot's
        // message.
        boolean mine = "1".equals(message.getType());
        TextView left = holder.getView(R.id.tv_leftwenzi);
        TextView right = holder.getView(R.id.tv_rightwenzi);
        // Both visibilities are set on every bind because rows are recycled, so a row that last
        // showed my message must hide the right side again.
        left.setVisibility(mine ? View.GONE : View.VISIBLE);
        right.setVisibility(mine ? View.VISIBLE : View.GONE);
        (mine ? right : left).setText(message.getText());
    }
}

/*
 * Backs a ListView that shows each string of a list as one chat bubble, reusing recycled views
 * through a BubbleViewHolder kept in the view's tag.
 */
package com.belbetro.xiaozhenai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;

import java.util.ArrayList;

public class ChatBubbleAdapter extends BaseAdapter {
    private ArrayList<String> messages = new ArrayList<>();
    private Activity activity;


    public ChatBubbleAdapter(Activity activity, ArrayList<String> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public void setMessages(ArrayList<String> messages) {
        // Swaps in the new list by reference and notifies the ListView so every bubble is redrawn
        // from it.
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow position rather than message.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BubbleViewHolder holder;
        // Inflate and look up the TextView only for a new view; a recycled one already carries its
        // holder as its tag.
        if (convertView == null) {
            holder = new BubbleViewHolder();
            // Inflated with no parent, which is why the lint warning is suppressed on this method.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_qipao, null);
            holder.bubbleText = (TextView) convertView.findViewById(R.id.tv_qipao);
            convertView.setTag(holder);
        } else {
            holder = (BubbleViewHolder) convertView.getTag();
        }

        String message = messages.get(position);
        holder.bubbleText.setText(message);

        return convertView;
    }

    class BubbleViewHolder {
        TextView bubbleText;
    }
}

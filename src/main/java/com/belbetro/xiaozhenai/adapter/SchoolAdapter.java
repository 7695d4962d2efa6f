/*
 * Shows school names as tappable text rows and passes the tapped name back through a
 * StringCallback. Each bind colours the row grey when it holds the one literal entry checked in
 * bindSchool, and dark otherwise. It then installs a click listener that hands that row's string
 * to the callback.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The activity this adapter was created with.
     */
    public Activity activity;
    /**
     * The caller's list is kept by reference. No entry may be null, because bindSchool calls
     * equals on each one.
     */
    private List<String> schools;
    StringCallback listener;
    List<String> contentlist = new ArrayList<>();

    public SchoolAdapter(Activity context, List<String> schools, StringCallback listener) {
        activity = context;
        this.schools = schools;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolAdapter.SchoolViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_recyclerview_school, parent, false));
    }
    public void bindSchool(final SchoolViewHolder holder, int position) {
        final String school = schools.get(position);
        // Both colour branches run on every bind, because a recycled holder keeps the colour of
        // its previous row.
        if (school.equals("无相关学校")){
            holder.nameText.setTextColor(Color.parseColor("#999999"));
        }else{
            holder.nameText.setTextColor(Color.parseColor("#0B0721"));
        }
        holder.nameText.setText(school);

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(school);

            }
        });
    }
    @Override
    public int getItemCount() {
        return schools.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Cast without a check, because onCreateViewHolder only creates SchoolViewHolder.
        bindSchool((SchoolViewHolder)viewHolder, i);
    }
    public static class SchoolViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public SchoolViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_jieshao);
        }
    }
}

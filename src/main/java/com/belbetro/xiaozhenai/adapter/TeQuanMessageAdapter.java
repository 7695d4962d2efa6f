/*
 * Binds a list of TeQuan entries into rows of icon, title and description. The icon comes from
 * getTq_image as a drawable resource id. setdata can swap in a new list after construction.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.TeQuan;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TeQuanMessageAdapter extends RecyclerView.Adapter<TeQuanMessageAdapter.ViewHolder> {
	List<TeQuan> listInfo = new ArrayList<>();
	Context c;

	public TeQuanMessageAdapter(Context c, List<TeQuan> listInfo) {
		this.c = c;
		this.listInfo = listInfo;
		// listInfo must not be null here, because its size is read right away for the log.
		Logger.i("listInfo", "listInfo=" + listInfo.size());
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged. The RecyclerView shows the
	 * new list only after a notify call or a fresh layout.
	 */
	public void setdata(List<TeQuan> listInfo) {
		this.listInfo = listInfo;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(c).inflate(R.layout.item_tequan_message, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		TeQuan tequan = listInfo.get(position);
		// A null entry leaves the recycled row showing whatever it was last bound to.
		if (tequan != null) {
			Logger.i("listInfo", "tequan=" + tequan.getTq_title());
			viewHolder.iv_tequan_tubiao.setImageResource(tequan.getTq_image());
			viewHolder.tv_tequan_title.setText(tequan.getTq_title());
			viewHolder.tv_tequan_message.setText(tequan.getTq_message());
		}

	}

	@Override
	public int getItemCount() {
		return listInfo.size();
	}

	/**
	 * Looks up the three views once per holder so binding skips findViewById.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_tequan_tubiao;
		public TextView tv_tequan_title;
		public TextView tv_tequan_message;

		public ViewHolder(View v) {
			super(v);
			iv_tequan_tubiao = (ImageView) v.findViewById(R.id.iv_tequan_tubiao);
			tv_tequan_title = (TextView) v.findViewById(R.id.tv_tequan_title);
			tv_tequan_message = (TextView) v.findViewById(R.id.tv_tequan_message);
		}
	}
}

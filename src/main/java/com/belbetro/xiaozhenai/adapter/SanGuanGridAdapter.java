/*
 * Backs a grid of SanGuan entries. Each cell shows a title, content, an icon drawn from a resource
 * id and an optional count badge. Recycled cells keep a SanGuanItemHolder in their tag. Tapping a
 * cell passes its position, as a string, to the StringCallback given at construction.
 */
package com.belbetro.xiaozhenai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.SanGuan;
import com.belbetro.xiaozhenai.utils.StringCallback;

import java.util.ArrayList;

public class SanGuanGridAdapter extends BaseAdapter {

	private ArrayList<SanGuan> guans =new ArrayList<>();
	private Activity activity;
	/**
	 * Receives the tapped cell's position as a decimal string.
	 */
	StringCallback callback;

	public SanGuanGridAdapter(Activity activity,ArrayList<SanGuan> guans, StringCallback callback) {
		super();
		this.activity = activity;
		this.guans = guans;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return guans.size();
	}

	@Override
	public Object getItem(int position) {
		return guans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SanGuanItemHolder holder;
		// Look up views only for a freshly inflated cell; recycled cells reuse the holder from
		// their tag.
		if (convertView == null) {
			holder = new SanGuanItemHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_sanguan_item, null);
			holder.itemLayout = convertView.findViewById(R.id.ll_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (SanGuanItemHolder) convertView.getTag();
		}
		
		SanGuan guan = guans.get(position);
		holder.titleText.setText(guan.getTitle());
		holder.contentText.setText(guan.getContent());
		int num =guan.getNum();
		// Badge rules: 0 hides it, values above 99 show "99+", and other values show as they are.
		// For example, 7 shows "7" and 150 shows "99+".
		if (num==0){
			holder.numText.setVisibility(View.GONE);
		} else {
			holder.numText.setVisibility(View.VISIBLE);
			if (num>99){
				holder.numText.setText("99+");
			} else {
				holder.numText.setText(num+"");
			}
		}
		// getImage is used as a drawable resource id.
		holder.icon.setImageResource(guan.getImage());
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so each listener sends the index it was bound with, for
				// example "2" for the third cell.
				callback.onResult(position+"");
			}
		});

		return convertView;
	}
	
	class SanGuanItemHolder {
		View itemLayout;
		ImageView icon;
		TextView titleText;
		TextView numText;
		TextView contentText;
	}
	
}

/*
 * Fills a ListView row for each HunJie entry with its image, name, address line and phone line.
 * Row views are reused through a ViewHolder stored as the view tag. setdata swaps the list and
 * redraws, and tapping a row's image opens ImagePagerActivity with that image's URL.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.HunJie;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 婚介
 */
public class HunJieAdapter extends BaseAdapter {

	/**
	 * Backing list, replaced by reference in the constructor and in setdata.
	 */
	private ArrayList<HunJie> sj = new ArrayList<HunJie>();
	private Activity mContext;
	/**
	 * Shared across clicks: each image tap clears it and adds one URL before passing it as
	 * image_urls.
	 */
	ArrayList<String> list = new ArrayList<String>();

	public HunJieAdapter(Activity context, ArrayList<HunJie> list) {
		super();
		this.mContext = context;
		this.sj = list;
	}

	public void setdata(ArrayList<HunJie> list) {
		this.sj = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sj.size();
	}

	@Override
	public Object getItem(int position) {

		return sj.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}

	class ViewHolder {
		ImageView iv_dianimg;
		TextView tv_dianming;
		TextView tv_dianzhi;
		TextView tv_rexian;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is swallowed, and whatever convertView holds at that point
		// is returned, including a row whose fields were only partly set.
		try {
			ViewHolder holder = null;
			final HunJie hj = sj.get(position);
			// A new row is inflated without a parent and its child views are cached in a
			// ViewHolder kept as the tag; a recycled row gets its ViewHolder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_hunjie, null);
				holder.iv_dianimg = (ImageView) convertView
						.findViewById(R.id.iv_dianimg);
				holder.tv_dianming = (TextView) convertView
						.findViewById(R.id.tv_dianming);
				holder.tv_dianzhi = (TextView) convertView
						.findViewById(R.id.tv_dianzhi);
				holder.tv_rexian = (TextView) convertView
						.findViewById(R.id.tv_rexian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					"https://www.dating.example" + hj.getImg(), holder.iv_dianimg,
					MyApplication.getInstance().options);
			holder.tv_dianming.setText(hj.getName());
			holder.tv_dianzhi.setText("地址:" + hj.getAddress());
			holder.tv_rexian.setText("红娘热线:" + hj.getPhone());
			// The listener is replaced on every bind so it refers to this row's entry; it sends a
			// one-URL list with the row position as image_index.
			holder.iv_dianimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.clear();
					list.add("https://www.dating.example" + hj.getImg());
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("image_urls", list);
					intent.putExtra("image_index", position);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		} catch (Exception e) {
		}
		return convertView;
	}
}

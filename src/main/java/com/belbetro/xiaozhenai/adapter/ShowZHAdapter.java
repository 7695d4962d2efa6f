/*
 * Shows up to three picked photos, held as MyZH bitmaps, in square cells, where the last list
 * entry acts as the slot for adding a photo. Taps do not change the data here. Instead they post
 * the cell position on the EventBus, tagged "TAG_ZH_SHUAXIN" for the overlay icon or
 * "TAG_ZH_XUANZHETUPIAN" for the last cell's image. update swaps in a new list and redraws.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.temp.MyZH;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class ShowZHAdapter extends BaseAdapter {

	private ArrayList<MyZH> images = new ArrayList<>();
	private Activity mContext;
	private LinearLayout.LayoutParams lp;

	/**
	 * w is the side length in pixels of each cell's square FrameLayout.
	 */
	public ShowZHAdapter(Activity ctx, ArrayList<MyZH> mImageId, int w) {
		super();
		this.mContext = ctx;
		this.images = mImageId;
		this.lp = new LinearLayout.LayoutParams(w, w);
	}

	@Override
	public int getCount() {
		// Caps the grid at three cells. With 5 entries only positions 0 to 2 are bound, and none
		// of them equals size - 1 = 4.
		return images.size() < 3 ? images.size() : 3;
	}

	/**
	 * Stores the caller's list reference, not a copy, then redraws every cell.
	 */
	public void update(ArrayList<MyZH> mImageId) {
		images = mImageId;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zh_gridview, null);
			holder.gridview_item = (ImageView) convertView.findViewById(R.id.gridview_item);
			holder.gridview_image = (ImageView) convertView.findViewById(R.id.gridview_image);
			holder.fl_item = (FrameLayout) convertView.findViewById(R.id.fl_item);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.fl_item.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gridview_item.setImageBitmap(images.get(position).getBitmap());
		// The last entry hides the overlay icon, and INVISIBLE keeps its space so the cells stay
		// aligned. With 2 entries, position 0 shows the icon and position 1 hides it.
		if (position + 1 == images.size()) {
			holder.gridview_image.setVisibility(View.INVISIBLE);
		} else {
			holder.gridview_image.setVisibility(View.VISIBLE);
		}
		// Both listeners are set again on each bind so the captured position follows the recycled
		// cell.
		holder.gridview_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通知刷新
				EventBus.getDefault().post(position, "TAG_ZH_SHUAXIN");
			}
		});
		// Only a tap on the image of the last entry posts an event. Taps on earlier cells do
		// nothing.
		holder.gridview_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择照片
				if (position + 1 == images.size()) {
					// 通知选照片
					EventBus.getDefault().post(position, "TAG_ZH_XUANZHETUPIAN");
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView gridview_item;
		ImageView gridview_image;
		FrameLayout fl_item;
		RelativeLayout rl_item;
	}

}

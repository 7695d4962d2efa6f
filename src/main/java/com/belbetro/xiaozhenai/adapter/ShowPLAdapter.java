/*
 * Shows image URLs as square thumbnails, three to a row. The constructor builds one square
 * LayoutParams from the screen width. getView applies it to each recycled cell and loads that
 * position's URL through the shared ImageLoader. When the comment flag is set, tapping a cell
 * opens ImagePagerActivity on the whole list at that index.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.util.DensityUtil;

import java.util.ArrayList;

public class ShowPLAdapter extends BaseAdapter {
	private ArrayList<String> images;
	private boolean iscomment;
	private Activity mContext;
	private RelativeLayout.LayoutParams lp;


	/**
	 * Only whether w is 0 matters. 0 subtracts 40dp from the screen width and any other value
	 * subtracts 80dp. For example, on a 1080px screen where 40dp converts to 120px, each side is
	 * (1080 - 120) / 3 = 320px.
	 */
	public ShowPLAdapter(Activity ctx, ArrayList<String> mImageId, boolean iscomment, int w) {
		super();
		this.mContext = ctx;
		this.images = mImageId;
		this.iscomment = iscomment;
		DisplayMetrics dm;
		int width = 0;
		switch (w) {
			case 0:
				dm = new DisplayMetrics();
				ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 屏幕宽度减去40dp后三等分，一行显示三个图片
				width = (dm.widthPixels - DensityUtil.dip2px(ctx, 40)) / 3;
				break;
			default:
				dm = new DisplayMetrics();
				ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 屏幕宽度减去80dp后三等分，一行显示三个图片
				width = (dm.widthPixels - DensityUtil.dip2px(ctx, 80)) / 3;
				break;
		}
		// A single LayoutParams object is shared by every cell, so all thumbnails get the same
		// size.
		this.lp = new RelativeLayout.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		return images.size();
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		try {
			ViewHolder holder;
			// The holder is kept in the view tag so a recycled cell skips findViewById. Inflating
			// with a null parent leaves lp as the cell's only size.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mygridview, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.gridview_item);
				holder.imageView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty string hides the cell with GONE. The else branch sets VISIBLE again because
			// convertView may come from a cell that was hidden earlier.
			if (images == null || images.get(position).equals("")) {
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(images.get(position),
						holder.imageView, MyApplication.getInstance().options);
			}
			// iscomment is fixed for the adapter, so either every cell gets a tap listener or none
			// does. The listener is set again on each bind, so its captured position matches the
			// row after recycling.
			if (iscomment) {
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						// The full list is passed, not just this URL, so the pager can swipe
						// through every image, starting from image_index.
						intent.putExtra("image_urls", images);
						intent.putExtra("image_index", position);
						mContext.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}

}

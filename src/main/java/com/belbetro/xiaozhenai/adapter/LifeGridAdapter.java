/*
 * Adapts a list of Image for a grid view. The count is capped at MAX, so at most four cells appear
 * even when more images exist. Each cell is a square ImageView built in code with its own sizing
 * and crop.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.List;

/**
 * "我的"页的生活照格子: 每格一张方图 (最多一行四张)
 */
public class LifeGridAdapter extends BaseAdapter {
    private static final int MAX = 4;
    private final Activity activity;
    private final List<Image> images;

    public LifeGridAdapter(Activity activity, List<Image> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // With seven images this returns 4, so the grid only asks for positions 0 to 3.
        return Math.min(images.size(), MAX);
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(activity);
            // Converts 72dp to pixels: at a density of 3 this gives 216 px.
            int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The load runs on every call, so a reused cell shows the new image.
        ImageLoader2.getInstance().loadRoundedCornerUrl(activity, images.get(position).getUrl(), image, 6);
        return image;
    }
}

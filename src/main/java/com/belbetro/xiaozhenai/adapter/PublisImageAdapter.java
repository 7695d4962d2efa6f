/*
 * Feeds a Gallery with the local image paths picked for a new post, showing one square,
 * center-cropped ImageView per path. The adapter keeps its own copy of the paths, which update
 * replaces wholesale. Each file is loaded through Universal Image Loader with the app's shared
 * display options.
 */
package com.belbetro.xiaozhenai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布动态时已选的图片 (本地路径), 在 Gallery 里一张一张显示
 */
public class PublisImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> photos = new ArrayList<>();
    private final int size;

    public PublisImageAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        // Converts 90 dp to pixels, giving 180 px at density 2.0; each image is size by size.
        this.size = (int) (90 * context.getResources().getDisplayMetrics().density);
        photos.addAll(list);
    }

    /** 换成新的图片列表并刷新 */
    public void update(ArrayList<String> list) {
        photos.clear();
        photos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setLayoutParams(new Gallery.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage("file://" + photos.get(position), image, MyApplication.getInstance().options);
        return image;
    }
}

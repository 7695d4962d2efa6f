/*
 * Shows picked photo URIs as square rounded thumbnails. Each thumbnail has a button that posts its
 * position on the EventBus under the tag "TAG_DONGTAI_SHUAXIN_TUPIAN", for whichever subscriber
 * acts on that tag. The URI list is held by reference and can be swapped through setUris, which
 * triggers a redraw.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PhotoGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * An itemSize by itemSize square shared by every cell. It is applied to the frame only when a
     * cell is inflated, and a recycled cell keeps it.
     */
    private LinearLayout.LayoutParams itemParams;

    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
        notifyDataSetChanged();
    }

    public PhotoGridAdapter(Activity activity, ArrayList<Uri> uris, int itemSize) {

        this.activity = activity;
        this.uris = uris;
        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PhotoHolder holder = null;
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.public_dongtai_gridview, null);
            holder.thumb = convertView.findViewById(R.id.gridview_item);
            holder.refreshButton = convertView.findViewById(R.id.gridview_image);
            holder.frame = convertView.findViewById(R.id.fl_item);
            holder.frame.setLayoutParams(itemParams);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        Uri uri = uris.get(position);
        ImageLoader2.getInstance().loadRoundedCorner(activity, uri, holder.thumb);
        // The listener is set on every bind so a recycled cell posts its current position, not the
        // position it was first inflated for.
        holder.refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is autoboxed to an Integer and delivered to subscribers
                        // registered for this tag.
                        EventBus.getDefault().post(position, "TAG_DONGTAI_SHUAXIN_TUPIAN");
                    }
                }
        );
        return convertView;
    }

    class PhotoHolder {
        ImageView thumb;
        ImageView refreshButton;
        FrameLayout frame;
    }
}

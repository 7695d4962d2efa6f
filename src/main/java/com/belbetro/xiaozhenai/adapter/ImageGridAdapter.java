/*
 * Shows a few remote image URLs, or a set of picked local files, as a grid of square rounded
 * thumbnails. The first constructor works out the cell size and, for the "self" and "main"
 * layouts, also sets the grid's own width from the number of photos. The second constructor takes
 * a fixed cell size and turns the files into URI strings through setData. getView gives each new
 * cell that size, then loads a local URI or a remote URL. When the adapter is clickable, a tap
 * opens ImagePagerActivity at the tapped index with the whole URL list.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.Type;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * Stays 0 when mode is neither "self" nor "main", or when the URL count is not 1, 2 or 3,
     * which makes the cells zero-sized.
     */
    int itemSize = 0;
    private Activity activity;
    private ArrayList<String> urls;
    private RelativeLayout.LayoutParams itemParams;
    String mode;
    private boolean clickable;
    GridView gridView;

    public ImageGridAdapter(Activity activity, ArrayList<String> urls, boolean clickable, int width, GridView gridView, String mode) {
        this.activity = activity;
        this.urls = urls;
        this.mode = mode;
        this.clickable = clickable;
        this.gridView = gridView;


        // The "main" branch keeps wider margins than "self" (94/88/82 dp against 74/68/60 dp).
        // With one image, the grid is exactly as wide as its single 180 dp cell.
        switch (mode) {
            case "self":

                switch (urls.size()) {
                    case 1: //一张图的时候
                        itemSize = Type.DisplayUtils.dpToPx(180);
                        this.gridView.getLayoutParams().width = itemSize;
                        break;
                    case 2://两张图的时候
                        // Example: width 1080 and dpToPx(74)=222 give itemSize (1080-222)/3=286.
                        // If dpToPx(68)=204, the grid becomes 1080-204-286=590 wide, which is one
                        // cell narrower than the three-image grid.
                        itemSize = (width - Type.DisplayUtils.dpToPx(74)) / 3;
                        this.gridView.getLayoutParams().width = width - Type.DisplayUtils.dpToPx(68) - itemSize;
                        break;
                    case 3://三张图的时候
                        itemSize = (width - Type.DisplayUtils.dpToPx(74)) / 3;
                        this.gridView.getLayoutParams().width = width - Type.DisplayUtils.dpToPx(60);
                        break;
                    default:
                        break;

                }

                break;
            case "main":

                switch (urls.size()) {
                    case 1: //一张图的时候
                        itemSize = Type.DisplayUtils.dpToPx(180);
                        this.gridView.getLayoutParams().width = itemSize;

                        break;
                    case 2://两张图的时候
                        itemSize = (width - Type.DisplayUtils.dpToPx(94)) / 3;
                        this.gridView.getLayoutParams().width = width - Type.DisplayUtils.dpToPx(88) - itemSize;
                        break;
                    case 3://三张图的时候
                        itemSize = (width - Type.DisplayUtils.dpToPx(94)) / 3;
                        this.gridView.getLayoutParams().width = width - Type.DisplayUtils.dpToPx(82);

                        break;

                    default:
                        break;

                }

                break;

        }


        // Every cell shares this one LayoutParams instance. It is applied only when a cell is
        // first inflated.
        itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }

    /** 发讨论时选的本地图片, 每格 itemSize 见方 */
    public ImageGridAdapter(Activity activity, ArrayList<File> files, int itemSize) {
        this.activity = activity;
        this.mode = "files";
        this.itemSize = itemSize;
        itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        setData(files);
    }

    /** 换成这些本地图片 */
    public void setData(ArrayList<File> files) {
        urls = new ArrayList<>();
        for (File f : files) {
            urls.add(Uri.fromFile(f).toString());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        try {


            ImageHolder holder = null;
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.mygridview, null);
                holder.image = (ImageView) convertView.findViewById(R.id.gridview_item);
                holder.image.setLayoutParams(itemParams);
                convertView.setTag(holder);
            } else
                holder = (ImageHolder) convertView.getTag();
            // An empty string hides its cell, but the cell still counts in getCount.
            if (urls != null && !urls.get(position).equals("")) {
                holder.image.setVisibility(View.VISIBLE);
                String url = urls.get(position);
                // Example: "pic/abc.jpg?small=1" gives shortName "abc.jpg?small=1" and becomes
                // "pic/600_abc.jpg?small=1". The "600_" check keeps a name that already has the
                // prefix from getting it twice.
                if (!url.contains("600_") && url.contains("small=1")) {
                    String shortName = url.substring(url.lastIndexOf("/") + 1);
                    url = url.replace(shortName, "600_" + shortName);
                }
                // Local file URIs load directly. Any other value is treated as a path on the media
                // host and drawn with a corner radius of 10.
                if ("files".equals(mode)) ImageLoader2.getInstance().loadRoundedCorner(activity, Uri.parse(url), holder.image); else
                ImageLoader2.getInstance().loadRoundedCornerUrl(activity, "https://media.example/" + url, holder.image, 10);
            } else {
                holder.image.setVisibility(View.GONE);

            }
            // Here position and urls are the values at bind time. A recycled cell gets a new
            // listener only while the adapter is clickable.
            if (clickable) {

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        Intent i1 = new Intent(activity, ImagePagerActivity.class);
                        i1.putExtra("image_urls", urls);
                        i1.putExtra("image_index", position);
                        activity.startActivity(i1);
                    }
                });
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    class ImageHolder {
        ImageView image;
    }
}

/*
 * Supplies ViewPager pages from a list of Image entries, repeating the list endlessly by taking
 * each position modulo its size. Each page is inflated fresh, its picture loaded through
 * ImageLoader2 plain or blurred, and removed in destroyItem. A leading video entry gets a play
 * icon and shifts the blur rule to the next entry; taps report the list index to the listener.
 */
package com.belbetro.xiaozhenai.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.List;

/**
 *
 * The adapter to provide images
 *
 */

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<Image> images;
    private OnImageClickListener listener;
    /**
     * True when the first image has a non-empty video path; decided once in the constructor, so
     * later edits to the list don't update it.
     */
    boolean hasVideo;
    public ImagePagerAdapter(List<Image> images, Context context) {
        super();
        this.context = context;
        this.images = images;
        if (images != null && images.size() > 0){
            String video_path = this.images.get(0).getVideo_path();
            hasVideo = (video_path != null && !video_path.equals(""));
        }
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Endless paging: positions wrap around the image list
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added to the container at the end, and the same view is
        // returned as the page key.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_view_layout_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.img);
        ImageView id_play = (ImageView) view.findViewById(R.id.id_play);
        View ll_bg2 = (View) view.findViewById(R.id.ll_bg2);
        View civ_bg1 = (View) view.findViewById(R.id.civ_bg1);
        // The list must not be empty here. Position 7 over 3 images gives entry 1.
        int real = position % images.size();

        Image item = images.get(real);
        String url = item.getUrl();
        String status = item.getStatus();
        // A leading video entry shows its play icon and its image without blur or overlay.
        if (hasVideo && real == 0){
            id_play.setVisibility(View.VISIBLE);
            ll_bg2.setVisibility(View.GONE);
            ImageLoader2.getInstance().loadUrlFromContext(context,url,image);
        }else {
            id_play.setVisibility(View.GONE);
            // Status "2" blurs only the first picture entry: index 1 after a video, otherwise
            // index 0. For these indices status must not be null.
            if ((hasVideo && real == 1 && status.equals("2")) || (!hasVideo && real == 0 && status.equals("2"))) {

                ImageLoader2.getInstance().loadBlurredUrlFromContext(context,url,image,25);

                    // The overlay fades in from transparent over 200 ms.
                    Animation aa = new AlphaAnimation(0, 1);
                    aa.setDuration(200);
                    aa.setInterpolator(new AccelerateInterpolator());
                    ll_bg2.startAnimation(aa);

                    ll_bg2.setVisibility(View.VISIBLE);
            }else {
                ll_bg2.setVisibility(View.GONE);
                ImageLoader2.getInstance().loadUrlFromContext(context,url,image);
            }
        }
        // Every page fades civ_bg1 in over 400 ms, whichever branch ran above.
        Animation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateInterpolator());
        civ_bg1.startAnimation(aa);
        civ_bg1.setVisibility(View.VISIBLE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must have run before a tap; BannerViewPager_Self sets it in
                // setImages.
                listener.onItemClick(position % images.size());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public interface OnImageClickListener {
        void onItemClick(int position);
    }

}

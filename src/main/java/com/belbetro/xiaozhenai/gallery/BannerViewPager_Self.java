/*
 * Builds an image carousel: setImages validates the list, inflates the layout, wires an
 * endless-paging adapter and listens for page changes. createIndicators then adds up to nine dots,
 * and attachView puts the inflated layout into this RelativeLayout; both read state that setImages
 * creates, so it must run first. Page changes and taps map raw pager positions back to list
 * indices by remainder.
 */
package com.belbetro.xiaozhenai.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.List;

public class BannerViewPager_Self extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private View rootView;
    private NoScrollViewPager viewPager;
    private ImagePagerAdapter adapter;
    private LinearLayout indicatorLayout;
    private ImageView[] pointImages;

    /**
     * Index of the highlighted dot, set from initialIndex in setImages and from the page position
     * in onPageSelected.
     */
    private int currentIndex = 0;
    private int initialIndex = 0;
    private int selectedDotRes = R.drawable.shape_point_dot2;
    private int normalDotRes = R.drawable.shape_point_dot1;
    /**
     * Number of dots, capped at 9 even when more images exist; it is set only on the first
     * setImages call.
     */
    private int count;
    private List<Image> images;
    private boolean indicatorsReady = false;

    private OnBannerClickListener listener;

    public BannerViewPager_Self(Context context) {
        super(context);
        this.context = context;
    }

    private void validateImages(List<Image> images) {
        // Rejects null and empty lists before any state changes; the empty check also keeps count
        // above 0 for the remainder in setImages.
        if (images == null) throw new NullPointerException("The array is null at initBanner function");
        if (images.size() == 0) throw new ArithmeticException("Your array size is 0");
    }

    private void setImageBackground(int selectItems) {
        // pointImages is null until createIndicators runs, so this flag keeps early page changes
        // from touching it.
        if (indicatorsReady) {
            for (int i = 0; i < pointImages.length; i++) {
                if (i == selectItems) {
                    pointImages[i].setImageResource(selectedDotRes);
                } else {
                    pointImages[i].setImageResource(normalDotRes);
                }
            }
        }
    }

    public BannerViewPager_Self setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 用代码创建轮播图的指示点
     *
     * @param spacingDp   指示点之间的间距(dp)
     * @param dotWidthPx 每个指示点的宽度(px)
     * @return 当前轮播图对象
     */
    public BannerViewPager_Self createIndicators(int spacingDp, int dotWidthPx) {
        // Must run after setImages, which sets count and inflates indicatorLayout; one dot per
        // counted image is added to that layout.
        indicatorsReady = true;
        pointImages = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            // Width is used in pixels as given, while height is fixed at 3 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidthPx, dpToPx(3));
            // Half the gap goes on each side, so neighbouring dots sit spacingDp apart. For example,
            // spacingDp 6 at density 2 gives 12 px, which is 6 px per side.
            params.setMargins(dpToPx(spacingDp) / 2, 0, dpToPx(spacingDp) / 2, 0);
            point.setLayoutParams(params);
            if (i == currentIndex) {
                point.setImageResource(selectedDotRes);
            } else {
                point.setImageResource(normalDotRes);
            }
            pointImages[i] = point;
            indicatorLayout.addView(point);
        }
        return this;
    }

    /**
     * 把dp值转换为px值
     *
     * @return 转换后的px值
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, stored as 15; 3 dp at 2.75
        // gives 8.75, stored as 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 把轮播图加进页面中
     */
    public BannerViewPager_Self attachView() {
        // Adds whatever layout the latest setImages inflated, so setImages must come first.
        addView(rootView);
        return this;
    }

    /**
     * 设置轮播图的图片,最多显示9个指示点
     */
    public BannerViewPager_Self setImages(List<Image> images) {
        validateImages(images);
        // Only the first list is kept; a later call still validates its argument and rebuilds the
        // layout and adapter, but over the first list and count.
        if (this.images == null) {
            this.images = images;
            if (images.size() > 9) {
                count = 9;
            }else {
                count = images.size();
            }
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout_self, null);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.lineIndicator);
        // initialIndex stays 0 in this class, so currentIndex becomes 0 and the first dot is drawn
        // selected.
        currentIndex = initialIndex % count;

        // With a single image the dots are hidden here and setNoScroll gets true below;
        // createIndicators would still build one hidden dot.
        if (this.images != null && this.images.size() == 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        adapter = new ImagePagerAdapter(this.images, context);
        adapter.setListener(new ImagePagerAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reduces the position modulo the kept list's size before passing it on; with no
                // banner listener the tap is dropped here.
                if (listener != null) {
                    listener.onBannerClick(position % BannerViewPager_Self.this.images.size());
                }
            }
        });

        if (this.images.size() > 1) {
            viewPager.setNoScroll(false);
        }else {
            viewPager.setNoScroll(true);
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Retains up to the argument list's size in pages on each side of the current one.
        viewPager.setOffscreenPageLimit(images.size());
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the raw pager position onto the image shown, whose dot has the same index; past the
        // ninth image no dot is selected. For example, page 23 with 5 images selects dot 3.
        currentIndex = position % images.size();
        setImageBackground(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    /**
     * This constructor and the one-argument constructor store context, which setImages,
     * createIndicators and dpToPx all read.
     */
    public BannerViewPager_Self(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BannerViewPager_Self(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

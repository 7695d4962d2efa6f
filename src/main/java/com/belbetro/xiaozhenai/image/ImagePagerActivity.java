/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the Intent. onCreate filters the
 * URL list, closes at once if nothing remains, and clamps the start index. It then sets up the
 * adapter and the page listener before jumping to that index. Each page is a PhotoView created
 * when needed and loaded through ImageLoader2. The indicator shows position over total and is
 * hidden when there is only one image.
 */
package com.belbetro.xiaozhenai.image;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏看图：Intent 里 "image_urls" 是图片地址列表（ArrayList），"image_index" 是先显示第几张。
 * 左右滑动翻页、双指缩放，点一下图片关闭。
 */
@ContentView(R.layout.activity_image_pager)
public class ImagePagerActivity extends Base_ResultActivity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @ViewInject(R.id.vp_image_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_image_indicator)
    private TextView indicatorText;

    /**
     * Holds only usable URLs. getCount and the indicator both read it, so it must be filled before
     * setAdapter.
     */
    private final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 调用方用 putExtra(String, ArrayList) 放进来，按 Serializable 取
        Serializable extra = getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        // A missing extra, or one that is not a List, leaves urls empty, and the screen then
        // closes.
        if (extra instanceof List) {
            for (Object url : (List<?>) extra) {
                // Null and empty entries are skipped, so indexes refer to the filtered list, not
                // to the caller's list.
                if (url != null && !url.toString().equals("")) {
                    urls.add(url.toString());
                }
            }
        }
        if (urls.isEmpty()) {
            finish();
            return;
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // 有的调用方传的是列表项位置，超出范围时落到两端
        index = Math.max(0, Math.min(index, urls.size() - 1));

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // If index is already the current page, no page-change event fires. That is why the
        // indicator is set directly on the next line.
        viewPager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        if (urls.size() > 1) {
            indicatorText.setVisibility(View.VISIBLE);
            // With 5 images, the first page reads 1/5.
            indicatorText.setText((position + 1) + "/" + urls.size());
        } else {
            indicatorText.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is built for each page, and destroyItem removes it, so pages the pager
            // drops are rebuilt when the user returns to them.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap closes the whole viewer; it does not just reset the zoom.
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 相对路径由 ImageLoader2 补上图片域名
            ImageLoader2.getInstance().loadUrl(ImagePagerActivity.this, urls.get(position), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

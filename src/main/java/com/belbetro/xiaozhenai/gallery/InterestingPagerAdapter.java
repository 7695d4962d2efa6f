/*
 * Splits a user list into pages of three rows for a ViewPager, building every row through one
 * shared InterestingUserAdapter. Each page is laid out vertically when it is created and measured
 * later in a posted task. The tallest height seen so far is reported through heightCallback so the
 * pager can be resized. reportedHeight only grows, so a shorter page never shrinks the pager
 * again.
 */
package com.belbetro.xiaozhenai.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.belbetro.xiaozhenai.adapter.InterestingUserAdapter;
import com.belbetro.xiaozhenai.adapter.base.Interesting_NewUser;
import com.belbetro.xiaozhenai.utils.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣横幅的页面：每页竖排3个新用户的兴趣（行由InterestingUserAdapter生成），最后一页可能不满3个。
 * ViewPager不能按内容定高，所以每页排好后把最高一页的高度(px)通过heightCallback报给外面。
 */
public class InterestingPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 3;
    private final InterestingUserAdapter rowAdapter;
    private final int itemCount;
    private final Activity activity;
    private final ValueCallback<Integer> heightCallback;
    private int reportedHeight = 0;

    public InterestingPagerAdapter(List<Interesting_NewUser> items, Activity activity, ValueCallback<Integer> heightCallback) {
        this.activity = activity;
        this.heightCallback = heightCallback;
        // The count is read once, and the row adapter gets its own copy of the list. Later changes
        // to the caller's list do not change the pages.
        this.itemCount = items.size();
        this.rowAdapter = new InterestingUserAdapter(activity, new ArrayList<>(items));
    }

    @Override
    public int getCount() {
        // 7 items give 3 pages.
        return (itemCount + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // With 7 items, position 2 gives end = min(7, 9) = 7, so that page holds only item 6.
        int end = Math.min(itemCount, (position + 1) * PAGE_SIZE);
        for (int i = position * PAGE_SIZE; i < end; i++) {
            // No convertView is passed in, so row views are never reused across pages.
            page.addView(rowAdapter.getView(i, null, page),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.addView(page);
        // Measured once the pager has its width; a taller page than before raises the height.
        page.post(new Runnable() {
            @Override
            public void run() {
                // The width is fixed to the container and the height is left unbounded, so the
                // measured height is the page's full natural height.
                page.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = page.getMeasuredHeight();
                if (height > reportedHeight && heightCallback != null) {
                    reportedHeight = height;
                    heightCallback.onCallback(height);
                    // Asks for a new layout so the pager measures again after the callback has
                    // run.
                    container.requestLayout();
                }
            }
        });
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

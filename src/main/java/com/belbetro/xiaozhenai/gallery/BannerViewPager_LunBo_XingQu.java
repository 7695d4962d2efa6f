/*
 * Builds a paged banner of interest items, three per page, with one dot per page up to nine.
 * setData must run first: it stores the activity, computes the page count, inflates the layout and
 * wires an InterestingPagerAdapter into a XingQuScrollViewPager that starts at page 0. The
 * indicator setters, addBannerView and dp2px all depend on what setData sets up. The adapter
 * reports a height back through a callback, which is written into the pager's layout params.
 * Selecting a page maps it to a dot index and refreshes the dot images once indicators are
 * enabled.
 */
package com.belbetro.xiaozhenai.gallery;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.Interesting_NewUser;
import com.belbetro.xiaozhenai.utils.ValueCallback;
import com.belbetro.xiaozhenai.view.XingQuScrollViewPager;

import java.util.List;

//兴趣爱好的自定义viewpager
public class BannerViewPager_LunBo_XingQu extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private InterestingPagerAdapter adapter;
    /**
     * Only the two-argument constructor sets this from the context; otherwise it stays null until
     * setData. dp2px and the indicator setters use it.
     */
    private Activity activity;
    /**
     * Page count capped at 9, one dot per page.
     */
    private int count;//点容器布局的数量
    private int currentIndex = 0;//当前的索引
    private LinearLayout indicatorContainer;
    private ImageView[] indicators;//指示点的数组
    private List<Interesting_NewUser> items;
    private View rootView;//文件传来的资源
    private int startIndex = 0;//起始页位置

    private XingQuScrollViewPager viewPager; //自定义ViewPager，可以禁止滑动

    //选中的指示器图片
    private int selectedIndicatorRes = R.drawable.shape_circle_red;
    //未选中的指示器图片
    private int indicatorRes = R.drawable.shape_circle_bg;
    private boolean indicatorsEnabled = false;
    /**
     * Pages needed for three items each, rounded up: 7 items give 3. Set by setData and used to
     * map page positions to dot indexes.
     */
    int pageCount = 0;

    public BannerViewPager_LunBo_XingQu(Context context) {
        super(context);
    }

    public BannerViewPager_LunBo_XingQu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
    }

    public BannerViewPager_LunBo_XingQu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onPageScrolled和onPageScrollStateChanged方法是viewpager滚动的方法
     * 暂时不要了
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page has the dot of the same index; past the ninth page no dot is selected.
        currentIndex = position % pageCount;
        setImageBackground(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 使用默认的指示器图片
     *
     * @return
     */
    public BannerViewPager_LunBo_XingQu setDefaultIndicators() {
        // Passing 0 as the selected resource keeps both current images, so this only enables the
        // dots and rebuilds them.
        return setIndicatorResources(0, 0);
    }

    /**
     * 检查items是否为空 为空，抛出异常，不为空，继续执行
     */
    private void checkItems(List<Interesting_NewUser> list) {
        if (list == null) {
            throw new NullPointerException("The array is null at initBanner function");
        }
        if (list.size() == 0) {
            throw new ArithmeticException("Your array size is 0");
        }
    }

    /**
     * 给指示点的图片赋值
     */
    private void setImageBackground(int selectItemsIndex) {
        if (!indicatorsEnabled) {
            return;
        }
        for (int i = 0; i < indicators.length; i++) {
            if (i == selectItemsIndex) {
                indicators[i].setImageResource(selectedIndicatorRes);
            } else {
                indicators[i].setImageResource(indicatorRes);
            }
        }
    }

    /**
     * 设置指示器图片 默认值为： 选中态：R.drawable.shape_circle_red 未选中态：R.drawable.shape_circle_bg
     * 选中态为0时保留默认值
     *
     * @param selectedRes 选中态
     * @param normalRes   未选中态
     */
    public BannerViewPager_LunBo_XingQu setIndicatorResources(int selectedRes, int normalRes) {
        indicatorsEnabled = true;
        //指示器资源重新赋值
        if (selectedRes != 0) {
            selectedIndicatorRes = selectedRes;
            indicatorRes = normalRes;
        }
        //indicatorsEnabled就是指示器出现了，count就是元素的数量
        indicatorContainer.removeAllViews();
        indicators = new ImageView[count];
        //将各个页面对应的点准备
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            //当前索引对应的点显示选中态
            if (i == currentIndex) {
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                imageView.setImageResource(indicatorRes);
            }
            indicators[i] = imageView;
            indicatorContainer.addView(indicators[i]);
        }
        return this;
    }

    public BannerViewPager_LunBo_XingQu setIndicatorPadding(int padding_bottom) {
        indicatorContainer.setPadding(0, 0, 0, dp2px(padding_bottom));
        return this;
    }

    /**
     * 设置指示器的间距和尺寸
     *
     * @return
     */
    public BannerViewPager_LunBo_XingQu setIndicatorSizeAndSpacing(int spac, int size) {
        indicatorsEnabled = true;
        //设置默认指示器
        indicatorContainer.removeAllViews();
        // Rebuilds the dots as size dp squares with half of spac on each side. For example, spac 6
        // gives 3 dp margins, so neighbouring dots sit 6 dp apart.
        indicators = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(size), dp2px(size));
            lp.setMargins(dp2px(spac) / 2, 0, dp2px(spac) / 2, 0);
            imageView.setLayoutParams(lp);

            if (i == currentIndex) {
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                imageView.setImageResource(indicatorRes);
            }

            indicators[i] = imageView;
            indicatorContainer.addView(indicators[i]);
        }
        return this;
    }

    /**
     * dp值转为px值
     *
     * @param dpVal dp value
     * @return px value
     */
    public int dp2px(float dpVal) {
        // Rounds to the nearest pixel: 10 dp at density 1.55 gives 15.5 + 0.5 = 16.0, so 16 px.
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * 返回整体的布局的资源
     */
    public BannerViewPager_LunBo_XingQu addBannerView() {
        // rootView exists only after setData.
        addView(rootView);
        return this;
    }

    /**
     * 轮播的时候用到数据的话要setData,不用数据的话不需要set
     */
    public BannerViewPager_LunBo_XingQu setData(Activity activity, List<Interesting_NewUser> list) {
        //每页3个，计算页数
        pageCount = list.size() % 3 == 0 ? (list.size() / 3) : (list.size() / 3 + 1);
        // The page count is computed before checkItems, so a null list fails at list.size() with a
        // NullPointerException.
        this.activity = activity;

        checkItems(list);
        // Each call replaces the list and its count.
        this.items = list;
        //指示点最多9个
        if (pageCount > 9) {
            count = 9;
        } else {
            count = pageCount;
        }
        // A new layout is inflated on every call, replacing the pager and the dot container. Dots
        // built earlier stay in the old container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.banner_view_layout_xingqu, null);
        viewPager = rootView.findViewById(R.id.viewPager);
        indicatorContainer = rootView.findViewById(R.id.lineIndicator);
        //当前角标归0
        currentIndex = startIndex % count;
        // The callback writes the height reported by the adapter straight into the pager's layout
        // params.
        adapter = new InterestingPagerAdapter(this.items, activity, new ValueCallback<Integer>() {
            @Override
            public void onCallback(Integer height) {
                viewPager.getLayoutParams().height = height;
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(false);//允许滑动
        // With startIndex 0, page 0 is shown and currentIndex above is 0. onPageSelected is not
        // called for it, because the listener is added afterwards.
        viewPager.setCurrentItem(startIndex);
        // Keeps every page alive off screen, one page per three items.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.addOnPageChangeListener(this);//viewpager滑动过程中的刷新的监听必须要注册

        return this;
    }

}

/*
 * Builds a looping banner for VIP description items. setData inflates the layout and wires a
 * VipPagerAdapter into a NoScrollViewPager that starts at raw position 2000. setData must run
 * before addBannerView, the indicator setters, setPageMargins or auto play, since they use the
 * views and the dot count it sets up. Raw pager positions are turned into item indexes by taking
 * them modulo the item count, both for the highlighted dot and for the index passed to the
 * position listener on a click. Auto play runs on a Handler through AutoScrollTask, which moves
 * forward one page per interval. A touch listener pauses it on press and delays the next advance
 * on release.
 */
package com.belbetro.xiaozhenai.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.VIP_ShuoMing;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.List;

//VIP说明页面的自定义viewpager
public class BannerViewPager_LunBo_TeQuan extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private VipPagerAdapter adapter;
    private Context context;
    /**
     * Set in setData to the item count, capped at 9; each indicator setter creates exactly this
     * many dots.
     */
    private int count;//点容器布局的数量
    private int currentIndex = 0;//当前的索引
    private LinearLayout indicatorContainer;
    private ImageView[] indicators;//指示点的数组
    private List<VIP_ShuoMing> items;
    private View rootView;//文件传来的资源
    /**
     * Pager positions are reduced modulo the item count, so starting at page 2000 maps to dot
     * 2000 % items.size() (for example, 3 items gives dot 2). A large start position leaves room
     * for backward swipes.
     */
    private int startIndex = 2000;//起始页位置
    private NoScrollViewPager viewPager; //自定义ViewPager，可以禁止滑动
    private OnPositionSelectedListener positionListener;//位置选择监听；
    /**
     * Set by the touch listener on release. The next run then skips the advance, reposts itself
     * one interval later and clears the flag.
     */
    private boolean resumePending = false;//暂停的/等待的
    /**
     * Created by startAutoPlay and null until then, so AutoScrollTask can only post after that
     * call.
     */
    private Handler handler = null;
    private AutoScrollTask autoScrollTask = null;
    /**
     * Multiplied by 1000 before each post, so it is read as seconds: startAutoPlay(3) gives a 3000
     * ms delay.
     */
    private int intervalSeconds = 5000;//间隔时间

    //选中的指示器图片
    private int selectedIndicatorRes = R.drawable.icon_point_pre;
    //未选中的指示器图片
    private int indicatorRes = R.drawable.icon_point;
    /**
     * Turned on by either indicator setter. Until then setImageBackground returns at once, so page
     * changes leave the dots untouched.
     */
    private boolean indicatorsEnabled = false;

    public BannerViewPager_LunBo_TeQuan(Context context) {
        super(context);
        this.context = context;
    }

    public BannerViewPager_LunBo_TeQuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BannerViewPager_LunBo_TeQuan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 给指示点的图片赋值
     */
    private void setImageBackground(int selectItemsIndex) {
        if (!indicatorsEnabled) {
            return;
        }
        // Walks the dots, not the items, so an index of 9 or more leaves every dot unselected.
        for (int i = 0; i < indicators.length; i++) {
            if (i == selectItemsIndex) {
                indicators[i].setImageResource(selectedIndicatorRes);
            } else {
                indicators[i].setImageResource(indicatorRes);
            }
        }
    }

    /**
     * 检查items是否为空
     * 为空，抛出异常，不为空，继续执行
     */
    private void checkItems(List<VIP_ShuoMing> list) {
        if (list == null) {
            // An empty list is rejected because every "% items.size()" afterwards would divide
            // by zero.
            throw new NullPointerException("The array is null at initBanner function");
        }
        if (list.size() == 0) {
            throw new ArithmeticException("Your array size is 0");
        }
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
        // The result is the shown item's index. For example, position 2001 with 3 items selects
        // dot 0. With more than 9 items, no dot is selected past the ninth.
        currentIndex = position % items.size();
        setImageBackground(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public BannerViewPager_LunBo_TeQuan setPositionListener(OnPositionSelectedListener listener) {
        positionListener = listener;
        return this;
    }

    /**
     * 给viewpager设置页面间隙宽度和左右边距
     *
     * @param leftMargin  页面间隙
     * @param rightMargin 左右边距
     */
    public BannerViewPager_LunBo_TeQuan setPageMargins(int leftMargin, int rightMargin) {
        // leftMargin becomes the gap between pages, and rightMargin is used as both the left and
        // the right margin of the pager. Both are given in dp and converted with dp2px.
        viewPager.setPageMargin(dp2px(leftMargin));
        // Replaces the pager's layout params entirely, so the pager becomes full width with
        // wrap-content height, whatever the layout file set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dp2px(rightMargin), 0, dp2px(rightMargin), 0);
        viewPager.setLayoutParams(params);
        return this;
    }

    /**
     * 设置指示器图片
     * 默认值为：
     * 选中态：R.drawable.icon_point_pre
     * 未选中态：R.drawable.icon_point
     *
     * @param selectedRes 选中态
     * @param normalRes   未选中态
     */
    public BannerViewPager_LunBo_TeQuan setIndicatorResources(int selectedRes, int normalRes) {
        indicatorsEnabled = true;
        selectedIndicatorRes = selectedRes;
        indicatorRes = normalRes;
        // Dots are reused only when they were built and are still children of the current
        // container. After setData inflates a new layout, the old dots fail this check and a new
        // set is created.
        if (indicators != null && indicators.length > 0 && indicators[0].getParent() == indicatorContainer) {
            setImageBackground(currentIndex);
            return this;
        }
        //indicatorsEnabled就是指示器出现了，count就是元素的数量
        indicators = new ImageView[count];
        //将各个页面对应的点准备
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            //当前索引对应的点显示选中态
            if (i == currentIndex) {
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                imageView.setImageResource(indicatorRes);
            }
            indicators[i] = imageView;
            // When dots already exist in the container, only their images are updated above.
            // Otherwise count new dots are appended here and kept in indicators.
            indicatorContainer.addView(indicators[i]);
        }
        return this;
    }

    public BannerViewPager_LunBo_TeQuan setIndicatorPadding(int padding_bottom) {
        indicatorContainer.setPadding(0, 0, 0, dp2px(padding_bottom));
        return this;
    }

    /**
     * 起到当前滚动item位置的作用，索引
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /**
     * 解决点击事件冲突，不能滑动和可以滑动
     */
    public void setNoScroll(boolean noScroll) {
        viewPager.setNoScroll(noScroll);
    }

    /**
     * 设置指示器的间距和尺寸
     *
     * @param spac 指示器之间的间距
     * @param size 指示器在手机上显示的尺寸
     */
    public BannerViewPager_LunBo_TeQuan setIndicatorSizeAndSpacing(int spac, int size) {
        indicatorsEnabled = true;
        // Always builds a new array of count dots, each size dp square with half the spacing on
        // each side (spac 8 gives 4 dp margins). Dots already in the container are not removed.
        indicators = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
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
     * 开启自动轮播
     *
     * @param intervalSeconds 轮播间隔（秒）
     */
    public BannerViewPager_LunBo_TeQuan startAutoPlay(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
        if (handler == null) {
            //获取handler对象
            handler = new Handler();
        }
        // The same task is reused, and its start does nothing while it is running, so repeated
        // calls do not queue extra posts.
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        }
        //让自动滑动的管理类运行起来
        autoScrollTask.start();
        return this;
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        // Does nothing before startAutoPlay has created the task.
        if (autoScrollTask != null) {
            autoScrollTask.stop();
        }
    }

    /**
     * 获取代码里定义的dp值，在代码里定义了图片大小的dp值需要用这个方法转成px
     * 就是在代码里设置控件的宽啊高啊不是直接设置数字的，需要单位转化
     */
    public int dp2px(float dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: at density 2.75, 5 dp gives
        // 13.75 + 0.5 = 14.25, so 14 px.
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * 返回整体的布局的资源
     */
    public BannerViewPager_LunBo_TeQuan addBannerView() {
        // rootView is only set by setData, so this must come after it.
        addView(rootView);
        return this;
    }

    /**
     * 轮播的时候用到数据的话要setData,不用数据的话不需要set
     */
    public BannerViewPager_LunBo_TeQuan setData(List<VIP_ShuoMing> list) {
        checkItems(list);
        // Only the first list is kept. Later calls still rebuild the layout and adapter, but with
        // the original items and dot count.
        if (this.items == null) {
            this.items = list;
            //指示点最多9个
            if (list.size() > 9) {
                count = 9;
            } else {
                count = list.size();
            }
        }
        // Inflates a new layout on every call and replaces the pager and container fields. A view
        // added earlier by addBannerView keeps the old ones.
        rootView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout_buyvip, null);
        viewPager = rootView.findViewById(R.id.viewPager);
        indicatorContainer = rootView.findViewById(R.id.lineIndicator);
        //根据起始页位置计算当前角标
        currentIndex = startIndex % items.size();

        adapter = new VipPagerAdapter(this.items, context);
        adapter.setOnItemClickListener(new VipPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (positionListener != null) {
                    // Click positions are raw pager positions, so they are reduced to the item
                    // index: 2004 with 3 items reports 2.
                    positionListener.onPositionSelected(position % items.size());
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
        // The limit comes from the list passed in, which on a repeat call may differ from the
        // items that were kept.
        viewPager.setOffscreenPageLimit(list.size());
        // Registered after setCurrentItem(startIndex), so onPageSelected does not fire for the
        // start page; currentIndex was computed directly above instead.
        viewPager.addOnPageChangeListener(this);

        return this;
    }

    /**
     * Runnable that reposts itself on the handler. The running flag makes start and stop
     * idempotent, so they never leave two posts queued.
     */
    private class AutoScrollTask implements Runnable {
        boolean running = false;

        //开启handler
        public void start() {
            if (!running) {
                running = true;
                // Clears any pending post first, so starting never queues the task twice.
                handler.removeCallbacks(this);
                handler.postDelayed(this, intervalSeconds * 1000);
            }
        }

        //停止handler
        public void stop() {
            if (running) {
                // After stop, a touch release still posts the task. It then reposts once, one
                // interval later, without moving the pager, and does nothing on that next run.
                handler.removeCallbacks(this);
                running = false;
            }
        }

        /**
         * 轮播的核心部分
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void run() {
            //只有resumePending为false的时候才能设置当前的项，想象正常的轮播逻辑
                if (running && !resumePending) {

                    // Advances by exactly one raw position. The dot index is derived from it
                    // modulo the item count.
                    int currentItem = viewPager.getCurrentItem() + 1;
                    // With startIndex 2000 and 3 items, the first advance goes to 2001, which is
                    // dot 1.
                    viewPager.setCurrentItem(currentItem);
                    currentIndex = currentItem % items.size();
                    setImageBackground(currentIndex);
                    handler.postDelayed(this, intervalSeconds * 1000);
                }
                //resumePending为true的时候，不翻页，只重新延时启动轮播
                if (resumePending) {
                    handler.postDelayed(this, intervalSeconds * 1000);
                    resumePending = false;
                }

            // The listener is set again on every run. It never changes running, so auto play
            // continues after a press once the finger lifts.
            viewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //按下或移动时暂停轮播，抬起时恢复
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            //停止轮播
                            handler.removeCallbacks(autoScrollTask);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP://在手机上，就是在手指离开了屏幕的时候
                            resumePending = true;//true（控制了轮播暂停）
                            handler.post(autoScrollTask);//立即执行任务，由任务重新延时续播
                            break;
                    }
                    // Returning false lets the pager still receive the touch, so the page can be
                    // swiped.
                    return false;
                }
            });
        }
    }

    /**
     * Receives the item index of a clicked page, already reduced modulo the item count.
     */
    public interface OnPositionSelectedListener {

        /**
         * 点击选中的position，防止轮播位置的错乱
         */
        void onPositionSelected(int position);
    }
}

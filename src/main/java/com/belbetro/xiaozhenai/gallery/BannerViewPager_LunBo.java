/*
 * A RelativeLayout hosting a NoScrollViewPager that cycles through a list of images on a timer.
 * Callers chain initBanner (which validates the list, inflates the layout and builds the
 * BannerPagerAdapter), then attachView to add that layout, then startAutoPlay. The Activity taken
 * by the two-argument constructor is used for inflation. AutoPlayTask reposts itself on a shared
 * Handler and moves one page per interval. The touch listener it installs pauses the cycle while a
 * finger is down and resumes it afterward. Positions handed to the page and play listeners are
 * reduced modulo the image count.
 */
package com.belbetro.xiaozhenai.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.List;
import java.util.Objects;

public class BannerViewPager_LunBo extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private List<Image> images;
    private NoScrollViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    // set after a touch ends so the next run skips one page advance
    private boolean skipNext = false;
    private Handler handler = null;
    private AutoPlayTask autoPlayTask = null;
    /**
     * This value is multiplied by 1000 when posting. startAutoPlay overwrites it before any post,
     * so setpager's startAutoPlay(5) gives a 5000 ms delay.
     */
    private int intervalSeconds = 5000;
    private View rootView;
    private Activity activity;
    private BannerViewPager_LunBo.ItemPlayListener playListener;

    public BannerViewPager_LunBo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
    }

    public BannerViewPager_LunBo(Context context) {
        super(context);
    }

    public BannerViewPager_LunBo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null list throws NullPointerException with the given message, and an empty list throws
     * ArithmeticException. Every later modulo by images.size() therefore has a non-zero divisor.
     */
    private void checkImages(List<Image> images){
        Objects.requireNonNull(images,"The array is null at initBanner function");
        if (images.size()==0)
            throw new ArithmeticException("Your array size is 0");
    }

    public BannerViewPager_LunBo setPlayListener(BannerViewPager_LunBo.ItemPlayListener playListener) {
        this.playListener = playListener;
        return this;
    }




    public BannerViewPager_LunBo startAutoPlay(int seconds) {
        this.intervalSeconds = seconds;
        // The handler and task are created lazily and reused, so repeat calls only restart the
        // existing task. start does nothing while the task is already running.
        if (handler == null) handler = new Handler();
        if (autoPlayTask == null) autoPlayTask = new AutoPlayTask();
        autoPlayTask.start();
        return this;
    }

    /**
     * Adds the view inflated in initBanner, so initBanner must be called first.
     */
    public BannerViewPager_LunBo attachView() {
        this.addView(rootView);
        return this;
    }

    public BannerViewPager_LunBo initBanner(List<Image> leftLabelImages) {
        checkImages(leftLabelImages);
        this.images = leftLabelImages;
        rootView = LayoutInflater.from(activity).inflate(R.layout.banner_view_layout_self, null);
        viewPager = rootView.findViewById(R.id.viewPager);
        pagerAdapter = new BannerPagerAdapter(images, activity);
         pagerAdapter.setOnItemPlayListener(new BannerPagerAdapter.PlayListener() {
             @Override
             public void onPlay(int position, boolean isPlay) {
                 if (playListener != null) {
                     // Reduces the adapter position to an image index; for example, position 7
                     // with 3 images gives 1.
                     playListener.onPlay(position % images.size(), isPlay);
                 }
             }
         });
        viewPager.setNoScroll(true);

        viewPager.setAdapter(pagerAdapter);
        IntentUtils.disableOverScroll(viewPager);
        // Keeps a page for every image alive off screen.
        viewPager.setOffscreenPageLimit(leftLabelImages.size());
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    public BannerViewPager_LunBo setPageSelectListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The listener from setPageSelectListener receives the position modulo the image count,
        // using the same mapping as the play listener.
        pageListener.onSelected(position % images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void stopAutoPlay(){
        if (autoPlayTask!=null)
            autoPlayTask.stop();
    }

    public void lockScroll(){
        viewPager.setNoScroll(true);
    }

    /**
     * Ignores indices that are not below the image count. Otherwise it drops the old handler and
     * task, jumps to the page and starts a new cycle with a 5-second interval (5 * 1000 ms).
     */
    public void setpager(int pager){
        if (images!=null&&images.size()>pager){
            stopAutoPlay();
            if (handler!=null){
                handler.removeCallbacks(autoPlayTask);
                handler=null;
            }
            autoPlayTask = null;
            viewPager.setCurrentItem(pager);
            startAutoPlay(5);
        }
    }

    private class AutoPlayTask implements Runnable{
        boolean running = false;
        public AutoPlayTask(){
        }
        /**
         * The running flag prevents double scheduling. removeCallbacks clears any pending post
         * before the first delayed run.
         */
        public void start(){
            if (!running){
                running = true;
                handler.removeCallbacks(this);
                handler.postDelayed(this,intervalSeconds*1000);
            }
        }
        public void stop(){
            if (running){
                handler.removeCallbacks(this);
                running = false;
            }
        }
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void run() {
            // On a normal tick, advance one page and wrap; for example, with 3 images on page 2, 3
            // % 3 = 0 returns to the first image. Then schedule the next tick.
            if (running&&!skipNext){
                int next = viewPager.getCurrentItem()+1;
                viewPager.setCurrentItem(next % images.size());

                handler.postDelayed(this,intervalSeconds*1000);

            }
            // After a touch, this run only reschedules a full interval without moving the page,
            // then clears the flag. The page the user left therefore stays shown for one more
            // interval.
            if (skipNext) {
                handler.postDelayed(this,intervalSeconds*1000);
                skipNext = false;
            }
            // The touch listener is set again on every run, replacing the previous one.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Removing pending posts pauses the cycle while the finger is down or
                            // moving.
                            handler.removeCallbacks(autoPlayTask);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Posting runs the task at once. The task sees skipNext and waits a
                            // full interval before advancing.
                            skipNext = true;
                            handler.post(autoPlayTask);
                            break;
                    }
                    // Returning false leaves the event for the pager to handle as well.
                    return false;
                }
            });

        }
    }
    BannerViewPager_LunBo.PageSelectListener pageListener;

    public interface PageSelectListener{
        void onSelected(int position);
    }

    public interface ItemPlayListener {
        /**
         * @param position position of the image play
         * @param isPlay   true is to play ,false is to pause.
         */
        void onPlay(int position, boolean isPlay);
    }
}

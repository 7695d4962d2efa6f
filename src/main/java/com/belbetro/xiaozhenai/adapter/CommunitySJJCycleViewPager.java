/*
 * Builds a carousel: setData takes prepared image views and their infos, makes one dot per real
 * image, wires the clicks and installs a pager over the views. A page listener moves the dot and,
 * in cycle mode, jumps from a padding page to the real page it copies. While wheel mode is on, a
 * handler message moves one page and re-posts itself every time milliseconds. setData and
 * setIndicatorCenter use views from onCreateView, so they must come after it, and setCycle must
 * come before setData.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.CycleViewPagerHandler;
import com.belbetro.xiaozhenai.entity.FindImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区页顶部轮播图 (布局里的 fragment). 循环时 views 首尾各多一张 (末张在前, 首张在后),
 * 滑到这两张时跳回对应的真实页; 圆点指示当前页; 轮播时每隔 time 毫秒翻到下一页.
 * 点击回调的 position 在循环时从 1 起 (即 views 中的下标).
 */
public class CommunitySJJCycleViewPager extends Fragment {

    /** 轮播图点击 */
    public interface ImageCycleViewListener {
        void onImageClick(FindImage info, int position, View imageView);
    }

    /**
     * Message code for the auto-advance step; removeMessages uses the same code to cancel any
     * pending step.
     */
    private static final int WHEEL = 100;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * A private copy filled by setData, so later changes to the caller's list do not reach the
     * pager.
     */
    private final List<ImageView> views = new ArrayList<ImageView>();
    private List<FindImage> infos = new ArrayList<FindImage>();
    private ImageView[] indicators = new ImageView[0];
    private ImageCycleViewListener listener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    /**
     * Pager position that includes the padding pages; the dots and the auto-advance both start
     * from it.
     */
    private int currentPosition = 0;
    private CycleViewPagerHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_community_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        handler = new CycleViewPagerHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                // With one view or none there is nothing to advance to, so the message is not
                // re-sent and the chain stops.
                if (msg.what == WHEEL && isWheel && views.size() > 1) {
                    // Moves one page forward and wraps to 0 at the end. With 5 views, position 3
                    // goes to 4 and position 4 goes to 0. In cycle mode, landing on 4 then
                    // triggers the jump to 1.
                    viewPager.setCurrentItem(currentPosition + 1 < views.size() ? currentPosition + 1 : 0, true);
                    // The only place the chain continues: each step schedules the next.
                    sendEmptyMessageDelayed(WHEEL, time);
                }
            }
        };
        // 所在页面的视图拆掉时 (如切换页签), 停止轮播并把自己从界面移走, 下次建视图时再由布局加入
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops the pending step so the handler does not move a pager that is no longer on
                // screen.
                handler.removeMessages(WHEEL);
                // Removal runs only while attached and while the activity is alive.
                // commitAllowingStateLoss is used because a detach can happen after state has been
                // saved, when a plain commit would throw.
                if (isAdded() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    getFragmentManager().beginTransaction().remove(CommunitySJJCycleViewPager.this).commitAllowingStateLoss();
                }
            }
        });
        return view;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /** 放入图片视图 (循环时首尾已各多一张) 与对应的轮播信息, 显示第一张真实图 */
    public void setData(List<ImageView> views, List<FindImage> list, ImageCycleViewListener listener) {
        this.views.clear();
        this.views.addAll(views);
        this.infos = list;
        this.listener = listener;
        // One dot per real image: in cycle mode 5 views give 3 dots. Math.max keeps the array size
        // from going negative when fewer than 2 views are passed.
        int count = isCycle ? views.size() - 2 : views.size();
        indicatorLayout.removeAllViews();
        indicators = new ImageView[Math.max(count, 0)];
        for (int i = 0; i < indicators.length; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dot margins are raw pixels.
            lp.setMargins(6, 0, 6, 0);
            dot.setLayoutParams(lp);
            indicatorLayout.addView(dot);
            indicators[i] = dot;
        }
        for (int i = 0; i < this.views.size(); i++) {
            final int position = i;
            this.views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommunitySJJCycleViewPager.this.listener == null) {
                        return;
                    }
                    // Turns a view index into an info index and wraps it. In cycle mode with 3
                    // infos, view 0 gives -1, so the last info is used, and view 4 gives 3, so
                    // info 0 is used.
                    int index = CommunitySJJCycleViewPager.this.isCycle ? position - 1 : position;
                    if (index < 0) {
                        index = infos.size() - 1;
                    } else if (index >= infos.size()) {
                        index = 0;
                    }
                    // The callback gets the view index as position, not the info index.
                    CommunitySJJCycleViewPager.this.listener.onImageClick(infos.get(index), position, v);
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CommunitySJJCycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CommunitySJJCycleViewPager.this.views.get(position);
                // A view still inside another parent would throw when added, so it is detached
                // first.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 停在首尾多出的那张时, 不动画地跳到它所代表的真实页
                if (state == ViewPager.SCROLL_STATE_IDLE && CommunitySJJCycleViewPager.this.isCycle
                        && CommunitySJJCycleViewPager.this.views.size() > 2) {
                    // With 5 views, last is 4: stopping on 0 jumps to 3, the real last image, and
                    // stopping on 4 jumps to 1, the real first. The jump is not animated, so it is
                    // not seen.
                    int last = CommunitySJJCycleViewPager.this.views.size() - 1;
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (currentPosition == last) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Cycle mode starts on index 1, the first real image, because index 0 is the padding copy
        // of the last.
        currentPosition = isCycle && this.views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        showIndicator();
    }

    private void showIndicator() {
        // The same mapping as for clicks, applied to the dots. In cycle mode with 3 dots, position
        // 0 lights the last dot and position 4 lights dot 0. With no dots, the loop does nothing.
        int index = isCycle ? currentPosition - 1 : currentPosition;
        if (index < 0) {
            index = indicators.length - 1;
        } else if (index >= indicators.length) {
            index = 0;
        }
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == index ? R.drawable.icon_point_pre : R.drawable.icon_point);
        }
    }

    /** 是否自动轮播 */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Any pending step is removed first, so calling this repeatedly never runs two chains at
        // once.
        handler.removeMessages(WHEEL);
        if (isWheel) {
            handler.sendEmptyMessageDelayed(WHEEL, time);
        }
    }

    /** 轮播间隔 (毫秒) */
    public void setTime(int time) {
        this.time = time;
        // Restarts the chain so the new interval applies to the very next step.
        setWheel(isWheel);
    }

    /** 圆点指示组居中 */
    public void setIndicatorCenter() {
        // The cast requires the indicator layout to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(lp);
    }

    @Override
    public void onDestroy() {
        // The handler is null if onCreateView never ran.
        if (handler != null) {
            handler.removeMessages(WHEEL);
        }
        super.onDestroy();
    }
}

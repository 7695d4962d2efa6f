/*
 * Shows one profile card in the home card stack and moves it with two Rebound springs, one for
 * each axis. fillData binds a Fujin record to the inflated views, and animTo seeds both springs
 * from the card's current left and top, then sets their targets. On each spring update the card is
 * offset to the new coordinate and the HomeCardSlidePanel is notified. shouldCapture and
 * onStartDragging let the panel hand the card over to a drag. setParentView must run before
 * fillData or any spring update, since both call parentView.
 */
package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.entity.Fujin;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;

@SuppressLint("NewApi")
public class HomeCardItemView extends FrameLayout {
    /**
     * Horizontal margin in pixels, recomputed by fillData only when a new head image is bound.
     */
    int cardMargin = 0;

    public LinearLayout ll_item;
    public ImageView iv_head;
    public ImageView play_vod;
    public ImageView iv_vip_dengji_img;
    public TextView tv_name;
    public TextView tv_degree;
    public TextView tv_location;
    public TextView tv_gender;
    public TextView iv_zhiding;
    //兴趣
    public LinearLayout xingqu_layout;
    public TextView xingqu1;
    public TextView xingqu2;
    public TextView xingqu3;
    /**
     * Both springs share one config and one SpringSystem. Their values are absolute left and top
     * coordinates in the parent, not offsets.
     */
    private Spring springX;
    private Spring springY;
    /**
     * Its left padding, top and top padding set the touch region in shouldCapture.
     */
    private View topLayout;
    private View bottomLayout;
    /**
     * Gets a callback on every spring frame. It must be set through setParentView first.
     */
    private HomeCardSlidePanel parentView;

    public HomeCardItemView(Context context) {
        this(context, null);
    }

    public HomeCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout with this view as the root, so the findViewById calls below search
        // the card's own children.
        inflate(context, R.layout.card_home_item, this);
        //初始化控件
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        play_vod = (ImageView) findViewById(R.id.play_vod);
        iv_vip_dengji_img = (ImageView) findViewById(R.id.iv_vip_dengji_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_degree = (TextView) findViewById(R.id.tv_degree);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        iv_zhiding = (TextView) findViewById(R.id.iv_zhiding);
        topLayout = findViewById(R.id.ll_head);
        bottomLayout = findViewById(R.id.card_bottom_layout_home);
        xingqu_layout = (LinearLayout) findViewById(R.id.xingqu_layout);
        xingqu1 = (TextView) findViewById(R.id.xingqu_1);
        xingqu2 = (TextView) findViewById(R.id.xingqu_2);
        xingqu3 = (TextView) findViewById(R.id.xingqu_3);
        //设置初始弹簧
        initSpring();
    }

    private void initSpring() {
        // Bounciness 15 and speed 20 give a visible overshoot before the card settles on its
        // target.
        SpringConfig springConfig = SpringConfig.fromBouncinessAndSpeed(15, 20);
        final SpringSystem mSpringSystem = SpringSystem.create();
        springX = mSpringSystem.createSpring().setSpringConfig(springConfig);
        springY = mSpringSystem.createSpring().setSpringConfig(springConfig);
        // Each frame truncates the spring value to an int pixel, moves the card there and lets the
        // panel react, for example to rescale the cards behind it.
        springX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int xPos = (int) spring.getCurrentValue();
                setScreenX(xPos);
                parentView.onViewPosChanged(HomeCardItemView.this);
            }
        });
        springY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int yPos = (int) spring.getCurrentValue();
                setScreenY(yPos);
                parentView.onViewPosChanged(HomeCardItemView.this);
            }
        });
    }

    /**
     * Binds the profile, loading images by joining the host prefix with the relative paths from
     * the record. The margin, the squaring listener and the head load run only when the head URL
     * changed.
     */
    public void fillData(final Fujin resources, Context context) {
        String url = "https://www.host.example" + resources.getDefault_img();
        // The tag holds the last loaded head URL, so rebinding the same profile skips the margin
        // work and the image reload.
        if (!url.equals(iv_head.getTag())) {
            // The panel's screen height decides the margin. For example, 1920 or more gives 10dp,
            // 1280 gives 20dp, and 960 or less gives 10dp.
            int width = parentView.getsrceenHeight();
            Logger.i("width", "width2=" + width);
            if (width >= 1920) {
                cardMargin = DensityUtil.dip2px(context, 10);
            } else if (width < 1920 && width > 960) {
                cardMargin = DensityUtil.dip2px(context, 20);
            } else {
                cardMargin = DensityUtil.dip2px(context, 10);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(cardMargin, 0, cardMargin, 0);
            ll_item.setLayoutParams(lp);
            //头像
            ViewTreeObserver vto2 = iv_head.getViewTreeObserver();
            // Waits for the first layout pass so the head's real width is known, then sets its
            // height to that width to make it square.
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the resize runs only once, not on every later layout.
                    iv_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int w = iv_head.getWidth();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
                    iv_head.setLayoutParams(lp);
                }
            });
            ImageLoader.getInstance().displayImage(url, iv_head, MyApplication.getInstance().options);
            iv_head.setTag("https://www.host.example" + resources.getDefault_img());
        }
        // A VIP path containing "0." hides the badge. Null, empty or any other value shows it and
        // loads the path after the host prefix.
        if (resources.getViptou() != null && !resources.getViptou().equals("") && resources.getViptou().contains("0.")) {
            iv_vip_dengji_img.setVisibility(View.GONE);
        } else {
            iv_vip_dengji_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("https://www.host.example" + resources.getViptou(), iv_vip_dengji_img, MyApplication.getInstance().options);
        }
        // Any value other than "男" takes the female branch. The gender and degree backgrounds swap
        // between the two shapes.
        if (resources.getSex().equals("男")) {
            tv_gender.setText("男 " + TextUtils.setStringArgument(resources.getAge()) + "岁");
            tv_gender.setBackgroundResource(R.drawable.shape_biankuang_lan);
            tv_degree.setBackgroundResource(R.drawable.shape_biankuang_nv);
        } else {
            tv_gender.setText("女 " + TextUtils.setStringArgument(resources.getAge()) + "岁");
            tv_gender.setBackgroundResource(R.drawable.shape_biankuang_nv);
            tv_degree.setBackgroundResource(R.drawable.shape_biankuang_lan);
        }
        //兴趣
        String interest = resources.getInterest();
        if (interest != null && !interest.equals("")) {
            String[] in = interest.split(",");
            // The three interest labels are filled only when the string splits into exactly three
            // parts. Any other count leaves their text unchanged, but the row is still shown.
            if (in.length == 3) {
                xingqu1.setText(in[0]);
                xingqu2.setText(in[1]);
                xingqu3.setText(in[2]);
            }
            xingqu_layout.setVisibility(View.VISIBLE);
        } else {
            xingqu_layout.setVisibility(View.GONE);
        }
        String card_car = resources.getCard_car();
        // Only the exact value "1" shows the play icon. Null or anything else hides it.
        if (card_car != null && card_car.equals("1")) {
            play_vod.setVisibility(View.VISIBLE);
        } else {
            play_vod.setVisibility(View.GONE);
        }
        String zhiding = resources.getIs_zhiding();
        if (zhiding != null && zhiding.equals("1")) {
            iv_zhiding.setVisibility(View.VISIBLE);
        } else {
            iv_zhiding.setVisibility(View.GONE);
        }
        tv_name.setText(TextUtils.setStringArgument(resources.getNack_name()));
        String isvip = resources.getIs_vip();//用户类型
        if (isvip != null && isvip.equals("1")) {
            tv_name.setTextColor(Color.parseColor("#ff0000"));
        } else {
            tv_name.setTextColor(Color.parseColor("#333333"));
        }
        String degree = resources.getDegree();
        // A degree code of "0" or an empty one clears the label. Other codes are looked up in the
        // "degree" table read from the local database.
        if (!Common.empty(degree) && !degree.equals("0")) {
            tv_degree.setText(HelperUtil.MapValue(HelperUtil.getDataFromDB(new ResourceDaoImpl(context), "degree"), degree));
        } else {
            tv_degree.setText("");
        }
        double distance = 0.0;
        try {
            // The raw distance is taken as metres, so "2500" shows as 2.5 before formatting. If
            // parsing throws, the distance stays 0.0.
            distance = Double.parseDouble(resources.getDistance()) / 1000;
        } catch (Exception e) {
            // unparsable distance is shown as 0
        }
        tv_location.setText(HelperUtil.getOneDecimal(distance) + "Km");
    }

    /**
     * Resets both springs to the card's present position first, so the motion starts from where
     * the card sits now.
     */
    public void animTo(int xPos, int yPos) {
        setCurrentSpringPos(getLeft(), getTop());
        springX.setEndValue(xPos);
        springY.setEndValue(yPos);
    }

    private void setCurrentSpringPos(int xPos, int yPos) {
        springX.setCurrentValue(xPos);
        springY.setCurrentValue(yPos);
    }

    /**
     * Converts an absolute left coordinate into a relative offset. For example, a left of 40 and a
     * target of 100 offsets the card by 60.
     */
    public void setScreenX(int screenX) {
        offsetLeftAndRight(screenX - getLeft());
    }

    public void setScreenY(int screenY) {
        offsetTopAndBottom(screenY - getTop());
    }

    public void setParentView(HomeCardSlidePanel parentView) {
        this.parentView = parentView;
    }

    /**
     * Stops both springs where they are, so an ongoing animation does not keep moving the card
     * while the user drags it.
     */
    public void onStartDragging() {
        springX.setAtRest();
        springY.setAtRest();
    }

    /**
     * True only when the point lies strictly inside the card, from the head area's padded top down
     * to the card bottom less its padding. Points on an edge are rejected.
     */
    public boolean shouldCapture(int x, int y) {
        int top = getTop();
        int captureLeft = getLeft() + topLayout.getPaddingLeft();
        int captureTop = top + topLayout.getTop() + topLayout.getPaddingTop();
        int captureRight = getRight();
        int captureBottom = getBottom() - getPaddingBottom();
        return x > captureLeft && x < captureRight && y > captureTop && y < captureBottom;
    }
}

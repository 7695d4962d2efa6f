/*
 * Runs the drift-bottle page: a badge with the picked-bottle count, a rose count, and eight
 * bubbles showing the head images of listed bottles. Clicking salvage requests a bottle, plays the
 * animation set built in onViewCreated, and after a short delay opens the bottle detail screen
 * with the parsed bottle. The "my bottles" click fetches page 1 and passes the raw JSON to the
 * list screen. The index is loaded once, on the first lazyLoad. The badge can be set by the index
 * response, by a count event, and cleared by the my-bottles click.
 */
package com.belbetro.xiaozhenai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_Fang_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_Lao_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_MyActivity;
import com.belbetro.xiaozhenai.entity.Bottle_Main;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.utils.LoadingUtils;
import com.belbetro.xiaozhenai.view.QiPaoView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 漂流瓶
 */
@ContentView(R.layout.activity_piaoliuping)
public class Home_Fragment_Bottle extends BaseFragment {

    @ViewInject(R.id.ll_title) LinearLayout llTitle;
    @ViewInject(R.id.tv_num) TextView tvNum;
    @ViewInject(R.id.tv_meigui) TextView tvMeigui;

    @ViewInject(R.id.qipiao) QiPaoView qiPaoView;
    @ViewInject(R.id.iv_beijing) ImageView ivBeijing;
    @ViewInject(R.id.iv_shouzhi) ImageView ivShouzhi;
    @ViewInject(R.id.iv_donghua) View ivDonghua;
    @ViewInject(R.id.iv_pingzi) View ivPingzi;
    /**
     * Built once in onViewCreated and reset before each salvage, so every salvage replays it from
     * the start.
     */
    AnimationSet animationSet;


    /**
     * Updates the badge from a count event: 0 hides it, and a count above 99 shows "99+" (150
     * becomes "99+", 7 stays "7").
     */
    @Subscriber(tag = "TAG_XIANSHI_HEADER_NUMBER")
    private void onBottleNumber(final Count count) {
        if (count.getBottleCount() == 0) {
            tvNum.setVisibility(View.GONE);
        }else{
            tvNum.setVisibility(View.VISIBLE);
            if (count.getBottleCount() > 99)
                tvNum.setText("99+");
            else
                tvNum.setText(count.getBottleCount() + "");
        }
    }

    //  捡瓶子
    @Event(R.id.ll_salvage)
    private void onSalvageClick(View v) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        new HttpRequest(activity, "https://api.example/salvage", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(final Message message) {
                final Bundle data = message.getData();
                // Code 0 plays the salvage sequence, and 10006 goes to the prompt or the throw
                // screen; any other code does nothing.
                switch (message.what) {
                    case 0:
                        ivDonghua.setVisibility(View.VISIBLE);

                        // Resetting first lets the set start again after a previous salvage left
                        // it filled at its end state.
                        animationSet.reset();
                        ivDonghua.startAnimation(animationSet);

                        // The bottle appears 1800 ms after the animation starts, and the detail
                        // screen opens 200 ms after that, about 2 seconds after the response.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivPingzi.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String string = data.getString("data");
                                        // The response data is parsed only when the detail screen
                                        // is about to open, from the bundle captured when the
                                        // response arrived.
                                        Bottle_Main bottle_main = new Gson().fromJson(string, new TypeToken<Bottle_Main>(){}.getType());

                                        Intent intent = new Intent(activity, PiaoLiuPin_Lao_Activity.class);
                                        intent.putExtra("bottle_main", bottle_main);

                                        // The animation and both overlay views are cleared before
                                        // the new screen starts, so the page is back at rest when
                                        // the user returns.
                                        animationSet.reset();
                                        ivDonghua.clearAnimation();
                                        ivDonghua.setVisibility(View.GONE);

                                        ivPingzi.setVisibility(View.GONE);

                                        activity.startActivity(intent);
                                        // Passing 0 for both arguments turns off the transition
                                        // animation, so the detail screen replaces the bottle
                                        // image at once.
                                        activity.overridePendingTransition(0, 0);
                                    }
                                }, 200);
                            }
                        }, 1800);
                        break;

                    case 10006:
                        String request = data.getString("request");
                        // Only a request value of exactly "0" shows the prompt; a null or any
                        // other value opens the throw screen.
                        if (request != null && request.equals("0")) {
                            UserUtils.showPrompt(activity);
                        }else{
                            openActivity(PiaoLiuPin_Fang_Activity.class);
                        }
                        break;
                }
            }
        });
    }

    //  我的瓶子
    @Event(R.id.tv_my)
    private void onMyBottleClick(View v) {
        // The badge is cleared as soon as the button is tapped, before the request returns and
        // whatever its result.
        tvNum.setText("");
        tvNum.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.add("page", "1");
        new HttpRequest(activity, "https://api.example/myBottle", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                Bundle data = message.getData();
                if (message.what == 0) {
                    String string = data.getString("data");

                    // The page-1 JSON is passed unparsed under "data", so the opened screen parses
                    // it itself.
                    Bundle bundle = new Bundle();
                    bundle.putString("data", string);
                    openActivityWithBundle(PiaoLiuPin_MyActivity.class, bundle);
                }
            }
        });
    }


    @Event(R.id.ll_fang)
    private void onFangClick(View v) {
        openActivity(PiaoLiuPin_Fang_Activity.class);
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The flag makes only the first lazyLoad call fetch the index, however often lazyLoad runs
        // later.
        if (isFirstLoad) {
            isFirstLoad = false;
            loadBottleIndex();
        }
    }
    boolean isFirstLoad = true;

    public void loadBottleIndex() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        new HttpRequest(activity, "https://api.example/BottleIndex", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                if (message.what == 0) {
                    Bundle data = message.getData();
                    String string = data.getString("data");
                    String pickedCount = data.getString("params");  //  我捡到的瓶子总数量
                    String rose = data.getString("rose");  //  玫瑰数量

                    // A null, empty or "0" count hides the badge. Any count of three or more
                    // characters shows "99+"; for example, "100" becomes "99+" and "42" stays
                    // "42".
                    if (pickedCount != null && !pickedCount.equals("") && !pickedCount.equals("0")) {
                        tvNum.setVisibility(View.VISIBLE);
                        if (pickedCount.length() > 2)
                            tvNum.setText("99+");
                        else
                            tvNum.setText(pickedCount);
                    }else{
                        tvNum.setVisibility(View.GONE);
                    }

                    LogUtils.info("BottleIndex", "data=" + string);
                    final ArrayList<Bottle_Main> bottles = new Gson().fromJson(string, new TypeToken<List<Bottle_Main>>(){}.getType());

                    // Old bubbles are removed first so that each index response leaves exactly
                    // eight.
                    qiPaoView.removeAllViews();
                    // The bubbles are added in a runnable posted with a 1 ms delay, so they are
                    // built on a later message rather than inside the response callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Eight bubbles are always added. Only those with a matching bottle
                            // show a head image; with 3 bottles, bubbles 0 to 2 show heads and 3
                            // to 7 hide theirs.
                            for (int i = 0; i < 8; i++) {
                                View qipao = View.inflate(activity, R.layout.piaoliuping_qipao_item, null);
                                ImageView ivHead = qipao.findViewById(R.id.dasdasdas);

                                if (bottles.size() > i) {
                                    ivHead.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().loadImage(activity, bottles.get(i).getHead_img(), ivHead);
                                } else
                                    ivHead.setVisibility(View.GONE);

                                // The rose text is set from the response's rose value, with "1" as
                                // the last argument.
                                IntentUtils.setRoseText(activity, rose, tvMeigui, 1 + "");

                                // w and h size the square bubble, and iw and ih size its head
                                // image. Bubbles 5 to 7 leave iw and ih at 0, giving the head zero
                                // size. Bubble 0, for example, is 125 dp with a 50 dp head.
                                int w=0, h=0, iw=0, ih=0;
                                switch (i) {
                                    case 0:
                                        w = dp2px(125);
                                        h = w;
                                        iw = dp2px(50);
                                        ih = iw;
                                        break;
                                    case 1:
                                        w = dp2px(75);
                                        h = w;
                                        iw = dp2px(30);
                                        ih = iw;
                                        break;

                                    case 2:
                                    case 3:
                                        w = dp2px(68);
                                        h = w;
                                        iw = dp2px(30);
                                        ih = iw;
                                        break;

                                    case 4:
                                        w = dp2px(42);
                                        h = w;
                                        iw = dp2px(20);
                                        ih = iw;
                                        break;

                                    case 5:
                                        w = dp2px(32);
                                        h = w;
                                        break;
                                    case 6:
                                    case 7:
                                        w = dp2px(30);
                                        h = w;
                                        break;
                                }
                                // The bubble's size is applied before it is added, so the bubble
                                // view receives it as set.
                                qipao.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                                ivHead.setLayoutParams(new LinearLayout.LayoutParams(iw, ih));
                                qiPaoView.addView(qipao);
                            }
                        }
                    }, 1);
                }
            }
        });
    }



    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any loading indicator when the page pauses, so it does not stay on screen
        // while the page is away.
        LoadingUtils.dismiss();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * 测量titleView的宽高用getMeasure()方法或是getWidth(),都是为0的,那是因为在onCreate, onCreat,onResume
         * 中调用getWidth(),getHeight()时,此时控件为初始化完成,只有调用在getWindow().getDecorView()所得到的view具有measure对象。
         * 因此VIew cmtv = (View) findViewById(R.id.tv);> cmtv.getMeasuredWidth()是等于0的。我所采用的方法为getViewTreeObserver().addGlobalOnLayoutListener()，
         * 在结尾处理句柄，当控件被装载完成后，调用该控件的getMeasuredWidth 变可得到自己想要的结果。
         */
        llTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; otherwise every later layout
                // pass would add the status-bar height again.
                llTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //获取status_bar_height资源的ID
                int statusHeight = 0;
                // Looks up the platform's status bar height dimension by name. If none is found or
                // it is below 1, 60 px is used.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    //根据资源ID获取响应的尺寸值
                    statusHeight = getResources().getDimensionPixelSize(resourceId);
                }
                if (statusHeight < 1)
                    statusHeight = 60;

                ViewGroup.LayoutParams layoutParams = llTitle.getLayoutParams();
                // The title grows by the status-bar height, and its content is pushed below it by
                // equal top padding. A 48 px title with a 60 px status bar becomes 108 px with 60
                // px padding.
                layoutParams.height = llTitle.getHeight() + statusHeight;
                llTitle.setPadding(0, statusHeight, 0, 0);
            }
        });

        //  imageView的alpha动画
        AlphaAnimation alphaAnimation = new AlphaAnimation (1f ,0.3f);
        // Fades the background between full and 0.3 opacity every 1.5 s, reversing forever.
        alphaAnimation.setDuration(1500);
        alphaAnimation.setFillAfter( true );
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        ivBeijing.startAnimation(alphaAnimation);

        //  上下
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 20);
        // Moves the finger image 20 px down and back each second, forever.
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter( true );
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        ivShouzhi.startAnimation(translateAnimation);

        //  动画
        ivDonghua.setVisibility(View.GONE);
        // The set is built here but started only by salvage. Passing true makes its children share
        // the set's interpolator.
        animationSet = new AnimationSet(true);
        // Rocks between -5 and -20 degrees around a point 90% across and 10% down the view,
        // reversing on each of its 5 repeats.
        RotateAnimation rotateAnimation = new RotateAnimation(-5f, -20f,
                Animation.RELATIVE_TO_SELF, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.1f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(5);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setFillAfter(false);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);
        alpha.setRepeatCount(0);
        alpha.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);
        // The scale grows the view to 1.2 times its size around its centre while the alpha fades
        // it in from 0 to 1. The set's own 500 ms duration, set below, is pushed down to these
        // children.
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(rotateAnimation);
        //  设置动画总时间
        animationSet.setDuration(500);
        //  设置动画延迟时间
        animationSet.setStartOffset(0);
        //  设置动画执行完成后是否保留动画效果
        animationSet.setFillAfter(true);
        //  设置动画重复的次数
        animationSet.setRepeatCount(0);
    }


}

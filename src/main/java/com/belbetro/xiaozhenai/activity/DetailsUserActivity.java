/*
 * Shows one user's profile, loaded by rid from the server, and offers actions on it: like,
 * super-like with a gift, chat, video, revealing contact details, and the two entries of the top
 * popup. onCreate reads rid and calls getData, which parses the reply into userDetailsBean and
 * runs initData; initData fills the page through headImage, dataAboutMeipo, dataAboutRes and
 * dataAboutF. Click handlers and EventBus subscribers mostly post to an endpoint through MHandler
 * and then reload with getData(rid, false). The shared handler runs follow-ups such as opening
 * chat or revealing the contact. onScrollChanged fades the title bar in as the header image
 * scrolls away.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.entity.MeiPoBean;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.util.ChaoJiLiWuUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.LiWuUtils;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.Messagemanager;
import com.belbetro.xiaozhenai.util.ScreenUtils;
import com.belbetro.xiaozhenai.util.SystemUtil;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.CustomImageView;
import com.belbetro.xiaozhenai.view.MyScrollView;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//用户详情
@ContentView(R.layout.activity_user_details)
public class DetailsUserActivity extends BaseActivity implements View.OnClickListener, MyScrollView.ScrollViewListener {

    /**
     * Profile id. onCreate fills it from the "data" or "rid" extra, and every reload and the like
     * request use it. If it stays empty, no profile is requested.
     */
    String rid ="";
    /**
     * onCreate appends rid to this base exactly once.
     */
    String share_url="https://www.app-server.example/api.php/Global/resourcesShare/rid/";
    /**
     * True when the loaded profile's uid equals the logged-in user's uid. initData sets it, and it
     * switches the page between owner controls and visitor controls.
     */
    boolean ismy = false;
    @ViewInject(R.id.im_header)
    private ImageView im_header;
    @ViewInject(R.id.ll_myhandlearea)
    private LinearLayout ll_myhandlearea;
    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;
    @ViewInject(R.id.iv_chaoji)
    private ImageView iv_chaoji;
    @ViewInject(R.id.textView2)
    private TextView textView2;
    @ViewInject(R.id.ll_otherhandlearea)
    private LinearLayout ll_otherhandlearea;
    @ViewInject(R.id.bar_right_button)
    private ImageView bar_right_button;
    private PopupWindow mPopTop;
    /**
     * Guards the pre-draw listener so that height is captured on the first pre-draw only.
     */
    private boolean hasMeasured = false;
    /**
     * Measured height of bar_right_button. getbar_right_button uses it to push the popup below the
     * bar, and it stays 0 until the first pre-draw.
     */
    private int height = 0;
    @ViewInject(R.id.ib_back1)
    private ImageButton ib_back;
    @ViewInject(R.id.zaixian)
    private TextView zaixian;
    @ViewInject(R.id.titlevg)
    private LinearLayout titlevg;
    /**
     * Set to true by dataAboutMeipo when the viewed user's vipdengji is non-zero, and never reset
     * in this class. jumptochat copies it into the chat message as to_vip "1" or "0".
     */
    boolean isvip=false;
    @ViewInject(R.id.myscrollview)
    private MyScrollView myscrollview;
    @ViewInject(R.id.ll_user_hope_content)
    private LinearLayout ll_user_hope_content;
    @ViewInject(R.id.ll_user_hope)
    private LinearLayout ll_user_hope;
    @ViewInject(R.id.iv_head)
    private XCRoundRectImageView iv_head;
    @ViewInject(R.id.iv_vipdengji)
    private ImageView iv_vipdengji;
    @ViewInject(R.id.iv_yuehui)
    private ImageView iv_yuehui;
    @ViewInject(R.id.my_vod)
    private CustomImageView my_vod;
    @ViewInject(R.id.play)
    private RelativeLayout play;
    @ViewInject(R.id.have_vod)
    private LinearLayout have_vod;
    @ViewInject(R.id.ll_xianshilixian)
    private LinearLayout ll_xianshilixian;
    @ViewInject(R.id.ll_lixianfangshi)
    private LinearLayout ll_lixianfangshi;
    /**
     * What-code sent to handler to open the chat screen. handler also handles the literal codes
     * 100001, 100002 and 100003.
     */
    private final int Is_liaotian = 8200;
    private final int have_power = 8201;
    private final int no_power = 8208;
    /**
     * Parsed server reply. It is null until the first successful getData, and click handlers and
     * subscribers dereference it without a check, so they assume a load has finished.
     */
    private UserDetailsBean userDetailsBean;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_zhiye)
    private TextView tv_zhiye;
    @ViewInject(R.id.tv_recommendation)
    private TextView tv_recommendation;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.tv_height)
    private TextView tv_height;
    @ViewInject(R.id.tv_zodiac)
    private TextView tv_zodiac;
    @ViewInject(R.id.tv_stature)
    private TextView tv_stature;
    @ViewInject(R.id.tv_degree)
    private TextView tv_degree;
    @ViewInject(R.id.tv_marital_status)
    private TextView tv_marital_status;
    @ViewInject(R.id.tv_car)
    private TextView tv_car;
    @ViewInject(R.id.tv_house)
    private TextView tv_house;
    @ViewInject(R.id.tv_monthly_profit)
    private TextView tv_monthly_profit;
    @ViewInject(R.id.tv_constellation)
    private TextView tv_constellation;
    @ViewInject(R.id.tv_business_travel)
    private TextView tv_business_travel;
    @ViewInject(R.id.tv_lixianfangshi)
    private TextView tv_lixianfangshi;
    @ViewInject(R.id.tv_lianxifangshi)
    private TextView tv_lianxifangshi;
    @ViewInject(R.id.ll_user_life)
    private LinearLayout ll_user_life;
    @ViewInject(R.id.ll_user_life_content)
    private LinearLayout ll_user_life_content;
    @ViewInject(R.id.ll_user_require_content)
    private LinearLayout ll_user_require_content;
    @ViewInject(R.id.tv_f_sex)
    private TextView tv_f_sex;
    @ViewInject(R.id.tv_f_city)
    private TextView tv_f_city;
    @ViewInject(R.id.tv_f_age)
    private TextView tv_f_age;
    @ViewInject(R.id.tv_f_height)
    private TextView tv_f_height;
    @ViewInject(R.id.tv_f_stature)
    private TextView tv_f_stature;
    @ViewInject(R.id.tv_f_degree)
    private TextView tv_f_degree;
    @ViewInject(R.id.tv_f_marital_status)
    private TextView tv_f_marital_status;
    @ViewInject(R.id.tv_f_car)
    private TextView tv_f_car;
    @ViewInject(R.id.tv_f_house)
    private TextView tv_f_house;
    @ViewInject(R.id.tv_f_monthly_profit)
    private TextView tv_f_monthly_profit;
    @ViewInject(R.id.ll_user_property_content)
    private LinearLayout ll_user_property_content;
    @ViewInject(R.id.tv_shiming)
    private TextView tv_shiming;
    @ViewInject(R.id.tv_juli)
    private TextView tv_juli;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Loading dialog created in onCreate. The timer in initData dismisses it after a load, and
     * onDestroy dismisses it again inside a try.
     */
    private Dialog dialog;
    @ViewInject(R.id.id_gallery)
    private LinearLayout id_gallery;
    private ChatMessageImpl chatMessageDao;
    @ViewInject(R.id.tv_furlough)
    private TextView tv_furlough;
    /**
     * Copy of see_ok from the last load. When it is "1", the member-limit dialog is shown after a
     * load and again on the TAG_TUICHUXIANGQING event.
     */
    String seeok="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden because the layout supplies its own title bar, titlevg, which
        // onScrollChanged fades.
        getSupportActionBar().hide();
        chatMessageDao = new ChatMessageImpl(this);
        ib_back.setOnClickListener(this);
        myscrollview.setScrollViewListener(this);
        // Both extras are checked in turn, so when both are present the plain "rid" string wins
        // because it is read second.
        if (getIntent().hasExtra("data")) {
            rid = ((Resources) getIntent().getSerializableExtra("data")).getRid();
        }
        if (getIntent().hasExtra("rid")) {
            rid = getIntent().getStringExtra("rid");
        }
        // Gift lists are prepared before any click so that ll_chaoji can open the gift dialog at
        // once. ll_chaoji falls back to loading them when the list is still empty.
        LiWuUtils.initLiwu(1);
        ChaoJiLiWuUtils.initLiwu(this, 1);
        share_url=share_url+rid;
        dialog = DialogUtil.loadingDialog_new(this,null,false);
        // news=true is passed only on this first load. Reloads after actions pass false and so
        // omit the "news" parameter.
        if (rid!=null&&!rid.equals("")) {
            getData(rid, true);
        }
        ViewTreeObserver vto = bar_right_button.getViewTreeObserver();
        // The view has no size until layout, so its height is read on the first pre-draw. The
        // listener stays registered but does nothing after that, and returning true lets every
        // frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    height =bar_right_button.getMeasuredHeight();
                    hasMeasured = true;
                }
                return true;
            }
        });
        setMyPop();
        // nextInt(3) yields 0, 1 or 2. 0 and 1 pick the first two header images, and default
        // covers 2.
        Random random = new Random();
        int next = random.nextInt(3);
        switch (next) {
            case 0:
                im_header.setImageResource(R.mipmap.xiangqingtu1);
                break;
            case 1:
                im_header.setImageResource(R.mipmap.xiangqingtu2);
                break;
            default:
                im_header.setImageResource(R.mipmap.xiangqingtu3);
                break;
        }

        set_swip_back();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is not attached can throw, so the failure is only printed and
        // super.onDestroy still runs.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            System.out.println("myDialog取消，失败！");
        }
        super.onDestroy();
    }

    /**
     * Builds the top popup once in onCreate; getbar_right_button shows it later.
     */
    private void setMyPop() {
        mPopTop = new PopupWindow(this);
        int w = ScreenUtils.getScreenWidth(this);
        // The popup is a quarter of the screen width, for example 270 px on a 1080 px screen, and
        // as tall as its content.
        mPopTop.setWidth(w / 4);
        mPopTop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        mPopTop.setFocusable(true);
        mPopTop.setTouchable(true);
        mPopTop.setOutsideTouchable(true);
        // A non-null, fully transparent background is set together with outside-touchable so that
        // a touch outside the popup closes it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopTop.setBackgroundDrawable(dw);
        mPopTop.setAnimationStyle(R.style.AnimationPreview);
        // 加载弹出窗体的布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View conentView = inflater.inflate(R.layout.pop_top, null);
        setContentViewClickListener(conentView);
        // 设置弹出窗体显示的内容
        mPopTop.setContentView(conentView);
    }

    /**
     * Wires the two rows of pop_top. Each row runs its action and then dismisses the popup, so the
     * popup is gone before any dialog or new screen appears.
     */
    private void setContentViewClickListener(View conentView) {
        LinearLayout lin_car_empty = (LinearLayout) conentView
                .findViewById(R.id.lin_car_empty);
        LinearLayout lin_car_half = (LinearLayout) conentView
                .findViewById(R.id.lin_car_half);
        lin_car_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation dialog. Only its second button goes on to lahei.
                dialogs();
                mPopTop.dismiss();
            }
        });
        lin_car_half.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen for the viewed user.
                jubao();
                mPopTop.dismiss();
            }
        });
    }

    /**
     * Fills the whole page from userDetailsBean. ismy is decided first because the visibility
     * switch and dataAboutRes both read it.
     */
    private void initData() {
        UserInfo userInfo = userDetailsBean.getUserinfo();//用户信息
        if(userInfo!=null){
            // getUserInfo() is the logged-in user, so ismy is true only when viewing one's own
            // profile.
            if (userInfo.getUid().equals(getUserInfo().getUid())) {
                ismy = true;
            }
        }
        tv_recommendation.setText(userDetailsBean.getRecommendation());
        double distance = 0;
        // getDistance() is in metres: "2350" becomes 2.35 km. A missing or non-numeric value
        // throws, the exception is ignored, and the text shows 0 km.
        try {
            distance = Double.parseDouble(userDetailsBean.getDistance());
            distance = distance / 1000.0;
        } catch (Exception e) {
        }
        tv_juli.setText("相距(" + HelperUtil.getOneDecimal(distance) + "km)");
        try {
            // Server image paths are relative, so the host is prefixed before ImageLoader fetches
            // the avatar and the VIP badge.
            String default_head = "https://www.app-server.example" + userInfo.getHead_img();
            ImageLoader.getInstance().displayImage(default_head, iv_head,
                    MyApplication.getInstance().options);
            String dengji = "https://www.app-server.example" + userInfo.getViptou();
            ImageLoader.getInstance().displayImage(dengji, iv_vipdengji,
                    MyApplication.getInstance().options);
            // The loading dialog is dismissed 500 ms later from the timer thread, and the timer
            // cancels itself so its thread ends after one run.
            Timer t = new Timer();
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    t.cancel();
                }
            }, 500);
        } catch (Exception e) {
        }
        // The owner sees the edit area and no "more" button. Visitors get the action area and the
        // date badge only when hunting is "1".
        if (ismy) {
            ll_myhandlearea.setVisibility(View.VISIBLE);
            ll_otherhandlearea.setVisibility(View.GONE);
            bar_right_button.setVisibility(View.GONE);
        } else {
            ll_myhandlearea.setVisibility(View.GONE);
            ll_otherhandlearea.setVisibility(View.VISIBLE);
            if(userDetailsBean.getHunting().equals("1")){
                iv_yuehui.setVisibility(View.VISIBLE);
            }else{
                iv_yuehui.setVisibility(View.GONE);
            }
        }
        headImage();
        dataAboutMeipo(userInfo);
        ResourceDaoImpl resourceDao = new ResourceDaoImpl(this);
        dataAboutRes(resourceDao);
        dataAboutF();
        // The video thumbnail and play overlay appear only when card_car is "1" and card_work, the
        // thumbnail URL, is non-empty. getim plays card_study under the same card_car check.
        String card_car=userDetailsBean.getCard_car();
        if(card_car!=null&&card_car.equals("1")&&userDetailsBean.getCard_work()!=null&&!userDetailsBean.getCard_work().equals("")){
            ImageLoader.getInstance().displayImage(userDetailsBean.getCard_work(), my_vod, MyApplication.getInstance().options);
            play.setVisibility(View.VISIBLE);
            have_vod.setVisibility(View.VISIBLE);
        }
        // collection "1" means the user is already liked, which sets the filled icon and the "已喜欢"
        // label. onCollectClick branches on the same value.
        if (userDetailsBean.getCollection().equals("1")) {
            iv_collect.setImageResource(R.mipmap.res_collect_cl);
            textView2.setText("已喜欢");
        } else {
            iv_collect.setImageResource(R.mipmap.res_collect);
            textView2.setText("喜欢");
        }
        if (userDetailsBean.getSuper_like().equals("1")) {
            iv_chaoji.setImageResource(R.mipmap.xq_chaojixihuan1);
        } else {
            iv_chaoji.setImageResource(R.mipmap.xq_chaojixihuan);
        }
        String examine = userDetailsBean.getExamine();//是否实名
        // Only examine "2" shows the verified label in the accent colour. "0", "1" and any other
        // value fall through to the unverified grey label.
        switch (examine) {
            case "2"://已认证
                tv_shiming.setText("已实名");
                tv_shiming.setTextColor(Color.parseColor("#ff804a"));
                break;
            case "1":
            case "0":
            default:
                tv_shiming.setText("未实名");
                tv_shiming.setTextColor(Color.parseColor("#747474"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the hunting badge when returning to this screen, for example from another
        // activity. It is skipped before the first load and on one's own profile, and any
        // exception is ignored.
        try{
            if(!ismy&&userDetailsBean!=null){
                String s = userDetailsBean.getHunting();
                if(s!=null&&s.equals("1")){
                    iv_yuehui.setVisibility(View.VISIBLE);
                }else{
                    iv_yuehui.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }

    }



    /**
     * Builds a photo grid of up to 8 thumbnails in rows of 4 from the comma-separated getImgs()
     * string. Entries starting with "http:" are kept as they are, and all others get the server
     * host prefixed.
     */
    private void headImage() {
        if(ismy||userDetailsBean.getImgs()!=null) {

            final String images = userDetailsBean.getImgs();
            Logger.i("tupian", "tupian=" + images);
            if (!TextUtils.isEmpty(images)) {
                final List<String> imageUrls = Arrays.asList(images.split(","));
                final ArrayList<String> imgs = new ArrayList<>();
                for (String s : imageUrls) {
                    if (s.startsWith("http:")) {
                        imgs.add(s);
                    } else {
                        imgs.add("https://www.app-server.example" + s);
                    }
                }
                if (imgs.size() > 0) {
                    id_gallery.removeAllViews();
                    // The cell size depends on the gallery width, which is only known after
                    // layout. The grid is therefore built in a one-shot global-layout listener
                    // that removes itself first so it runs only once.
                    ViewTreeObserver vto2 = id_gallery.getViewTreeObserver();
                    vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            id_gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int w = id_gallery.getWidth();
                            // Each cell is w/4 - 20 wide, and a 10 px margin on each side makes it
                            // take exactly w/4. For example, w=1080 gives 250 px cells taking 270
                            // px, and four of them fill the row.
                            int new_w = w / 4 - 20;
                            int num = imgs.size();

                            // At most 8 thumbnails are drawn, but each click passes the full imgs
                            // list to the pager, so extra photos can still be browsed there.
                            if(num>8){
                                num=8;
                            }
                            int margin = 10;
                            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(new_w, new_w);
                            frameParams.setMargins(margin, margin, margin, margin);
                            // With 5 to 8 images, the second row (indices 4 to num-1) is added
                            // first. The first row (indices 0 to 3) is then inserted at index 0,
                            // so it ends up on top.
                            if (num > 4) {

                                LinearLayout layout = new LinearLayout(DetailsUserActivity.this);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                for (int i = 4; i < num; i++) {
                                    CustomImageView tvItem = (CustomImageView) getLayoutInflater().inflate(R.layout.item_imageview, null);
                                    tvItem.setLayoutParams(frameParams);
                                    ImageLoader.getInstance().displayImage(
                                            imgs.get(i), tvItem, MyApplication.getInstance().options);
                                    // The loop index is copied to a final local so that each click
                                    // listener opens the pager at its own photo.
                                    final int number = i;
                                    tvItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(DetailsUserActivity.this,
                                                    ImagePagerActivity.class);
                                            intent.putExtra("image_urls", imgs);
                                            intent.putExtra("image_index", number);
                                            startActivity(intent);
                                        }
                                    });
                                    layout.addView(tvItem);
                                }
                                id_gallery.addView(layout);
                                LinearLayout layout1 = new LinearLayout(DetailsUserActivity.this);
                                layout1.setOrientation(LinearLayout.HORIZONTAL);
                                for (int i = 0; i < 4; i++) {
                                    CustomImageView tvItem = (CustomImageView) getLayoutInflater().inflate(R.layout.item_imageview, null);
                                    tvItem.setLayoutParams(frameParams);
                                    ImageLoader.getInstance().displayImage(
                                            imgs.get(i), tvItem, MyApplication.getInstance().options);
                                    final int number = i;
                                    tvItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(DetailsUserActivity.this,
                                                    ImagePagerActivity.class);
                                            intent.putExtra("image_urls", imgs);
                                            intent.putExtra("image_index", number);
                                            startActivity(intent);
                                        }
                                    });
                                    layout1.addView(tvItem);
                                }
                                id_gallery.addView(layout1, 0);
                            } else {
                                LinearLayout layout = new LinearLayout(DetailsUserActivity.this);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                for (int i = 0; i < num; i++) {
                                    CustomImageView tvItem = (CustomImageView) getLayoutInflater().inflate(R.layout.item_imageview, null);
                                    tvItem.setLayoutParams(frameParams);
                                    ImageLoader.getInstance().displayImage(
                                            imgs.get(i), tvItem, MyApplication.getInstance().options);
                                    final int number = i;
                                    tvItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(DetailsUserActivity.this,
                                                    ImagePagerActivity.class);
                                            intent.putExtra("image_urls", imgs);
                                            intent.putExtra("image_index", number);
                                            startActivity(intent);
                                        }
                                    });
                                    layout.addView(tvItem);
                                }
                                id_gallery.addView(layout);
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the name and occupation badge and decides isvip. Nothing here runs when userInfo is
     * null.
     */
    private void dataAboutMeipo(UserInfo userInfo) {
        tv_recommendation.setText(userDetailsBean.getRecommendation());
        boolean hasOccupation;//是否有职业
        if (userInfo != null) {
            String zhiye = "";
            zhiye = userInfo.getOccupation();
            hasOccupation = zhiye != null && !zhiye.equals("");


            // An empty or null occupation is shown as "自由职业".
            if (hasOccupation) {
                zhiye = "" + zhiye;
            } else {
                zhiye = "自由职业";
            }

            tv_name.setText(TextUtils.setStringArgument(userInfo.getNack_name()));
            tv_zhiye.setText(zhiye);


            // getSex() equal to "女" selects the _nv badge background, and any other value selects
            // _nan.
            if(userDetailsBean.getSex().equals("女")){
                tv_zhiye.setBackgroundResource(R.drawable.shape_detial_zhiye_nv);
            }else{
                tv_zhiye.setBackgroundResource(R.drawable.shape_detial_zhiye_nan);
            }

            if(userInfo.getVipdengji()!=0){
                isvip=true;
            }
            if(isvip){
                iv_vipdengji.setVisibility(View.VISIBLE);
            }else{
                iv_vipdengji.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the attribute rows. Each row is hidden through its ll_ container when its value is
     * empty, and degree, car, house and monthly_profit also treat "0" as absent.
     */
    private void dataAboutRes(ResourceDaoImpl resourceDao) {
        ll_user_property_content.setVisibility(View.VISIBLE);
        tv_city.setText(userDetailsBean.getCity());
        tv_age.setText(userDetailsBean.getAge() + getString(R.string.age_unit));
        tv_height.setText(userDetailsBean.getHeight() + "cm");
        if(!ismy){
            if (getUserInfo().getResources().getExamine()!=null){
                if(getUserInfo().getResources().getExamine().equals("2")){
                    if(userDetailsBean.getExamine() != null){
                        if(userDetailsBean.getExamine().equals("2")){

                        }
                    }
                }
            }
        }
        if (!Common.empty(userDetailsBean.getStature())) {
            tv_stature.setText(userDetailsBean.getStature());
        }else{
            findViewById(R.id.ll_stature).setVisibility(View.GONE);
        }
        String degree = userDetailsBean.getDegree();
        if (!Common.empty(degree)&&!degree.equals("0")) {
            // degree, car and house arrive as option codes. They are turned into labels through
            // the option list stored in the local database under the matching key.
            ArrayList<Option> ops = HelperUtil.getDataFromDB(resourceDao, "degree");
            tv_degree.setText(HelperUtil.MapValue(ops, userDetailsBean.getDegree()));
        }else{
            findViewById(R.id.ll_degree).setVisibility(View.GONE);
        }
        if (!Common.empty(userDetailsBean.getMarital_status())) {
            tv_marital_status.setText(userDetailsBean.getMarital_status());
        }else{
            findViewById(R.id.ll_marital_status).setVisibility(View.GONE);
        }
        String car = userDetailsBean.getCar();
        if (!Common.empty(car)&&!car.equals("0")) {
            ArrayList<Option> ops = HelperUtil.getDataFromDB(resourceDao, "car");
            tv_car.setText(HelperUtil.MapValue(ops, car));
        }else{
            findViewById(R.id.ll_car).setVisibility(View.GONE);
        }
        String house = userDetailsBean.getHouse();
        if (!Common.empty(house)&&!house.equals("0")) {
            ArrayList<Option> ops = HelperUtil.getDataFromDB(resourceDao, "house");
            tv_house.setText(HelperUtil.MapValue(ops, house));
        }else{
            findViewById(R.id.ll_house).setVisibility(View.GONE);
        }
        String money = userDetailsBean.getMonthly_profit();
        if (!Common.empty(money)&&!money.equals("0")) {
            try {
                // A value longer than one character keeps only its first character plus "万以上", so
                // "20" shows "2万以上". A single character gets "千以上", so "5" shows "5千以上".
                if (money.trim().length() > 1) {
                    tv_monthly_profit.setText((money.trim().charAt(0) + "万以上"));
                } else {
                    tv_monthly_profit.setText(money.trim() + "千以上");
                }

            } catch (Exception e) {
            }
        }else{
            findViewById(R.id.ll_monthly_profit).setVisibility(View.GONE);
        }

        if (!Common.empty(userDetailsBean.getConstellation())) {
            tv_constellation.setText(userDetailsBean.getConstellation());
        }else{
            findViewById(R.id.ll_constellation).setVisibility(View.GONE);
        }
         if (!Common.empty(userDetailsBean.getZodiac())) {
            tv_zodiac.setText(userDetailsBean.getZodiac());
        }else{
            findViewById(R.id.ll_zodiac).setVisibility(View.GONE);
        }
        if (!Common.empty(userDetailsBean.getFurlough())) {

            tv_furlough.setText(userDetailsBean.getFurlough());
        }else{
            findViewById(R.id.ll_furlough).setVisibility(View.GONE);
        }
        // Interest and life_situation are joined with a comma into one tag list. The life section
        // is hidden only when both are empty.
        if (!Common.empty(userDetailsBean.getInterest())) {
            ll_user_life_content.setVisibility(View.VISIBLE);
            ll_user_life.setVisibility(View.VISIBLE);
           if(!Common.empty(userDetailsBean.getLife_situation())){
               String msg = userDetailsBean.getInterest()+","+userDetailsBean.getLife_situation();
               setSituation(msg);
           }else{
               String msg = userDetailsBean.getInterest();
               setSituation(msg);
           }
        } else {
            if (!Common.empty(userDetailsBean.getLife_situation())) {
                ll_user_life_content.setVisibility(View.VISIBLE);
                ll_user_life.setVisibility(View.VISIBLE);
                String msg = userDetailsBean.getLife_situation();
                setSituation(msg);
            }else{
                ll_user_life_content.setVisibility(View.GONE);
                ll_user_life.setVisibility(View.GONE);
            }
        }
        if (!Common.empty(userDetailsBean.getBusiness_travel())) {
            tv_business_travel.setText(userDetailsBean.getBusiness_travel());
        }else{
            findViewById(R.id.ll_business_travel).setVisibility(View.GONE);
        }


        // expand6 holds the contact text. A null value, "", or "0" hides the whole contact
        // section.
        String lianxifangshi = userDetailsBean.getUserinfo().getExpand6();
        boolean xianshi;
        if(lianxifangshi==null||lianxifangshi.equals("")||lianxifangshi.equals("0")){
            xianshi = false;
        }else{
            xianshi = true;
        }
        if(xianshi) {
            String open = userDetailsBean.getOpen_phone();
            ll_lixianfangshi.setVisibility(View.VISIBLE);
            // is_offlinedel is read from the viewed user's own resources, not from the logged-in
            // user.
            String lxtq = userDetailsBean.getUserinfo().getResources().getIs_offlinedel();
            boolean is;
            if (lxtq!=null&&lxtq.equals("1")) {
                is = true;
            }else{
                is = false;
            }
                // The contact is shown at once, with a copy link, only when open_phone is "1" and
                // is_offlinedel is "1". Otherwise the prompt tv_lixianfangshi is shown, and
                // tapping it asks the server through panduanlianxifangshi.
                if (open!=null&&open.equals("1")&&is) {
                    Logger.i("lixianlianxifangshi","111111111111111111111111111111111111111111");
                    tv_lixianfangshi.setVisibility(View.GONE);
                    ll_xianshilixian.setVisibility(View.VISIBLE);
                    tv_lianxifangshi.setText(getClickableSpan(lianxifangshi));
                    tv_lianxifangshi.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    Logger.i("lixianlianxifangshi","2222222222222222222222222222222222222222222222");
                    tv_lixianfangshi.setVisibility(View.VISIBLE);
                }
        }else{
            ll_lixianfangshi.setVisibility(View.GONE);
        }
        // zaixian is shown only when getZaixian() is "1".
        if(userDetailsBean.getZaixian().equals("1")){
            zaixian.setVisibility(View.VISIBLE);
        }else{
            zaixian.setVisibility(View.GONE);
        }
    }

    //每行最多放三个标签
    private void setSituation(String life_situation) {
        // Rows of three: a row is closed when i is 2, 5, 8 and so on, because count moves on after
        // each full row. Five tags give one row of three at i=2 and a row of two added when i=4 is
        // the last index. For exactly three tags, the fresh layout made after the last row is
        // never added.
        String[] lifeSituatioon = life_situation.split(",");
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.ll_user_life_content);
        int childCount = myLayout.getChildCount();
        // Old tags are removed first, so each reload rebuilds the section instead of appending to
        // it.
        if (childCount != 0) {
            myLayout.removeAllViews();
        }
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_flowsetlayout, null);
        int count = 0;
        for (int i = 0; i < lifeSituatioon.length; i++) {
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_flowset_item, null);
            TextView dateTv = (TextView) itemLayout.findViewById(R.id.tv_situation);
            dateTv.setText(lifeSituatioon[i]);
            dateTv.setBackgroundResource(R.drawable.shape_selects);
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(itemLayout);
            if (i == count * 3 + 2) {
                count++;
                myLayout.addView(layout);
                layout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_flowsetlayout, null);
            } else {
                if (i == lifeSituatioon.length - 1) {
                    myLayout.addView(layout);
                    break;
                }
            }
        }
    }

    /**
     * Fills the "wanted partner" section. Empty fields hide their rows, whose ids mostly start
     * with lll_.
     */
    private void dataAboutF() {
        ll_user_require_content.setVisibility(View.VISIBLE);
        tv_f_sex.setText(userDetailsBean.getF_sex());
        tv_f_city.setText(userDetailsBean.getF_city());
        // The age unit is passed only when the value does not already contain it. "20-30" is
        // passed with the unit string, and a value already containing the unit is passed with "",
        // so the unit is never doubled.
        if (!Common.empty(userDetailsBean.getF_age())) {
            String unit_age = getString(R.string.age_unit);
            if (userDetailsBean.getF_age().contains(unit_age)) {
                unit_age = "";
            }
            HelperUtil.showMoreData(userDetailsBean.getF_age(), unit_age, tv_f_age);
        } else {
            findViewById(R.id.ll_f_age).setVisibility(View.GONE);
        }

        if (!Common.empty(userDetailsBean.getF_height())) {
            String unit_height = "cm";
            if (userDetailsBean.getF_height().contains(unit_height)) {
                unit_height = "";
            }
            HelperUtil.showMoreData(userDetailsBean.getF_height(), unit_height, tv_f_height);
        } else {
            findViewById(R.id.lll_f_height).setVisibility(View.GONE);
        }

        if (!Common.empty(userDetailsBean.getF_stature())) {
            tv_f_stature.setText(userDetailsBean.getF_stature());
        } else {
            findViewById(R.id.lll_f_stature).setVisibility(View.GONE);
        }
        if (!Common.empty(userDetailsBean.getF_degree())) {
            tv_f_degree.setText(userDetailsBean.getF_degree());
        } else {
            findViewById(R.id.lll_f_degree).setVisibility(View.GONE);
        }

        if (!Common.empty(userDetailsBean.getF_marital_status())) {
            tv_f_marital_status.setText(userDetailsBean.getF_marital_status());
        } else {
            findViewById(R.id.lll_f_marital_status).setVisibility(View.GONE);
        }

        if (!Common.empty(userDetailsBean.getF_car())) {
            tv_f_car.setText(userDetailsBean.getF_car());
        } else {
            findViewById(R.id.lll_f_car).setVisibility(View.GONE);
        }
        if (!Common.empty(userDetailsBean.getF_house())) {
            tv_f_house.setText(userDetailsBean.getF_house());
        } else {
            findViewById(R.id.lll_f_house).setVisibility(View.GONE);
        }
        // Same first-character rule as the user's own monthly profit, but "0" is not treated as
        // absent here.
        String money = userDetailsBean.getF_monthly_profit();
        if (!Common.empty(money)) {
            try {
                if (money.trim().length() > 1) {
                    tv_f_monthly_profit.setText((money.trim().charAt(0) + "万以上"));
                } else {
                    tv_f_monthly_profit.setText(money.trim() + "千以上");
                }
            } catch (Exception e) {
            }
        } else {
            findViewById(R.id.lll_f_monthly_profit).setVisibility(View.GONE);
        }
        // The wish tags use the same three-per-row layout as setSituation.
        if (!Common.empty(userDetailsBean.getF_hopeta())) {
            ll_user_hope_content.setVisibility(View.VISIBLE);
            setHope(userDetailsBean.getF_hopeta());
        } else {
            ll_user_hope.setVisibility(View.GONE);
        }
    }

    //每行最多放三个标签
    private void setHope(String f_hopeta) {
        // Same row logic as setSituation: rows close at i = 2, 5, 8, and a trailing partial row is
        // added when the last tag is reached.
        String[] lifeSituatioon = f_hopeta.split(",");
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.ll_user_hope_content);
        int childCount = myLayout.getChildCount();
        if (childCount != 0) {
            myLayout.removeAllViews();
        }
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_flowsetlayout, null);
        int count = 0;
        for (int i = 0; i < lifeSituatioon.length; i++) {
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_flowset_item, null);
            TextView dateTv = (TextView) itemLayout.findViewById(R.id.tv_situation);
            dateTv.setText(lifeSituatioon[i]);
            dateTv.setBackgroundResource(R.drawable.shape_selects);
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(itemLayout);
            if (i == count * 3 + 2) {
                count++;
                myLayout.addView(layout);
                layout = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_flowsetlayout, null);
            } else {
                if (i == lifeSituatioon.length - 1) {
                    myLayout.addView(layout);
                    break;
                }
            }
        }
    }

    @Event(R.id.ll_chaoji)
    private void ll_chaoji(View view) {
        // super_like "1" means a super-like is already active, so only a tip is shown. Otherwise
        // the gift dialog opens, or the gift list is loaded first if it is still empty.
        if (userDetailsBean.getSuper_like().equals("1")) {
            Common.tip(DetailsUserActivity.this, "正在超级喜欢中，跟ta聊聊吧");
        } else {
            if (ChaoJiLiWuUtils.getgift() == null || ChaoJiLiWuUtils.getgift().size() <= 0) {
                ChaoJiLiWuUtils.initLiwu(this, rid);
            } else {
                ChaoJiLiWuUtils.open_gift_dialog(rid);
            }
        }
    }

    /**
     * Runs when a super-like gift has been sent. A type 3 chat message is posted from the
     * logged-in user to the viewed user, then the profile reloads so the super-like icon updates.
     */
    @Subscriber(tag = "TAG_CHAOJI_LIWU_DETIAL")
    private void TAG_CHAOJI_LIWU(String rid) {
        ChatMessage cm = new ChatMessage();
        cm.setFrom_uid(getUserInfo().getUid());
        cm.setUid_name(getUserInfo().getNack_name());
        cm.setUid_logo(getUserInfo().getHead_img());
        cm.setTo_uid(userDetailsBean.getUid());
        cm.setTouid_logo(userDetailsBean.getDefault_img());
        cm.setTouid_name(userDetailsBean.getUserinfo().getNack_name());
        cm.setType(3);//发送礼物类型
        // The content path is built from the id of the gift currently held in
        // ChaoJiLiWuUtils.gift.
        cm.setContent("/Public/liwu/zengsong/" + ChaoJiLiWuUtils.gift.getId() + ".png");
        Messagemanager.getInstance().getMessageBinder().sendMessage(cm);
        getData(rid, false);
    }

    @Event(R.id.bar_right_button)
    private void getbar_right_button(View view) {
            // The y offset puts the popup below the title bar: the measured button height, plus
            // 25, plus the status bar height.
            mPopTop.showAtLocation(bar_right_button,
                    Gravity.TOP, ScreenUtils.getScreenHeight(this), height + 25+  ScreenUtils.getStatusHeight(this));
    }

    @Event(R.id.im)
    private void getim(View view) {//播放视频
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        new MHandler(this, "https://www.app-server.example/api.php/Community/see_video",
                params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        String data = message.getData().getString("data");
                        Logger.i("lianxifangshi", "data=" + data);
                        if (data == null || data.equals("null") || data.equals("null")) {
                        } else {
                            if (data.equals("1")) {
                                String url= userDetailsBean.getCard_study();
                                String car = userDetailsBean.getCard_car();
                                if(car!=null&&car.equals("1")&&url!=null&&!url.equals("")) {
                                    Intent intent = new Intent(DetailsUserActivity.this, VodPlayerActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            } else {
                                new DialogUtil(DetailsUserActivity.this).commonDialog3(2,
                                        "", "取消", "开通", null,
                                        "今日免费播放次数已满，请开通vip会员",
                                        new DialogUtil.DialogCallBack() {
                                            @Override
                                            public void resulthandlerI(int id) {
                                                switch (id) {
                                                    case 1:
                                                        break;
                                                    case 2:
                                                        jumptoopen6();
                                                        break;
                                                }
                                            }
                                        });
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Event(R.id.tv_lixianfangshi)
    private void gettv_lixianfangshi(View view) {
        panduanlianxifangshi();
    }

    /**
     * Asks whether the logged-in user may see the viewed user's contact. The local loading dialog
     * shadows the field and is dismissed when the reply arrives.
     */
    private void panduanlianxifangshi(){
        try {
            Dialog dialog = DialogUtil.loadingDialog(DetailsUserActivity.this, null, false);
            RequestParams params = new RequestParams();
            params.put("ucode", getCode());
            params.put("to_uid", userDetailsBean.getUid());
            new MHandler(this, "https://www.app-server.example/api.php/Offline/look_Offline",
                    params, false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                        e.getStackTrace();
                    }
                    switch (message.what) {
                        case 0:
                            String data = message.getData().getString("data");
                            Logger.i("lianxifangshi", "data=" + data);
                            if (data == null || data.equals("null") || data.equals("null")) {
                            } else {
                                // The result goes through handler. "1" maps to 100001, which
                                // reveals the contact, and any other value maps to 100003, the
                                // privilege dialog.
                                if (data.equals("1")) {
                                    handler.sendEmptyMessage(100001);
                                } else {
                                    handler.sendEmptyMessage(100003);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Both helpers open OpenServiceActivity and differ only in the "type" extra, "6" or "9".
     */
    private void jumptoopen6(){
        Intent intent = new Intent(this,OpenServiceActivity.class);
        intent.putExtra("type", "6");
        startActivity(intent);
    }
    private void jumptoopen9() {
        Intent intent = new Intent(this,OpenServiceActivity.class);
        intent.putExtra("type", "9");
        startActivity(intent);
    }

    //进入聊天页面
    private void jumptochat() {
        try {
            // The viewed UserInfo is copied into a MeiPoBean by a Gson round trip, which maps
            // fields of the same name. The chat screen then gets a ChatMessage naming the
            // recipient. Any failure is ignored and no screen opens.
            if (userDetailsBean.getUserinfo() != null) {
                Gson gson = new Gson();
                String json = gson.toJson(userDetailsBean.getUserinfo());
                MeiPoBean data = new Gson().fromJson(json, MeiPoBean.class);
                Intent chatIntent = new Intent(getApplicationContext(), ChatBoardActivity.class);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setTo_uid(data.getUid());
                chatMessage.setTouid_logo(data.getHead_img());
                chatMessage.setTouid_name(data.getNack_name());
                if(isvip){
                    chatMessage.setTo_vip("1");
                }else{
                    chatMessage.setTo_vip("0");
                }
                chatIntent.putExtra("obj_send", chatMessage);
                startActivity(chatIntent);
            }
        } catch (Exception e) {

        }
    }

    @Event(R.id.tv_submitClick1)
    private void onsubmitClick(View view) {
        Resources r = getUserInfo().getResources();
        if(r!=null) {
            String sfrz = r.getExamine();
            String sprz = r.getCard_car();
            if ((sfrz!=null&&sfrz.equals("2")) || (sprz!=null&&sprz.equals("1"))) {
                String isvip = r.getIs_svip();
                if (isvip!=null&&isvip.equals("1")) {
                    handler.sendEmptyMessage(Is_liaotian);
                } else {
                    new DialogUtil(DetailsUserActivity.this).commonDialog3(2,
                            "", "取消", "开通", null,
                            "请开通VIP会员与所有人无限沟通 2/2",
                            new DialogUtil.DialogCallBack() {
                                @Override
                                public void resulthandlerI(int id) {
                                    switch (id) {
                                        case 1:
                                            break;
                                        case 2:
                                            startActivity(new Intent(DetailsUserActivity.this, OpenServiceActivity.class).putExtra("type", "6"));
                                            break;
                                    }
                                }
                            });
                }
            } else {
                new DialogUtil(this).commonDialog3(2, "", "取消", "前往",
                        null, "请先完成实名或视频认证其中一项 1/2",
                        new DialogUtil.DialogCallBack() {
                            @Override
                            public void resulthandlerI(int id) {
                                switch (id) {
                                    case 1:
                                        break;
                                    case 2:
                                        startActivity(new Intent(DetailsUserActivity.this, Publish_ShenFen_Activity.class));
                                        break;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity. Every
     * case below touches views or opens dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtil dialogUtil = new DialogUtil(DetailsUserActivity.this);
            switch (msg.what) {
                case Is_liaotian:
                    jumptochat();
                    break;
                // Reveals the contact after the server allows it. This is the same view switch
                // dataAboutRes makes when open_phone and is_offlinedel are both "1".
                case 100001:
                    String lianxifangshi = userDetailsBean.getUserinfo().getExpand6();
                    tv_lixianfangshi.setVisibility(View.GONE);
                    ll_xianshilixian.setVisibility(View.VISIBLE);
                    tv_lianxifangshi.setText(getClickableSpan(lianxifangshi));
                    tv_lianxifangshi.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case 100002:
                    dialogUtil.commonDialog3(1, "", null, "确定", null,
                            "您今日的次数已用完，请改日再来",new DialogUtil.DialogCallBack() {
                        @Override
                        public void resulthandlerI(int id) {

                        }
                    });
                    break;
                case 100003:
                    // Only the second button continues, opening the service screen with type 9.
                    dialogUtil.commonDialog3(2,"","取消","开通",null,
                            "需要离线特权噢",new DialogUtil.DialogCallBack() {
                    @Override
                    public void resulthandlerI(int id) {
                        if(id==2){
                            jumptoopen9();
                        }
                    }
                });
            }
        }
    };

    /**
     * Remembers that the title bar was already set to full opacity after the header left the
     * screen, so onScrollChanged sets it only once until the header is visible again.
     */
    boolean isset=false;
    @Event(R.id.ll_collect)
    private void onCollectClick(View view) {
        // Not yet liked sends collection_add. When already liked, only the two uids compared here
        // send the delete request, and every other user gets a tip.
        if (!userDetailsBean.getCollection().equals("1")) {
            collection_add();
        }else{
            if(getUserInfo().getUid().equals("20175")||getUserInfo().getUid().equals("26116")) {
                HttpMethodUtil.collection_delete(this, userDetailsBean.getRid());
            }else{
                Common.tip(this,"已加入喜欢列表");
            }
        }
    }

    @Event(R.id.iv_update)
    private void onEditClick(View view) {//编辑资料
        Intent intent = new Intent(this, ResourceChangeActivity.class);
        // The whole bean is passed as the "data" extra to the edit screen.
        intent.putExtra("data", userDetailsBean);
        startActivity(intent);
    }

    //收到刷新事件后重新加载资料
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String data) {
        getData(rid, false);
    }

    @Subscriber(tag = "TAG_TUICHUXIANGQING")
    private void TAG_TUICHUXIANGQING(boolean weichongzhi) {
        // The limit dialog appears again on this event only when the last load returned see_ok "1"
        // and the event value is true.
        if(seeok.equals("1")&&weichongzhi) {
            nonum_dialog();
        }
    }

    /**
     * The message includes see_num from the last load. Cancel calls myfinish, and the second
     * button opens the service screen with type 6.
     */
    private void nonum_dialog() {
        new DialogUtil(this).commonDialog3(2, "", "取消", "开通", null,
                "非会员每天只能查看"+userDetailsBean.getSee_num()+"名异性的详细资料噢",
                new DialogUtil.DialogCallBack() {
                    @Override
                    public void resulthandlerI(int id) {
                        switch (id) {
                            case 1:
                                myfinish();
                                break;
                            case 2:
                                jumptoopen6();
                                break;
                        }
                    }
                });
    }

    @Subscriber(tag = "fresh_collect")
    private void update(String s) {
        // Reloads after a fresh_collect event only for the same two uids that may remove a like in
        // onCollectClick.
        if(getUserInfo().getUid().equals("20175")||getUserInfo().getUid().equals("26116")) {
            getData(rid, false);
        }
    }

    /**
     * Loads the profile for rid. what 0 with real data parses userDetailsBean and calls initData,
     * a null parse calls myfinish, and a parse or fill exception shows a failure tip and calls
     * myfinish. Any other what calls myfinish. A null or "null" payload changes nothing.
     */
    private void getData(String rid, boolean news) {
        RequestParams params = new RequestParams();
        params.add("rid", rid);
        if (news) {
            params.add("news", "1");
        }
        params.add("ucode", getCode());
        Logger.i("params","params="+params.toString());
        new MHandler(this, "https://www.app-server.example/api.php/Resources/resources_view",
                params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        String data = message.getData().getString("data");
                        Logger.i("detials", "data=" + data);
                        if (data == null || data.equals("null") || data.equals("null")) {
                        }else {
                            try {
                                Gson gson = new Gson();
                                userDetailsBean = gson.fromJson(data, UserDetailsBean.class);
                                if (userDetailsBean == null) {
                                    myfinish();
                                } else {
                                    initData();
                                }
                                Logger.i("openphone","userDetailsBean.toString()="+userDetailsBean.toString());
                                // see_ok is read after the page is filled, so when it is "1" the
                                // limit dialog opens over the loaded profile.
                                seeok = userDetailsBean.getSee_ok();
                                if(seeok!=null&&seeok.equals("1")) {
                                    nonum_dialog();
                                }
                            } catch (Exception e) {
                                Common.tip(DetailsUserActivity.this, "获取用户数据失败");
                                myfinish();
                            }
                        }
                        break;
                    default:
                        myfinish();
                        break;
                }
            }
        });
    }

    /**
     * Posts the like for rid. On what 0 it shows a tip and reloads so the like icon and label
     * switch. Any other what only dismisses the loading dialog.
     */
    private void collection_add() {
        Dialog dialog = DialogUtil.loadingDialog(this,null,false);
        RequestParams params = new RequestParams();
        params.add("rid",rid);
        params.add("ucode", getCode());
        new MHandler(this, "https://www.app-server.example/api.php/Resources/collection_add",
                params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                switch (message.what) {
                    case 0:
                        Common.tip(DetailsUserActivity.this, "好感已发出，期待ta回复吧");
                        getData(rid,false);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back1:
                myfinish();
                break;
        }
    }

    /**
     * Appends two spaces and a "复制" link to the contact. For "abc", s1 is "abc  " (length 5) and
     * s3 has length 7, so the click and colour spans cover 5 to 7 only. The text view needs
     * LinkMovementMethod for the span to receive taps.
     */
    private SpannableString getClickableSpan(String lianxifangshi) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copy reads expand6 from the bean again rather than using the parameter.
                SystemUtil.copy(userDetailsBean.getUserinfo().getExpand6(),DetailsUserActivity.this);
                Common.tip(DetailsUserActivity.this,"复制成功");
            }
        };
        String s1 = lianxifangshi+"  ";
        String s2 = "复制";
        String s3 = s1+s2;
        SpannableString spanableInfo = new SpannableString(s3);
        int start=s1.length();
        int end=s3.length();
        spanableInfo.setSpan(new Clickable(l), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff804a")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * ClickableSpan declares onClick(View) with the same signature as View.OnClickListener, so one
     * method satisfies both and forwards the tap to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }
    //弹窗拉黑
    public void dialogs( ) {
        DialogUtil dialogUtil = new DialogUtil(DetailsUserActivity.this);
        dialogUtil.commonDialog3(2, "", getString(R.string.cancel), getString(R.string.lahei), null
                , getString(R.string.lijilahei), new DialogUtil.DialogCallBack() {
                    @Override
                    public void resulthandlerI(int id) {
                        if (id == 2) {
                            lahei();
                        }
                    }
                });
    }

    /**
     * Passes a MeiPoBean carrying only the uid as "data", and the full profile bean as "data2", to
     * the report screen.
     */
    private void jubao() {
        MeiPoBean meiPoBean = new MeiPoBean();
        meiPoBean.setUid(userDetailsBean.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", meiPoBean);
        bundle.putSerializable("data2", userDetailsBean);
        openActivity(DetialReportActivity.class, bundle);
    }

    /**
     * Sends the logged-in user's ucode and the viewed uid. Reply "0" and reply "2" each show their
     * own toast, any other non-null reply shows the success toast, and a null reply shows nothing.
     * The application context keeps the toasts independent of this activity.
     */
    private void lahei() {
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("to_uid", userDetailsBean.getUid());
        new MHandler(getApplicationContext(), "https://www.app-server.example/api.php/userblack/Pull_the_black",
                params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {

                switch (message.what) {
                    case 0:
                        try {
                            String datastring = message.getData().getString("data");
                            if (datastring != null) {
                                if (datastring.equals("0")) {
                                    Toast.makeText(getApplicationContext(),
                                            "你未成功将" + userDetailsBean.getUserinfo().getNack_name() + "拉黑", Toast.LENGTH_SHORT).show();
                                } else if (datastring.equals("2")) {
                                    Toast.makeText(getApplicationContext(),
                                            "你与" + userDetailsBean.getUserinfo().getNack_name() + "正在约会", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "你已成功将" + userDetailsBean.getUserinfo().getNack_name() + "拉黑", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX,
                                int oldScrollY) {
        // The fade distance is the header height minus the title bar height, computed on the first
        // scroll. For example, 600 - 150 = 450 px.
        if(heiget==0){
            heiget = im_header.getHeight() - titlevg.getHeight();
            Logger.i("weizhi","heiht="+heiget);
        }
          int screenWidth = getScreenMetrics(this).x;
          int screenHeight = getScreenMetrics(this).y;
          Rect rect = new Rect(0, 0, screenWidth, screenHeight);
          int[] location1 = new int[2];
          im_header.getLocationInWindow(location1);
          // getLocalVisibleRect is true while any part of the header is on screen. The title bar's
          // alpha then follows scrollY / heiget, rounded to one decimal by div.
          if (im_header.getLocalVisibleRect(rect)) {
              isset = false;
              // Scrolling 135 px with heiget 450 gives 0.3 and alpha 0.3. Scrolling 150 px with
              // heiget 600 gives 0.25, which rounds half-up to 0.3.
              double ratio = div(scrollY,heiget,1);
              if(ratio==0){
                  titlevg.setAlpha(0);
              }else{
                  if(ratio>0&&ratio<=0.1){
                      titlevg.setAlpha((float)0.1);
                  }else{
                      if(ratio>0.1&&ratio<=0.2){
                          titlevg.setAlpha((float)0.2);
                      }else{
                          // Between 0.2 and 0.3 the back and "more" icons switch to fanhui1 and
                          // detial_gengduo with a white title. Between 0.7 and 0.8 they switch to
                          // fanhui and detial_gengduo1 with the fragment_title colour. Ratios
                          // above 1 leave everything unchanged.
                          if(ratio>0.2&&ratio<=0.3){
                              titlevg.setAlpha((float)0.3);
                              ib_back.setImageResource(R.mipmap.fanhui1);
                              bar_right_button.setImageResource(R.mipmap.detial_gengduo);
                              tv_title.setTextColor(getResources().getColor(R.color.white));
                          }else{
                              if(ratio>0.3&&ratio<=0.4){
                                  titlevg.setAlpha((float)0.4);
                              }else{
                                  if(ratio>0.4&&ratio<=0.5){
                                      titlevg.setAlpha((float)0.5);
                                  }else{
                                      if(ratio>0.5&&ratio<=0.6){
                                          titlevg.setAlpha((float)0.6);
                                      }else{
                                          if(ratio>0.6&&ratio<=0.7){
                                              titlevg.setAlpha((float)0.7);
                                          }else{
                                              if(ratio>0.7&&ratio<=0.8){
                                                  titlevg.setAlpha((float)0.8);
                                                  ib_back.setImageResource(R.mipmap.fanhui);
                                                  bar_right_button.setImageResource(R.mipmap.detial_gengduo1);
                                                  tv_title.setTextColor(getResources().getColor(R.color.fragment_title));
                                              }else{
                                                  if(ratio>0.8&&ratio<=0.9){
                                                      titlevg.setAlpha((float)0.9);
                                                  }else{
                                                      if(ratio>0.9&&ratio<=1){
                                                          titlevg.setAlpha((float)1);
                                                      }
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
                }
          } else {
              // Once the header is fully off screen, the bar becomes fully opaque, and isset stops
              // repeating this until the header shows again.
              if(!isset) {
                  titlevg.setAlpha((float) 1);
                  isset = true;
              }
          }
    }

    /**
     * Divides exactly through decimal strings and rounds half-up to scale places, so div(150, 600,
     * 1) gives 0.3. A negative scale throws IllegalArgumentException, and a zero divisor makes
     * BigDecimal.divide throw ArithmeticException.
     */
    public static double div(double dividend, double divisor, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal bd1 = new BigDecimal(Double.toString(dividend));
        BigDecimal bd2 = new BigDecimal(Double.toString(divisor));
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Cached fade distance for onScrollChanged. 0 means not yet computed.
     */
    int heiget=0;

    //获取屏幕的大小
    public static Point getScreenMetrics(Context context) {
        // Returns the display size in pixels as a Point, with x as the width and y as the height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);

    }

}

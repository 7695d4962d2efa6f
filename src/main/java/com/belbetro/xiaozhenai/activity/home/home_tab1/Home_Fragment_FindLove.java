/*
 * Shows a paged discovery list of user cards. The list has a header card on the first page,
 * content cards, and a footer row. getList sends the filter conditions and age range to the server
 * and appends parsed results to listItems, which the adapter renders through binder. Loads are
 * triggered by swipe/scroll paging, by event-bus messages (location, socket bind, filter changes,
 * removal of a user), and by the delayed next-page callback. The shared state is listItems, page
 * and the isLoading guard, which allows only one request at a time. Location permission decides
 * whether the ll_mengban overlay is shown and whether LocationService is started.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.home.APermissionsFragment;
import com.belbetro.xiaozhenai.activity.home.Home_VideoActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VoiceActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Blind;
import com.belbetro.xiaozhenai.entity.Shuaxin;
import com.belbetro.xiaozhenai.entity.Tab1_Content;
import com.belbetro.xiaozhenai.entity.Tab1_Header;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.CommonUtils2;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RefreshCallback;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.FormUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, and each ViewInject field is looked up by its
 * id in that layout.
 */
@ContentView(R.layout.fragment_home_finalove)
public class Home_Fragment_FindLove extends BaseFragment {


    /**
     * Outermost view of the layout; it receives the status-bar padding in onViewCreated.
     */
    @ViewInject(R.id.zuiwaicheng)
    private View zuiwaicheng;

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swiperefreshlayout;

    /**
     * Wires swipe-to-refresh and scroll paging on recyclerView; its RefreshCallback is the only
     * place where paging calls getList with a page number.
     */
    LoadMoreHelper loadMoreHelper;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Built over the same listItems instance that getList and the event handlers change, so every
     * change to listItems must be followed by a notify call on this adapter.
     */
    ItemListAdapter adapter;

    @ViewInject(R.id.meishuju)
    private LinearLayout meishuju;

    /**
     * Back-to-top button; the loading callback shows or hides it, and tapping it hides it again.
     */
    @ViewInject(R.id.iv_huiding)
    private View iv_huiding;

    /**
     * Location overlay. Its visibility is read when the header is bound, so a header bound while
     * the overlay shows gets extra top padding.
     */
    @ViewInject(R.id.ll_mengban)
    private View ll_mengban;

    /**
     * Size for the empty-state footer panel: full screen width, and screen height minus
     * dpToPx(200); if dpToPx(200) returns 600 on a 2340-pixel-tall screen, the panel is 1740
     * pixels tall.
     */
    RelativeLayout.LayoutParams layoutParams;

    //搜索条件筛选
    Shuaxin shuaxin = new Shuaxin();

    /**
     * Sets up padding, the empty-panel size, default ages, paging and the adapter; it calls
     * getList nowhere itself, so the first load comes from the refresh callback or one of the
     * subscribers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //改变状态栏的高度
        applyStatusBarPadding(zuiwaicheng);
        //获取宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels - dpToPx(200));

        //默认年龄范围取自用户信息
        UserInfo userInfo = getUserInfo();
        // Seeds the static age range from the profile; getList later replaces it with per-user
        // stored values when those differ from 18 and 70.
        if (userInfo != null) {
            AppUiHelper.minAge = userInfo.getAge_min();
            AppUiHelper.maxAge = userInfo.getAge_max();
        }

        loadMoreHelper = new LoadMoreHelper<>();
        // The callback's two methods drive the back-to-top button and the page loads respectively.
        loadMoreHelper.setupRefreshAndLoadMore(activity, swiperefreshlayout,
                recyclerView, new RefreshCallback() {
                    @Override
                    public void setLoading(boolean b) {
                        if (b) {
                            iv_huiding.setVisibility(View.VISIBLE);
                        } else {
                            iv_huiding.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void refresh(int page_home) {
                        if (page_home == 1) {
                            getList(page_home);
                        } else {
                            if (page_home > 1) {
                                //判断是否需要更新到加载更多
                                if (listItems.size() > 0 && (listItems.size() - 2) % 10 == 0) {
                                    //更新数据，显示加载更多
                                    ListItem itemBean = listItems.get(listItems.size() - 1);
                                    ((FootBean) itemBean).setType("1");
                                    recyclerView.getAdapter().notifyItemRangeChanged(listItems.size() - 1, 2);
                                }
                            }
                            // The Handler binds to the thread running refresh, and getList runs on
                            // it after 1000 ms.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    getList(page_home);
                                }
                            }, 1000);
                        }
                    }
                });

        // When hasPermissions returns true, a request with code 1 is made, whose success handler
        // starts LocationService. Otherwise the overlay follows the stored flag: only "1" hides
        // it.
        if (hasPermissions(AppUiHelper.locationPermissions)) {
            checkAndRequestPermissions(AppUiHelper.locationPermissions, 1);
        } else {
            // A missing flag reads as "0", which keeps the overlay visible.
            String xza_quanxian_dingwei = SharedPrefs.get(activity, "xza_quanxian_dingwei", "0").toString();
            if (xza_quanxian_dingwei.equals("1")) {
                ll_mengban.setVisibility(View.GONE);
            } else {
                ll_mengban.setVisibility(View.VISIBLE);
            }
        }
        {
            // The adapter is attached last, after the paging helper has been set up on the same
            // recyclerView.
            adapter = new ItemListAdapter(activity, listItems, binder);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Location update with a BDLocation payload. It hides the overlay, uploads the position, and
     * reloads from page 1 once the upload answers; a null location only hides the overlay.
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void refreshLocationState(BDLocation location) {
        LogUtils.info("TAG_SOCKET_BIND_SUCCESS", "定位成功加载数据");
        ll_mengban.setVisibility(View.GONE);
        //上传位置
        if (location != null) {
            ServerApi.uploadLocation(getActivity(), location, new StringCallback() {
                @Override
                public void onResult(String json) {
                    getList(0);
                }
            });
        }
    }

    /**
     * Same tag with a String payload; the event bus picks the handler by payload type. No list
     * load happens here; the overlay is hidden only when the stored flag is "1".
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void refreshLocationState(String json) {
        LogUtils.info("TAG_SOCKET_BIND_SUCCESS", "定位失败");
        String xza_quanxian_dingwei = SharedPrefs.get(activity, "xza_quanxian_dingwei", "0").toString();
        LogUtils.info("TAG_SOCKET_BIND_SUCCESS", "xza_quanxian_dingwei：" + xza_quanxian_dingwei);
        if (xza_quanxian_dingwei.equals("1")) {
            ll_mengban.setVisibility(View.GONE);
        }
    }

    //=================socket===========
    @Subscriber(tag = "TAG_SOCKET_BIND_SUCCESS")
    private void refreshChat(String uid) {
        LogUtils.info("TAG_SOCKET_BIND_SUCCESS", "socket绑定成功");
        if (!hasPermissions(AppUiHelper.locationPermissions)) {
            getList(0);
        }
    }

    /**
     * Removes the cards whose uid matches the payload. The loop starts at 1 to pass the header at
     * index 0, and non-content entries such as the footer are skipped by the instanceof test. If
     * 10 or fewer entries remain, the next page is requested with getList(2).
     */
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void onXIaoXiBuXiHuanEvent(String json) {
        for (int a = 1; a < listItems.size(); a++) {
            if (!(listItems.get(a) instanceof Tab1_Content)) {
                continue;
            }
            Tab1_Content itemBean = (Tab1_Content) listItems.get(a);
            if (itemBean.getUid().equals(json)) {
                listItems.remove(a);
                adapter.notifyItemRemoved(a);
                adapter.notifyDataSetChanged();
            }
        }
        if (listItems.size() <= pageSize) {
            getList(2);
        }
    }

    /**
     * Both this button and tv_nav open the same filter screen.
     */
    @Event(R.id.tv_look)
    private void getPopClick(View v) {
        startActivity(Home_PopActivity.class);
    }

    @Event(R.id.iv_huiding)
    private void gotoTop(View v) {
        iv_huiding.setVisibility(View.INVISIBLE);
        // Jumps without animation; the button is hidden first so it does not linger over the top
        // of the list.
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Event(R.id.tv_nav)
    private void seach(View v) {
        startActivity(Home_PopActivity.class);
    }

    @Event(R.id.tv_goto_permission)
    private void dingWeiQuanxian(View v) {
        // Retries the location request with code 1, the code logPermissionSuccess checks.
        checkAndRequestPermissions(AppUiHelper.locationPermissions, 1);
    }

    //===============设置listItem=================
    ArrayList<ListItem> listItems = new ArrayList<>();

    /**
     * Runs on every bind, so each click listener is replaced on each rebind of a recycled holder.
     */
    ItemBinder binder = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem listItem, int position) {
            int type = listItem.gettype();
            switch (type) {
                case 0: {
                    Tab1_Header objBean = (Tab1_Header) listItem.getdata();
                    View dasdasds = (View) holder.getView(R.id.dasdasds);
                    // Padding is fixed at bind time from the overlay's current visibility; if the
                    // overlay changes later, the header keeps its padding until it is bound again.
                    if (ll_mengban.isShown()) {
                        dasdasds.setPadding(0, dpToPx(12), 0, 0);
                    } else {
                        dasdasds.setPadding(0, 0, 0, 0);
                    }

                    TextView tv_wcd = (TextView) holder.getView(R.id.tv_wcd);
                    // The five characters before the space stay default; the span starts at the
                    // space at index 5 and runs to the end, so for rate "80%" it covers indexes 5
                    // to 9.
                    SpannableString ss = new SpannableString("当前训练度 " + objBean.getAi_rate());
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0B0721")), 5, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_wcd.setText(ss);

                    //设置异性
                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                    ConstraintLayout peidui = (ConstraintLayout) holder.getView(R.id.peidui);
                    UserInfo userInfo = getUserInfo();
                    // The sex "男" gets the male image and the female report background; any other
                    // value gets the opposite pair.
                    if (userInfo.getSex().equals("男")) {
                        iv_img.setImageResource(R.mipmap.home_img_male);
                        peidui.setBackgroundResource(R.mipmap.home_bg_report_female);
                    } else {
                        iv_img.setImageResource(R.mipmap.home_img_female);
                        peidui.setBackgroundResource(R.mipmap.home_bg_report_male);
                    }
                    //人数
                    TextView tv_renshu = (TextView) holder.getView(R.id.tv_renshu);
                    ImageView img1 = (ImageView) holder.getView(R.id.img1);
                    ImageView img2 = (ImageView) holder.getView(R.id.img2);
                    ImageView img3 = (ImageView) holder.getView(R.id.img3);

                    SpannableString ss2 = new SpannableString("已为你聊 " + objBean.getNum() + " 人");
                    // The span runs from the space at index 4 to length-1, leaving the final "人"
                    // uncoloured; for num "12" the string has 9 characters and indexes 4 to 8 are
                    // coloured.
                    ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")), 4, ss2.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_renshu.setText(ss2);

                    String small_head = objBean.getSmall_head();
                    // small_head is a comma-separated list of avatar URLs. Only the first three
                    // parts are shown, and a value without a comma sets none of the three images.
                    if (small_head == null || small_head.equals("")) {
                        img1.setVisibility(View.INVISIBLE);
                        img2.setVisibility(View.INVISIBLE);
                        img3.setVisibility(View.INVISIBLE);
                    } else {
                        // Images beyond the number of split parts are not touched, so they keep
                        // whatever visibility the holder had before.
                        if (small_head.contains(",")) {
                            String[] split = small_head.split(",");
                            for (int i = 0; i < split.length; i++) {
                                switch (i) {
                                    case 0:
                                        img1.setVisibility(View.VISIBLE);
                                        ImageLoader2.getInstance().loadCircleUrl(activity, split[0], img1);
                                        break;
                                    case 1:
                                        img2.setVisibility(View.VISIBLE);
                                        ImageLoader2.getInstance().loadCircleUrl(activity, split[1], img2);
                                        break;
                                    case 2:
                                        img3.setVisibility(View.VISIBLE);
                                        ImageLoader2.getInstance().loadCircleUrl(activity, split[2], img3);
                                        break;
                                }
                            }
                        }
                    }

                    holder.getView(R.id.cl_item).setOnClickListener(v -> {
                        startActivity(Home_ZhuShou_Activity.class);
                    });

                    holder.getView(R.id.peidui).setOnClickListener(v -> {
                        startActivity(Home_YinLi_Activity.class);
                    });

                    // An mbti status of exactly "1" opens the pairing screen; null or any other
                    // value opens the test screen first.
                    holder.getView(R.id.yinli).setOnClickListener(v -> {
                        String is_gain = Home_Fragment_FindLove.this.getUserInfo().getMbti_status();
                        boolean hasMbtiTest = is_gain != null && is_gain.equals("1");
                        if (hasMbtiTest) {
                            startActivity(Home_PeiDui_Activity.class);
                        } else {
                            startActivity(Home_CeShi1Activity.class);
                        }

                    });

                    holder.getView(R.id.zhanbao).setOnClickListener(v -> {
                        startActivity(Home_BaoGao_Activity.class);
                    });
                }
                break;

                case 1: {
                    // Content card; every field of the holder is set from objBean so that a
                    // recycled holder shows no stale data.
                    Tab1_Content objBean = (Tab1_Content) listItem.getdata();

                    ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(activity, objBean.getHead_img(),
                            iv_image, 12);

                    ImageView iv_play = (ImageView) holder.getView(R.id.iv_play);
                    if (isTrueFlag(objBean.getIs_video())) {
                        iv_play.setVisibility(View.VISIBLE);
                    } else {
                        iv_play.setVisibility(View.GONE);
                    }

                    //名字
                    EmojiconTextView tv_nackname = (EmojiconTextView) holder.getView(R.id.tv_nackname);
                    tv_nackname.setText(objBean.getNack_name());

                    //设置会员
                    setVisibleIfNonEmptyAndDifferent(objBean.getIs_vip(), "0", holder.getView(R.id.is_vip));

                    setVisibleIfEqual(objBean.getExamine(), "2", holder.getView(R.id.is_exame));

                    //是否有声音
                    setVisibleIfNonEmptyAndDifferent(objBean.getVoice(), "", holder.getView(R.id.is_voice));

                    //年龄
                    TextView tv_age = (TextView) holder.getView(R.id.tv_age);
                    tv_age.setText(objBean.getAge() + "岁");

                    //mbti测试
                    TextView tv_renge = (TextView) holder.getView(R.id.tv_renge);
                    // The concatenation with "" turns a null mbti into the text "null" before
                    // styling.
                    FormUtils.setTagStyle(tv_renge, objBean.getMbti() + "");

                    //星座，职业，收入
                    TextView tv_detials = (TextView) holder.getView(R.id.tv_detials);
                    // The three calls build "constellation · occupation · income" while skipping
                    // empty parts; with constellation "A", no occupation and income "B", the
                    // result is "A · B".
                    String xingzuo = joinWithPrefix(objBean.getConstellation(), "");
                    String occupation = joinWithPrefix(objBean.getOccupation(), xingzuo);
                    String income = joinWithPrefix(objBean.getIncome(), occupation);

                    //记录特殊符号位置
                    ArrayList<Integer> list = new ArrayList<>();
                    //Spanable文字颜色的修改
                    if (!TextUtils.isEmpty(income)) {
                        if (!TextUtils.isEmpty(income)) {
                            // Records the index of every "·" separator so that only those
                            // characters are greyed.
                            for (int a = 0; a < income.length(); a++) {
                                String s = income.charAt(a) + "";
                                if (s.equals("·")) {
                                    list.add(a);
                                }
                            }
                        }

                        SpannableStringBuilder style = new SpannableStringBuilder(income);

                        for (int a = 0; a < list.size(); a++) {
                            int color_s = Color.parseColor("#cccccc");
                            // Each span covers exactly one character, the separator at the
                            // recorded index.
                            style.setSpan(new ForegroundColorSpan(color_s), list.get(a), list.get(a) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tv_detials.setText(style);
                        tv_detials.setVisibility(View.VISIBLE);
                    } else {
                        // With no constellation, occupation or income, the details line is removed
                        // from layout entirely.
                        tv_detials.setVisibility(View.GONE);
                    }

                    //点击进入详情
                    iv_image.setOnClickListener(v -> {
                        // Tapping the photo opens the profile of this card's uid.
                        CommonUtils.openSelfActivityNoDisable(activity, v, objBean.getUid());
                    });

                    //添加聊天
                    holder.getView(R.id.ll_item).setOnClickListener(v -> {
                        // The real-name check runs first. Only in its callback is the row disabled
                        // and the same view handed to checkMessage with the card's uid, avatar and
                        // nickname.
                        CommonUtils.checkRealNameAuth(activity, new ResultCallback<String>() {
                            @Override
                            public void onResult(String json) {
                                v.setEnabled(false);
                                ServerApi.checkMessage(activity, v, objBean.getUid(),
                                        objBean.getHead_img(), objBean.getNack_name());
                            }
                        });
                    });
                }
                break;

                case 9: {
                    // Footer row; its text alone decides the layout.
                    FootBean footBean = (FootBean) listItem.getdata();
                    View ll_item = (View) holder.getView(R.id.ll_item);
                    //无资源布局
                    View ll_noresource = holder.getView(R.id.ll_noresource);
                    //无图片显示
                    ImageView iv_no = (ImageView) holder.getView(R.id.iv_no);
                    View progressBar = (View) holder.getView(R.id.progressBar);
                    //底部内容
                    TextView tv_footer = (TextView) holder.getView(R.id.tv_footer);
                    String foot = footBean.getText();
                    LogUtils.info("dongtaidongtai", "foot=" + foot);
                    tv_footer.setText(foot);
                    if (foot != null) {
                        // The empty-state text shows the full-size no-data panel using
                        // layoutParams and hides the normal footer row.
                        if (foot.equals("暂无数据内容")) {
                            ll_item.setVisibility(View.VISIBLE);
                            ll_noresource.setVisibility(View.VISIBLE);
                            View ll_item1 = holder.getView(R.id.ll_item1);
                            ll_item1.setVisibility(View.GONE);
                            ll_noresource.setPadding(0, dpToPx(50), 0, 0);
                            ll_noresource.setLayoutParams(layoutParams);
                            iv_no.setImageResource(R.mipmap.common_img_home_null);
                            TextView tv_no = (TextView) holder.getView(R.id.tv_no);
                            tv_no.setText("暂无数据内容");
                        } else if (foot.equals("加载中…")) {
                            ll_item.setVisibility(View.VISIBLE);
                            ll_noresource.setVisibility(View.GONE);
                            holder.getView(R.id.ll_item1).setVisibility(View.VISIBLE);
                            //全屏的进度圈
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            // Any other non-null text hides the row but keeps its space; a null
                            // text changes no visibility at all.
                            ll_item.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;

                default:
                    break;

            }

        }
    };


    /**
     * Current page, starting at 1. Only getList(2) advances it, a failed next-page load rolls it
     * back, and any other pageType resets it to 1. pageSize is both the num parameter and the
     * threshold for refilling after a removal.
     */
    int page = 1;
    int pageSize = 10;




    /**
     * Joins with " · " when both parts are non-empty. It returns items when optionString is null
     * or empty, and optionString alone when items is null or empty; when both are null it returns
     * null.
     */
    public String joinWithPrefix(String optionString, String items) {
        if (optionString != null && !optionString.equals("")) {
            if (items != null && !items.equals("")) {
                optionString = items + " · " + optionString;
            }
        } else {
            optionString = items;
        }
        return optionString;
    }


    /**
     * Guard for a single in-flight request: calls to getList while it is true are dropped, not
     * queued, and deliver clears it.
     */
    boolean isLoading = false;

    /**
     * Builds the request from the page, the filter conditions and the age range. On success it
     * rebuilds the header on page 1 and appends parsed cards through loadMoreHelper.
     */
    private void getList(int pageType) {
        if (!isLoading) {
            isLoading = true;
            RequestParams params = new RequestParams();
            String token = getToken();
            params.add("ucode", token);
            // 2 means next page; 0, 1 and any other value restart at page 1, which also makes the
            // response clear the list.
            if (pageType == 2) {
                page += 1;
            } else {
                page = 1;
            }
            params.add("num", pageSize + "");
            params.add("page", page + "");

            //搜索条件筛选
            String edu = shuaxin.getEdu();
            // Every filter key is always sent, as an empty string when the condition is unset, so
            // the server always receives the same set of fields.
            if (edu != null && !edu.equals("")) {
                params.put("edu", edu);
            } else {
                params.put("edu", "");
            }

            String income = shuaxin.getIncome();
            if (income != null && !income.equals("")) {
                params.put("h_income", income);
            } else {
                params.put("h_income", "");
            }

            String distance = shuaxin.getDistance();
            if (distance != null && !distance.equals("")) {
                params.put("km", distance);
            } else {
                params.put("km", "");
            }

            String city = shuaxin.getCity();
            if (city != null && !city.equals("")) {
                params.put("city", city);
            } else {
                params.put("city", "");
            }

            // Stored ages are keyed per user uid, with defaults 18 and 70. The static range is
            // overwritten only when either value differs from those defaults; stored 20 and 70
            // would send age "20,70".
            int min_age = (int) SharedPrefs.get(activity, "xza_min_age_" + getUserInfo().getUid(), 18);
            int max_age = (int) SharedPrefs.get(activity, "xza_max_age_" + getUserInfo().getUid(), 70);

            if (min_age != 18 || max_age != 70) {
                //搜索年龄
                AppUiHelper.minAge = min_age;
                AppUiHelper.maxAge = max_age;
            }
            params.put("age", AppUiHelper.minAge + "," + AppUiHelper.maxAge);

            params.put("version", "1");

            params.put("examine", shuaxin.isShiming() ? "1" : "0");
            LogUtils.info("FindCard", "params=" + params.toString());
            new RequestHandler(activity, "https://app.example/discover", params,
                    new RequestHandler.MessageListener() {
                        //获取后台的数据
                        @Override
                        public void deliver(Message msg) {
                            // Cleared before branching, so a failed response also releases the
                            // guard and stops the spinner.
                            isLoading = false;
                            swiperefreshlayout.setRefreshing(false);
                            // A failed next-page load undoes the increment, so the next attempt
                            // asks for the same page again.
                            if (msg.what != 0 && pageType == 2) {
                                page -= 1;
                            }
                            if (msg.what == 0) {

                                Bundle data = msg.getData();
                                String result = data.getString("data");

                                // page 1 means a fresh load: the list is emptied and a header
                                // built from the response bundle goes in first.
                                if (page == 1) {
                                    listItems.clear();
                                    adapter.notifyDataSetChanged();

                                    Tab1_Header tab1_header = new Tab1_Header();
                                    tab1_header.setAi_rate(data.getString("ai_rate"));
                                    tab1_header.setAi_switch(data.getString("ai_switch"));
                                    tab1_header.setNum(data.getString("num"));
                                    tab1_header.setSmall_head(data.getString("small_head"));

                                    listItems.add(tab1_header);

                                }

                                // The data string is parsed as a JSON array of cards.
                                ArrayList<Tab1_Content> bean = new Gson().fromJson(
                                        result, new TypeToken<List<Tab1_Content>>() {
                                        }.getType());

                                LogUtils.info("FindCard", "lists=" + bean.size() + "  home_page:" + page);

                                // The append and the empty check run later from the view's message
                                // queue rather than inside deliver.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        loadMoreHelper.
                                                appendFooterWithEmpty(listItems,
                                                        bean, pageSize, page, adapter);

                                        // meishuju is shown only when exactly one entry is left
                                        // after the append.
                                        if (listItems.size() == 1) {
                                            meishuju.setVisibility(View.VISIBLE);
                                        } else {
                                            meishuju.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }

                        }
                    });
        }
    }

    //==========================================筛选条件=================================
    //学历，收入，距离，城市，年龄选择后回调
    @Subscriber(tag = "TAG_FINDLOVE_SAIXUATIAOJIAN")
    public void getSHaiXuanLove(Shuaxin shuaxin) {
        // The new conditions replace the old ones wholesale, and getList(1) restarts from page 1
        // so the list is rebuilt.
        this.shuaxin = shuaxin;
        getList(1);
    }

    //定位权限通过
    @Override
    public void logPermissionSuccess(int request_code) {
        super.logPermissionSuccess(request_code);
        // Code 1 is the location request. A running LocationService is stopped before it is
        // started, so every grant starts it afresh.
        if (request_code == 1) {
            if (CommonUtils2.isServiceRunning(activity, LocationService.class.getName())) {
                activity.stopService(new Intent(activity, LocationService.class));
            }
            activity.startService(new Intent(activity, LocationService.class));
        }
    }

    //语音与视频配对
    @Subscriber(tag = "TAG_TYPE_BLIND_VIDEO_PIPEI")
    public void showVideo(String json) {
        // The match payload is parsed into Blind and passed as a serializable under "video";
        // showVoice does the same under "voice".
        Blind value = new Gson().fromJson(json, Blind.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", value);
        startActivityWithBundle(Home_VideoActivity.class, bundle);
    }

    @Subscriber(tag = "TAG_TYPE_BLIND_VOICE_PIPEI")
    public void showVoice(String json) {
        Blind value = new Gson().fromJson(json, Blind.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("voice", value);
        startActivityWithBundle(Home_VoiceActivity.class, bundle);
    }


}

/*
 * Shows a paged, pull-to-refresh feed of posts for the title passed in the intent, kept in
 * listInfodata and drawn by DongTaiAdapter with a header row before the posts and a footer row
 * after them. onCreate wires the refresh gesture, a scroll listener that both requests the next
 * page at the end of the list and fades and recolours the top bar, and then issues the first
 * request. getNetworkInfo is the single fetch path: it replaces the list when page is 1 and
 * appends otherwise. Event-bus subscribers keep the list in step with likes, comment counts,
 * deletions and login changes made on other screens. The static isForeground flag, set in onResume
 * and cleared in onPause, limits several subscribers to the instance on screen.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Dynamic_Activity;
import com.belbetro.xiaozhenai.adapter.DongTaiAdapter;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.Header;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ScrollUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 动态翻页列表activity
 */
@ContentView(R.layout.activity_recyclerview_dybamic)
public class Dynamic_List_Activity extends Base_ResultActivity {

    /**
     * Static, so it is shared by every instance; only onResume and onPause change it, and the
     * upload, authorization and binding subscribers do nothing while it is false.
     */
    public static boolean isForeground;
    @ViewInject(R.id.ll_shaixuan)
    private LinearLayout ll_shaixuan;
    @ViewInject(R.id.iv_tubiao)
    private ImageView iv_tubiao;
    @ViewInject(R.id.tv_shaixuan)
    private TextView tv_shaixuan;
    @ViewInject(R.id.titlevg)
    private LinearLayout titlevg;
    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private DongTaiAdapter bcAdapter;
    /**
     * Read from the "title" intent extra; shown in the header, sent as the "title" request
     * parameter and passed on to the publishing screen.
     */
    String title;
    FullyLinearLayoutManager mLayoutManager;
    /**
     * Set by the scroll listener before it schedules a next-page fetch and cleared by every
     * response, so repeated scroll events at the bottom schedule only one fetch at a time.
     */
    boolean isLoading;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout publics_nosource;
    @ViewInject(R.id.iv_no)
    private ImageView publics_imgno;
    @ViewInject(R.id.tv_no)
    private TextView publics_no;
    @ViewInject(R.id.tv_titles)
    private TextView titleView;
    @ViewInject(R.id.ib_backs)
    private ImageView ib_backs;
    private List<DongTai> listInfodata = new ArrayList<>();
    /**
     * One-based page of the latest request; while it is 1 a successful response replaces the list
     * instead of appending to it.
     */
    int page = 1;
    /**
     * Lets the branch for "first row scrolled off screen" make the title group opaque once, rather
     * than on every scroll event, until the first row is visible again.
     */
    boolean titleAlphaReset = false;
    /**
     * Filled in onCreate and used by the scroll listener as the point where the top banner ends,
     * to decide when the header switches from white to dark icons.
     */
    int halfScreenWidth = 0;

    @Subscriber(tag = "TAG_ALL_IMAGE_UPLOADE")
    private void imgupdata(String choose) {
        LogUtils.log("weixin", "isForeground=" + isForeground + "  type=" + choose);
        // Only the visible instance reacts. "1" asks for AppConfig.PERMISSIONS with request code
        // 204, which onRequestResult turns into opening the image chooser; "2" starts a WeChat
        // authorization; any other value is ignored.
        if (isForeground) {
            switch (choose) {
                case "1":
                    requestPermission(AppConfig.PERMISSIONS, 204);
                    break;
                case "2":
                    if (!isWeixinInstalled()) {
                        ToastUtils.show(this, "检测到您尚未安装微信，请确认后再试");
                    } else {
                        // SendAuth request for the user-info scope; its result does not come back
                        // through this method.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "authorization_code";
                        MyApplication.wxApi.sendReq(req);
                    }
                    break;
            }
        }
    }

    /**
     * Removes every post whose did matches, and tops the list up with the next page when fewer
     * than 8 posts remain.
     */
    @Subscriber(tag = "TAG_DYNAMIC_DELETE_LIEBIAO")
    private void delteliebiao(final String did) {
        LogUtils.log("DList", "listInfodata=" + listInfodata.size());
        for (int i = 0; i < listInfodata.size(); i++) {
            if (listInfodata.get(i).getDid().equals(did)) {
                listInfodata.remove(i);
                bcAdapter.notifyItemRemoved(i);
                // Stepping back re-checks index i, which now holds the element that moved down
                // after the removal.
                i--;
                bcAdapter.notifyDataSetChanged();
                // With fewer than 8 posts left the screen may not fill enough to scroll, so the
                // next page is fetched right away; for example, 8 posts minus 1 leaves 7 and
                // triggers a fetch.
                if (listInfodata.size() < 8) {
                    page++;
                    getNetworkInfo();
                }
            }
        }
        // Deleting the last post switches to the empty view, with footer state 3, the same state a
        // page holding a single post sets.
        if (listInfodata.size() == 0) {
            bcAdapter.setFooterState(3);
            swipeRefreshLayout.setVisibility(View.GONE);
            publics_nosource.setVisibility(View.VISIBLE);
            AppConfig.showEmptyView(publics_imgno, publics_no, "动态");
        }
    }

    /***
     * 1,动态点赞
     * 2.同步点赞列表的信息
     */
    @Subscriber(tag = "TAG_DYNAMIC_DIANZAN_LIEBIAO")
    private void dianzan(final DongTai dongtai) {
        // Copies the like count and liked flag from the event into each matching post, then
        // refreshes only that row.
        for (int i = 0; i < listInfodata.size(); i++) {
            if (listInfodata.get(i).getDid().equals(dongtai.getDid())) {
                listInfodata.get(i).setGood(dongtai.getGood());
                listInfodata.get(i).setIs_good(dongtai.getIs_good());
                // Adapter positions are one ahead of list indexes because of the header row, so
                // list index 2 is adapter position 3. The payload lets the adapter update the row
                // in part.
                bcAdapter.notifyItemRangeChanged(i + 1, 1, "点赞");
            }
        }
    }

    @Subscriber(tag = "TAG_DYNAMIC_PINGLUN_LIEBIAO")
    private void plliebiaoshuju(DongTai dongtai) {
        // Copies only the comment count, then redraws the whole list.
        for (int i = 0; i < listInfodata.size(); i++) {
            if (listInfodata.get(i).getDid().equals(dongtai.getDid())) {
                listInfodata.get(i).setDy_comment_count(dongtai.getDy_comment_count());
                bcAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 登录响应
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void logins(String type) {
        //更新列表信息
        String storedSex = AppConfig.userSex;
        // Reloads from page 1 only when a stored sex exists and differs from the current user's.
        // For example, a stored "1" against a current "2" reloads; a null or empty stored value
        // never does.
        if (storedSex != null && !storedSex.equals("") && !AppConfig.userSex.equals(getUserInfo().getSex())) {
            page = 1;
            getNetworkInfo();
        }
    }

    //头像选择结果响应
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void touxiangshangchuan(String url) {
        LogUtils.log("", "url=" + url);
        // An empty or null URL is ignored. Otherwise the visible instance sends ucode and head_img
        // to update the user, then shows a toast that the upload is awaiting review.
        if (url != null && !url.equals("")) {
            if (isForeground) {
                RequestParams params = new RequestParams();
                params.put("ucode", getUcode());
                params.put("head_img", url);
                UserUtils.updateUserInfo(this, params);
                ToastUtils.show(this, "上传成功，等待审核");
            }
        }
    }

    //微信绑定返回结果
    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void unionid(final String unionid) {
        if (isForeground) {
            ToastUtils.show(this, "绑定成功");
        }
    }

    //屏蔽个人动态
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void pinbitongzhiliebiao(final String uid) {
        // Any block event reloads the feed from page 1, so the server's filtered list replaces the
        // local one.
        page = 1;
        getNetworkInfo();
    }

    @Event(R.id.ll_zhiding)
    private void dingbu(View view) {
        // Jumps to adapter position 0 only when posts are loaded.
        if (listInfodata.size() > 0) {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Event(R.id.ib_backs)
    private void back(View view) {
        goBack();
    }

    @Event(value = R.id.ibtn_fabiao)
    private void fabufabu(View view) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        openActivity(Public_Dynamic_Activity.class, bd);
    }

    @Event(value = R.id.ll_shaixuan)
    private void shaixuan(View view) {
        // An empty label is set to its time text; when it already holds that text, the click does
        // nothing.
        String type = tv_shaixuan.getText().toString();
        switch (type) {
            case "":
                tv_shaixuan.setText("时间");
                break;
            case "时间":
                break;
        }
    }


    @Override
    public void onRequestResult(int callbackType) {
        super.onRequestResult(callbackType);
        // 204 is the request code used by imgupdata for choice "1", so a grant for that request
        // opens the image chooser.
        if (callbackType == 204) {
            chooseImage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with light status-bar text because the top of the page sits over the banner; the
        // scroll listener switches it as the page scrolls.
        setStatusBarDarkText(false);
        title = getIntent().getStringExtra("title");
        titleView.setText(title);

        //获取顶部的图片最大值，方便计算什么时候显示ib_back的黑色图标
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int width = point.x;
        // For example, a display 1080 px wide gives 540.
        halfScreenWidth = width / 2;
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新数据
                page = 1;
                getNetworkInfo();
            }
        });
        mLayoutManager = new FullyLinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);  //设置如果adpter确定的话，那么这行代码可以提高效率
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Turning off change animations stops rows updated through notifyItemRangeChanged, such as
        // a like, from flashing as they are redrawn.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //得到当前显示的最后一个item的位置
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires when the last visible position is the adapter's final row, but not when
                // that row is position 0. It also needs more than 5 posts, so a short list never
                // pages.
                if (lastVisiblePosition != 0 && lastVisiblePosition + 1 == bcAdapter.getItemCount()) {
                    if (listInfodata.size() > 5) {
                        //此时是刷新状态
                        if (!isLoading) {
                            //此时没有正在刷新，就需要去刷新
                            isLoading = true;

                            // The next page is requested 1000 ms later; page is incremented inside
                            // the runnable, just before the fetch.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    page++;
                                    getNetworkInfo();
                                }
                            }, 1000);
                        }
                    }

                }

                // Header effects apply only while adapter position 0 is on screen, because the
                // scroll offset is measured against that row.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    titleAlphaReset = false;
                    // The scroll offset over 300 px, computed by ScrollUtils. At scrollY 150 the
                    // factor is 0.5, so the title group is half opaque and the back icon and
                    // filter button reach alpha |1 - 1| = 0. At 0 and at 300 those two are fully
                    // opaque.
                    double factor = ScrollUtils.divide(ScrollUtils.getScrollY(mLayoutManager), 300, 1);
                    titlevg.setAlpha((float) factor);
                    ib_backs.setAlpha(Math.abs(1f - 2 * (float) factor));
                    ll_shaixuan.setAlpha(Math.abs(1f - 2 * (float) factor));
                    // Distance from the title group's bottom to the banner's end. For example, 540
                    // - 200 = 340: below scrollY 170 the icons stay white, from 170 they turn
                    // dark, and the title text appears once scrollY reaches 340.
                    int tolbarTop = halfScreenWidth - titlevg.getBottom();
                    int scrollY = ScrollUtils.getScrollY(mLayoutManager);
                    if (tolbarTop / 2 > scrollY) {
                        setStatusBarDarkText(false);
                        ib_backs.setImageResource(R.mipmap.top_icon_back_white);
                        iv_tubiao.setImageResource(R.mipmap.dongtai_topic_top_change_white);
                        ll_shaixuan.setBackgroundResource(R.drawable.shape_biankuang_white);
                    } else {
                        setStatusBarDarkText(true);
                        ib_backs.setImageResource(R.mipmap.top_icon_back_dark);
                        iv_tubiao.setImageResource(R.mipmap.dongtai_topic_top_change_dark);
                        ll_shaixuan.setBackgroundResource(R.drawable.shape_biankuang_heise);
                    }
                    if (scrollY >= tolbarTop) {
                        titleView.setAlpha(1f);
                    } else {
                        titleView.setAlpha(0f);
                    }
                } else {
                    // Once the first row has scrolled away, the title group is shown fully opaque.
                    if (!titleAlphaReset) {
                        titlevg.setAlpha(1);
                        titleAlphaReset = true;
                    }
                }
            }
        });
        // The adapter is given listInfodata itself, so every add, remove and clear here must be
        // followed by a notify call to keep the display in step.
        bcAdapter = new DongTaiAdapter(this, listInfodata, "dynamic");
        //设置顶部巨幕，沉浸状态栏
        titlevg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; the setLayoutParams calls below
                // would otherwise trigger another layout and add the status-bar height again.
                titlevg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // Falls back to 60 px when the platform dimension cannot be found or resolves to
                // zero.
                if (statusBarHeight < 1) {
                    statusBarHeight = 60;
                }
                // Extends the title group and the toolbar by the status-bar height and pads their
                // tops by the same amount, so both draw under the status bar with their content
                // just below it.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        titlevg.getWidth(), titlevg.getHeight() + statusBarHeight);
                titlevg.setPadding(0, statusBarHeight, 0, 0);
                toolbar.setPadding(0, statusBarHeight, 0, 0);
                titlevg.setLayoutParams(lp);
                toolbar.setLayoutParams(lp);
            }
        });
        //设置adapter
        mRecyclerView.setAdapter(bcAdapter);
        //获取翻页数据
        getNetworkInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any loading dialog before another screen takes over.
        LoadingUtils.dismiss();
        isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static key in the base class, reset here so that image uploads started from this
        // screen target head_img even if another screen changed it.
        Base_ResultActivity.uploadKey = "head_img";
        isForeground = true;
        bcAdapter.resume(this,1);
    }

    /**
     * Posts ucode, page, type 0 and title; the response callback decides between replacing,
     * appending, showing the empty view or rolling back page.
     */
    public void getNetworkInfo() {
        if (page == 1) {
            LoadingUtils.dismiss();
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        // Snapshot of the requested page, so a failure undoes the increment only if page has not
        // moved since the request was made.
        final int requestPage = page;
        params.add("type", "0");
        params.add("title", title + "");
        new HttpRequest(Dynamic_List_Activity.this, "https://api.example/DList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Both the scroll guard and the refresh spinner are released on every response,
                // success or failure.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle bd = msg.getData();
                    String str = bd.getString("data");
                    LogUtils.log("DList", "data=" + str);
                    // An empty data field returns early and leaves the list and footer unchanged.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    Gson gson = new Gson();
                    // The adapter's header data arrives in the separate "params" field.
                    Header msHead = gson.fromJson(bd.getString("params"), new TypeToken<Header>() {
                    }.getType());
                    //写死条目数量,如果数量大于10，则显示可以显示加载更多
                    ArrayList<DongTai> list = gson.fromJson(str, new TypeToken<List<DongTai>>() {
                    }.getType());
                    LogUtils.log("DList", "str=" + list.size());
                    //头部信息赋值
                    bcAdapter.setHeader(msHead);
                    // Checks page as it is now, not requestPage, so a refresh made while the
                    // request was in flight still clears the list.
                    if (page == 1) {
                        listInfodata.clear();
                        bcAdapter.notifyDataSetChanged();
                    }
                    // Footer state by page size: 10 or more gives 1, 2 to 9 gives 2, and exactly 1
                    // gives 3. For example, a page of 7 posts sets state 2.
                    if (list.size() > 0) {
                        if (list.size() < 10) {
                            if (list.size() < 2) {
                                bcAdapter.setFooterState(3);
                            } else {
                                bcAdapter.setFooterState(2);
                            }
                        } else {
                            bcAdapter.setFooterState(1);
                        }

                        listInfodata.addAll(list);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        publics_nosource.setVisibility(View.GONE);
                        bcAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page shows the empty view when nothing is loaded, and otherwise
                        // marks the footer as finished.
                        updateEmptyState();
                    }
                } else if (page == requestPage && page > 1) {
                    page--;
                }
            }
        });
    }

    //如果没有数据
    private void updateEmptyState() {
        // With no posts, hides the list, shows the empty view and sets footer state 3. Otherwise
        // sets footer state 2 and refreshes from adapter position listInfodata.size(), which
        // reaches the footer row because of the header offset.
        if (listInfodata.size() == 0) {
            bcAdapter.setFooterState(3);
            swipeRefreshLayout.setVisibility(View.GONE);
            publics_nosource.setVisibility(View.VISIBLE);
            AppConfig.showEmptyView(publics_imgno, publics_no, "动态");
        } else {
            bcAdapter.setFooterState(2);
            bcAdapter.notifyItemRangeChanged(listInfodata.size(), listInfodata.size(), "刷新");
        }

    }
}

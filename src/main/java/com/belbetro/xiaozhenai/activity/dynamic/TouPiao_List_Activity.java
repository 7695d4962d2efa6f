/*
 * Shows a paged list of TouPiao_List entries under a tall header image, with three tabs that pick
 * a type code and a title bar that fades in as the header scrolls away. onCreate wires the
 * RecyclerView, two mirrored tab groups (one inside the list header, one pinned at the top) and a
 * scroll listener. Tab changes, pull-to-refresh, reaching the list end, resuming with data and one
 * bus event all lead to loadData, which requests the page held in page for voteType and then
 * replaces or appends items. The static isForeground flag, set in onResume and cleared in onPause,
 * gates most event-bus handlers.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.belbetro.xiaozhenai.activity.publics.Public_TouPiao_Activity;
import com.belbetro.xiaozhenai.adapter.TouPiaoListAdapter;
import com.belbetro.xiaozhenai.entity.Header;
import com.belbetro.xiaozhenai.entity.TouPiao_List;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LoadingUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ScrollUtils;
import com.belbetro.xiaozhenai.utils.StringUtils;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recyclerview_toupiao)
public class TouPiao_List_Activity extends Base_ResultActivity {
    /**
     * Pinned tab group that overlays the list; it stays invisible until the header has scrolled
     * past the controllable height and is kept in sync with the copy inside the list header.
     */
    @ViewInject(R.id.world_radiogroup)
    private MutilRadioGroup topRadioGroup;
    @ViewInject(R.id.world_dynamic)
    private RadioButton dynamicRadio;
    @ViewInject(R.id.world_attitude)
    private RadioButton attitudeRadio;
    @ViewInject(R.id.world_lovetest)
    private RadioButton loveTestRadio;
    @ViewInject(R.id.titlevg)
    private LinearLayout titleBar;
    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Created in onCreate over items; every change to items below is followed by
     * notifyDataSetChanged on it.
     */
    private TouPiaoListAdapter adapter;
    String title;
    FullyLinearLayoutManager layoutManager;
    public ImageView headerImage;
    /**
     * Guards the load-more trigger so repeated onScrolled calls schedule only one delayed request;
     * it is cleared at the start of every loadData response.
     */
    boolean loadingMore;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_titles)
    private TextView titleText;
    @ViewInject(R.id.ib_backs)
    private ImageView backButton;
    @ViewInject(R.id.ll_shaixuan)
    private LinearLayout filterLayout;
    @ViewInject(R.id.iv_tubiao)
    private ImageView filterIcon;
    @ViewInject(R.id.tv_shaixuan)
    private TextView filterText;
    /**
     * Backing data for the adapter; cleared when page 1 returns data and appended to for later
     * pages.
     */
    private List<TouPiao_List> items = new ArrayList<>();
    /**
     * Page number sent to the server; reset to 1 before every full reload and incremented only by
     * the load-more runnable.
     */
    int page = 1;
    /**
     * Static, so it is shared by every instance of this activity; the bus handlers below act only
     * while it is true.
     */
    public static boolean isForeground;
    /**
     * Set once the header scrolls out of view so the title bar alpha is forced to 1 just once
     * instead of on every scroll event.
     */
    boolean titleFaded = false;
    /**
     * Type code sent with each request; the pinned tab listener sets it to "1", "2" or "3" before
     * reloading.
     */
    String voteType = "1";

    @Event({R.id.tv_shaixuan})
    private void onTimeSortClick(View view) {
        // Only an empty label is changed: it gets its default text, while any other text leaves
        // the label as it is.
        String text = filterText.getText().toString();
        switch (text) {
            case "时间":
                break;
            case "":
                filterText.setText("时间");
                break;
            default:
                break;
        }
    }

    @Event({R.id.ib_backs})
    private void onBackClick(View view) {
        goBack();
    }

    @Event({R.id.titleRight})
    private void onPublishClick(View view) {
        Bundle bundle = new Bundle();
        // Passes the current title field to the publishing screen under the key "title".
        bundle.putString("title", title);

        openActivity(Public_TouPiao_Activity.class, bundle);

    }

    @Subscriber(tag = "TAG_ALL_IMAGE_UPLOADE")
    private void onImageUploaded(final String type) {
        // Event-bus handler for an upload choice; type "1" asks for photo permissions and type "2"
        // starts a WeChat authorization request.
        LogUtils.log("weixin", "isForeground=" + isForeground + "  type=" + type);
        if (isForeground) {
            switch (type) {
                case "1":
                    // Request code 204 is matched in onRequestCompleted, which opens the picture
                    // picker once the permissions are granted.
                    checkPermissions(AppConfig.PHOTO_PERMISSIONS, 204);
                    break;
                case "2":
                    if (!isWeChatInstalled()) {
                        ToastUtils.show(this, "检测到您尚未安装微信，请确认后再试");
                    } else {
                        // Builds a SendAuth request with the user-info scope and a fixed state
                        // string, then sends it through the app-wide wxApi instance.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "authorization_code";
                        MyApplication.wxApi.sendReq(req);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(final String url) {
        LogUtils.log("", "url=" + url);
        // Ignores null or empty URLs and events that arrive while another screen is in front.
        if (url != null && !url.equals("") && isForeground) {
            RequestParams params = new RequestParams();
            params.put("ucode", getUcode());
            params.put("head_img", url);
            // Sends the new head image URL together with the user's ucode; the toast that follows
            // is shown right away, without waiting for that update to finish.
            UserUtils.updateUserInfo(this, params);
            ToastUtils.show(this, "上传成功，等待审核");
        }
    }

    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void onUnionIdAuthorized(final String code) {
        // The authorization code is not used here; this handler only confirms the binding to the
        // user.
        if (isForeground) {
            ToastUtils.show(this, "绑定成功");
        }
    }


    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void onMessageDisliked(final String uid) {
        // Unlike the other handlers, this reload does not check isForeground and ignores the uid,
        // so any instance reloads its first page.
        page = 1;
        loadData();
    }

    @Event({R.id.backToTop})
    private void onBackToTopClick(View view) {
        // Scrolls to adapter position 0, the top of the list, only when there are items to scroll
        // past.
        if (items.size() > 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onRequestCompleted(int type) {
        super.onRequestCompleted(type);
        // 204 is the request code passed to checkPermissions for photo permissions in
        // onImageUploaded.
        if (type == 204) {
            selectPicture(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkMode(false);
        WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Point screen = new Point();
        // Screen width in pixels; it sizes the header image and the fade distance below.
        windowManager.getDefaultDisplay().getSize(screen);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1, and loadData clears items once that page's
                // data arrives.
                page = 1;
                loadData();
            }
        });

        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off change animations so notifyDataSetChanged does not make rows flash on each
        // load.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        // Header height keeps a 1125:750 aspect ratio of the screen width; for example, 1080 px
        // wide gives 1080 * 750 / 1125 = 720 px.
        int headerHeight = screen.x * 750 / 1125;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Load more only when the last adapter item is visible, the list is not just the
                // header at position 0, and more than five items are already loaded.
                if (lastVisibleItem != 0 && lastVisibleItem + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!loadingMore) {
                        loadingMore = true;
                        // The next page is requested after a one-second delay; loadingMore blocks
                        // new triggers until the response resets it.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                page++;
                                loadData();
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }
                }
                // Position of the first visible item
                final int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItemPosition == 0) {
                    titleFaded = false;
                    int titleBarBottom = titleBar.getBottom();
                    // Scroll distance over which the title fades in: the header height minus a 20
                    // dp margin, the pinned tabs and the title bar bottom; for example, 720 - 60 -
                    // 120 - 200 = 340 px if dp2px(20) gives 60.
                    int controllableHeight = headerHeight - dp2px(20) - topRadioGroup.getHeight() - titleBarBottom;
                    int scroll = ScrollUtils.getScrollY(layoutManager);
                    double ratio = ScrollUtils.getRatio(scroll, controllableHeight, 1);
                    titleBar.setAlpha((float) ratio);
                    // |1 - 2r| fades the back button and filter out and then back in: ratio 0
                    // gives alpha 1, 0.5 gives 0 and 1 gives 1, so the swap to dark icons happens
                    // while they are hidden.
                    backButton.setAlpha(Math.abs(1 - (float) ratio * 2));
                    filterLayout.setAlpha(Math.abs(1 - (float) ratio * 2));
                    // Past the fade distance the bar switches to dark icons, a dark status bar and
                    // visible pinned tabs; before that point it uses white icons and hides the
                    // tabs.
                    if (scroll >= controllableHeight) {
                        titleText.setAlpha(1);
                        topRadioGroup.setVisibility(View.VISIBLE);
                        setStatusBarDarkMode(true);
                        backButton.setImageResource(R.mipmap.top_icon_back_dark);
                        filterIcon.setImageResource(R.mipmap.dongtai_topic_top_change_dark);
                        filterLayout.setBackgroundResource(R.drawable.shape_biankuang_heise);
                    } else {
                        titleText.setAlpha(0);
                        topRadioGroup.setVisibility(View.INVISIBLE);
                        setStatusBarDarkMode(false);
                        backButton.setImageResource(R.mipmap.top_icon_back_white);
                        filterIcon.setImageResource(R.mipmap.dongtai_topic_top_change_white);
                        filterLayout.setBackgroundResource(R.drawable.shape_biankuang_white);
                    }
                } else {
                    // Once the header has left the screen, the ratio is no longer computed, so the
                    // bar is set fully opaque just once.
                    if (!titleFaded) {
                        titleBar.setAlpha(1);
                        titleFaded = true;
                    }
                }
            }
        });
        View headerView = LayoutInflater.from(this).inflate(R.layout.items_recyclerview_shudong_header_toupiao, null);
        headerImage = headerView.findViewById(R.id.iv_header_bg);
        // Sizes the header image to the full screen width and the aspect-ratio height computed
        // above.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screen.x, headerHeight);
        headerImage.setLayoutParams(lp);
        adapter = new TouPiaoListAdapter(this, items);
        adapter.setHeaderView(headerView);
        headerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the padding below is added only once; running
                // it again would grow the bars on every layout pass.
                headerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Looks up the system status-bar height and uses 60 px if it cannot be found.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int height = 0;
                if (resourceId > 0) {
                    height = getResources().getDimensionPixelSize(resourceId);
                }
                if (height < 1) {
                    height = 60;
                }
                // The same params object, set to the title bar's size plus the status bar height,
                // is applied to both the title bar and the toolbar, and both are padded down by
                // that height.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(titleBar.getWidth(), titleBar.getHeight() + height);
                titleBar.setPadding(0, height, 0, 0);
                toolbar.setPadding(0, height, 0, 0);
                titleBar.setLayoutParams(lp);
                toolbar.setLayoutParams(lp);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(topRadioGroup.getWidth(), topRadioGroup.getHeight());
                // Places the pinned tabs just below the enlarged title bar by using its new height
                // as the top margin.
                lp2.setMargins(0, lp.height, 0, 0);
                topRadioGroup.setLayoutParams(lp2);
            }
        });

        recyclerView.setAdapter(adapter);

        MutilRadioGroup headerRadioGroup = headerView.findViewById(R.id.world_radiogroup);
        RadioButton headerDynamicRadio = headerView.findViewById(R.id.world_dynamic);
        RadioButton headerAttitudeRadio = headerView.findViewById(R.id.world_attitude);
        RadioButton headerLoveTestRadio = headerView.findViewById(R.id.world_lovetest);
        // Tabs in the list header bold their own label and check the matching pinned tab, so the
        // pinned group's listener is the one that changes the type and reloads.
        headerRadioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.world_dynamic:
                        headerDynamicRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        headerAttitudeRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        headerLoveTestRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        dynamicRadio.setChecked(true);
                        break;
                    case R.id.world_attitude:
                        headerDynamicRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        headerAttitudeRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        headerLoveTestRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        attitudeRadio.setChecked(true);
                        break;
                    case R.id.world_lovetest:
                        headerDynamicRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        headerAttitudeRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        headerLoveTestRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        loveTestRadio.setChecked(true);
                        break;

                }

            }
        });
        // Pinned tabs check the matching header tab, bold their own label, set voteType and reload
        // from page 1.
        topRadioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.world_dynamic:
                        headerDynamicRadio.setChecked(true);
                        dynamicRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        loveTestRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        attitudeRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        voteType = "1";
                        break;
                    case R.id.world_attitude:
                        headerAttitudeRadio.setChecked(true);
                        dynamicRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        attitudeRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        loveTestRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        voteType = "2";
                        break;
                    case R.id.world_lovetest:
                        headerLoveTestRadio.setChecked(true);
                        dynamicRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        attitudeRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        loveTestRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        voteType = "3";
                        break;
                }
                page = 1;
                loadData();
            }
        });
        // onCreate requests no data directly, and onResume reloads only when items is non-empty,
        // so the first load comes through the tab listeners once this button is checked.
        headerDynamicRadio.setChecked(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any loading indicator and stops the bus handlers from reacting while the screen
        // is hidden.
        LoadingUtils.dismiss();
        isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the inherited uploadField to the head-image field name for uploads started from
        // this screen.
        uploadField = "head_img";
        isForeground = true;

        // Refreshes page 1 on return only if data was already shown; the first load comes from the
        // tab selection in onCreate.
        if (items.size() > 0) {
            page = 1;
            loadData();
        }
    }


    public void loadData() {
        // For the first page any loading indicator is closed before the request is sent.
        if (page == 1) {
            LoadingUtils.dismiss();
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        params.add("type", voteType + "");
        new HttpRequest(this, "https://api.example/voteLists", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Both flags are reset for any response, even a failed one, so the load-more
                // trigger and the pull-to-refresh spinner are released.
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // what == 0 marks success; an empty data string changes nothing, so the current
                // items stay on screen.
                if (msg.what == 0) {
                    Bundle b = msg.getData();
                    String str = b.getString("data");
                    LogUtils.log("DList", "data=" + str);
                    if (!StringUtils.isEmpty(str)) {
                        // The "params" entry holds a Header whose title becomes the screen title
                        // on every successful page.
                        String headerJson = b.getString("params");
                        Header header = new Gson().fromJson(headerJson, new TypeToken<Header>() {
                        }.getType());
                        ArrayList<TouPiao_List> list = new Gson().fromJson(str, new TypeToken<List<TouPiao_List>>() {
                        }.getType());
                        LogUtils.log("DList", "str=" + list.size());
                        titleText.setText(header.getTitle());
                        // Clears the old items only after page 1 data has arrived, so a reload
                        // keeps the old list until the replacement is ready.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (list.size() > 0) {

                            // Load state depends on batch size: ten or more gives 1, two to nine
                            // gives 2 and a single item gives 3; for example, a page returning 4
                            // items sets state 2.
                            if (list.size() < 10) {
                                if(list.size()<2){
                                    adapter.setLoadState(3);
                                }else{
                                    adapter.setLoadState(2);
                                }
                            } else {
                                adapter.setLoadState(1);
                            }
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty batch sets state 3 if fewer than two items are loaded in
                            // total, otherwise 2.
                            if (items.size() < 2) {
                                adapter.setLoadState(3);
                            } else {
                                adapter.setLoadState(2);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
}

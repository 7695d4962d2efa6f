/*
 * Shows the community screen: a title bar padded by the status-bar height, a paged list of
 * anonymous posts with a hot section, a banner carousel, and tiles that each open another screen.
 * get_xlb_nmb_data sends ucode and page to the server, fills nmb_hot and nmb_list in its callback,
 * then sends message 0 to mHandler, which builds the adapter once and afterwards only notifies it.
 * Refresh, load-more and the scroller's touch listener share page and noMore. The banner is
 * fetched on the first onVisible, and handler then runs initialize.
 */
package com.belbetro.xiaozhenai.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.MyHaoPingActivity;
import com.belbetro.xiaozhenai.activity.Publish_ShenFen_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_GameListsActivity;
import com.belbetro.xiaozhenai.activity.SheQu_MLB_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SJLH_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SLHY_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SPDT_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_STD_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_ZHQ_Activity;
import com.belbetro.xiaozhenai.activity.WebViewActivity;
import com.belbetro.xiaozhenai.adapter.CommunityAnonymityHuTiAdapter;
import com.belbetro.xiaozhenai.adapter.CommunitySJJCycleViewPager;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.AnonymityBar;
import com.belbetro.xiaozhenai.entity.FindImage;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MediaManager;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation, and onViewCreated reads the ViewInject
 * fields directly, so they must already be bound by the time it runs.
 */
@ContentView(R.layout.activity_luck_bar)
public class CommunityFragment extends BaseFragment {
    @ViewInject(R.id.xlb_nmb_listview)
    private XRecyclerView recyclerview_xlb_nmb;
    /**
     * Null until the first list message reaches mHandler; after that the same adapter instance is
     * kept and only notified.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Created only for page-1 requests and kept in a field so that the response callback can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * One-based page number sent with each list request: refresh resets it to 1, load-more and the
     * bottom-of-scroll check increment it, and a failed response steps it back down.
     */
    private int page = 1;
    /**
     * Set once the page info shows that every item has been fetched; the touch listener checks it
     * before paging, and refresh clears it.
     */
    private boolean noMore = false;
    /**
     * nmb_hot is filled only from a page-1 response, while nmb_list grows with each page; both are
     * cleared and refilled in place and are never reassigned.
     */
    ArrayList<AnonymityBar> nmb_hot = new ArrayList<>();
    ArrayList<AnonymityBar> nmb_list = new ArrayList<>();
    @ViewInject(R.id.community_title)
    public LinearLayout community_title;
    @ViewInject(R.id.scrollers)
    private NestedScrollView scroller;
    @ViewInject(R.id.ScrollView_view)
    private View ScrollView_view;
    /**
     * Runs on the thread that created the fragment; message 0 creates and attaches the adapter the
     * first time and only calls notifyDataSetChanged after that, because the lists are updated in
     * place.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter != null && adapter instanceof CommunityAnonymityHuTiAdapter) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new CommunityAnonymityHuTiAdapter(getActivity(), nmb_hot, nmb_list);
                        recyclerview_xlb_nmb.setAdapter(adapter);
                    }
                    break;
            }
            return false;
        }
    });
    //判断上下滑的
    public  int index=0;
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title size is only known after layout, so the adjustment waits for the first global
        // layout pass.
        ViewTreeObserver vto2 = community_title.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the padding is added once; if it stayed registered, every later
                // layout pass would grow the height again.
                community_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = community_title.getHeight();
                int w = community_title.getWidth();
                int title = HomeActivity.statusBarHeight;
                // 未取到状态栏高度时使用默认值
                if (title < 1) {
                    title = 60;
                }
                // Example: a title measured at 120 px with a 72 px status bar becomes 192 px tall
                // with 72 px of top padding, keeping the content below the status bar.
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(w, h + title);
                community_title.setPadding(0, title, 0, 0);
                community_title.setLayoutParams(frameParams);
            }
        });

        ScrollView_view.setFocusableInTouchMode(true);
        ScrollView_view.requestFocus();
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview_xlb_nmb.setLayoutManager(layoutManager);
        recyclerview_xlb_nmb.setFocusableInTouchMode(false);
        recyclerview_xlb_nmb.requestFocus();
        recyclerview_xlb_nmb.setItemAnimator(new DefaultItemAnimator());
        recyclerview_xlb_nmb.setRefreshProgressStyle(22);
        recyclerview_xlb_nmb.setLaodingMoreProgressStyle(7);

        // The list sits inside the NestedScrollView, which does the scrolling, so page loads on
        // reaching the bottom come from the scroller's touch listener below.
        recyclerview_xlb_nmb.setNestedScrollingEnabled(false);
        recyclerview_xlb_nmb.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                noMore = false;
                get_xlb_nmb_data();
            }

            @Override
            public void onLoadMore() {
                // Unlike the touch path, this increments page without checking noMore.
                page++;
                get_xlb_nmb_data();
            }
        });
        scroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // 滑动后抬起且已滚到底部时加载下一页
                if(event.getAction()==MotionEvent.ACTION_UP && index>0){
                    index=0;
                    // The scroller's last child is its content; its bottom edge is compared with
                    // the visible bottom edge.
                    View view = scroller.getChildAt(scroller.getChildCount()-1);
                    int d = view.getBottom();
                    // Example: content bottom 2000, scroller height 800 and scrollY 1200 give 2000
                    // − 2000 = 0, meaning the view is fully scrolled down; any positive value
                    // means content remains below.
                    d -= (scroller.getHeight()+scroller.getScrollY());
                    if(d == 0 && !noMore){
                        page++;
                        get_xlb_nmb_data();
                    }

                }
                // Returning false lets the scroller handle the touch normally; the listener only
                // observes it.
                return false;
            }
        });
        // Initial load of page 1.
        get_xlb_nmb_data();

    }

    /**
     * Each tile handler like this one starts a single activity with no extras; xUtils binds it to
     * the view id given in the annotation.
     */
    @Event(R.id.rl_paihangbang)
    private void rl_paihangbang(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_MLB_Activity.class));
    }

    @Event(R.id.ll_zhenghunqiang)
    private void ll_zhenghunqiang(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_ZHQ_Activity.class));
    }

    @Event(R.id.ll_xianxiashitidian)
    private void ll_xianxiashitidian(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_STD_Activity.class));
    }

    @Event(R.id.ll_shipindongtai)
    private void ll_shipindongtai(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_SPDT_Activity.class));
    }

    /**
     * Requests one page of anonymous posts for the current page value. The callback stops both
     * loading indicators, merges the data into the two lists, signals mHandler, and updates noMore
     * from the page info.
     */
    private void get_xlb_nmb_data() {
        try {
            if (page == 1) {
                dialog = DialogUtil.loadingDialog(getActivity(), null, false);
            }
            RequestParams params = new RequestParams();
            params.put("ucode", getCode());
            params.put("page", page);
            new MHandler(getActivity(), "https://www.backend.example/api.php/Community/anonymous_lists", params, false, null, null,
                    true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    // Dismissal is wrapped so that any failure there cannot stop the indicators
                    // from finishing or the data from being applied.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    // Both completion calls are made because the response may answer either a
                    // refresh or a load-more.
                    recyclerview_xlb_nmb.loadMoreComplete();
                    recyclerview_xlb_nmb.refreshComplete();
                    switch (message.what) {
                        case 0:
                            Bundle bundle = message.getData();
                            String data = bundle.getString("data");
                            // The literal text "null" counts as no data, just like null or an
                            // empty string.
                            if (data != null && !data.equals("null") && !data.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String datainfo1 = jsonObject.getString("hot");
                                    String datainfo2 = jsonObject.getString("lists");
                                    // A page-1 response replaces everything; the hot section is
                                    // parsed only here, so later pages never change it.
                                    if (page == 1) {
                                        nmb_list.clear();
                                        nmb_hot.clear();
                                        recyclerview_xlb_nmb.resetMoreStatus();
                                        if (datainfo1!=null&&!datainfo1.equals("")){
                                            ArrayList<AnonymityBar> listData02 = new Gson().fromJson(datainfo1,new TypeToken<List<AnonymityBar>>() {}.getType());
                                            nmb_hot.addAll(listData02);
                                        }

                                    }
                                    // Posts from each page are appended after those already shown.
                                    if (datainfo2!=null&&!datainfo2.equals("")){
                                        ArrayList<AnonymityBar> listData03 = new Gson().fromJson(datainfo2,new TypeToken<List<AnonymityBar>>() {}.getType());
                                        nmb_list.addAll(listData03);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sent whenever data was present, even if parsing threw part-way,
                                // so the adapter redraws whatever the lists now hold.
                                mHandler.sendEmptyMessage(0);
                            }
                            if (bundle.containsKey("page")) {
                                PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                                // Example: page 3 with 10 per page and a total of 25 gives 30 ≥
                                // 25, so loading stops; page 2 gives 20 < 25, so it continues.
                                if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo.getTotalcount()) {
                                    noMore = true;
                                    recyclerview_xlb_nmb.noMoreLoading();
                                }
                            }
                            break;
                        default:
                            // Undoes the increment made before the request, so the next attempt
                            // asks for the same page again; page 1 is never lowered.
                            if (page > 1) {
                                page--;
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private CommunitySJJCycleViewPager cycleViewPager;

    private List<ImageView> views = new ArrayList<ImageView>();
    private List<FindImage> infos = new ArrayList<FindImage>();
    /**
     * Acts only while the pager is in cycle mode. Positions 1, 2 and 4 are handled specially, and
     * every other position opens a web view with the banner's title and url.
     */
    private CommunitySJJCycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CommunitySJJCycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(FindImage info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                switch (position) {
                    case 1:
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), Publish_ShenFen_Activity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), MyHaoPingActivity.class));
                        break;
                    default:
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("data", info.getTitle());
                        intent.putExtra("url", info.getUrls());
                        startActivity(intent);
                        break;
                }
            }
        }
    };
    /**
     * False until the first onVisible; it then stays true, so the banner request is sent only once
     * per fragment instance.
     */
    boolean jiazai = false;

    /**
     * Fetches the banner list and turns each entry into a FindImage, appended to infos, whose
     * image path is prefixed with the server host.
     */
    private void getImagesInfomation() {
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        new MHandler(getActivity(), "https://www.backend.example/api.php/Commodity/lunbo", params, false, null, null,
                true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0: {
                        String datastring = message.getData().getString("data");
                        Logger.i("guanggao", "datastring=" + datastring);
                        try {
                            JSONArray json = new JSONArray(datastring);
                            for (int i = 0; i < json.length(); i++) {
                                FindImage fo = new FindImage();
                                JSONObject obj = (JSONObject) json.get(i);
                                fo.setImage("https://www.backend.example" + obj.getString("image"));
                                fo.setUrls(obj.getString("url"));
                                fo.setTitle(obj.getString("title"));
                                infos.add(fo);
                            }
                            // Sent only after the whole array parses; if an entry throws, the
                            // entries already added stay in infos but initialize is not triggered.
                            handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                        }

                    }
                    break;
                }
            }
        });
    }

    /**
     * Moves the banner-ready signal onto this handler's thread and runs initialize there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initialize();
                    break;


            }
        }

        ;
    };

    @Event(R.id.rl_xlb)
    private void hudong(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_GameListsActivity.class));
    }

    /**
     * Builds the carousel from infos and does nothing while infos is empty, so the pager is only
     * set up when there is at least one banner.
     */
    private void initialize() {
        if (infos.isEmpty()) {
            return;
        }
        cycleViewPager = (CommunitySJJCycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // The last image is placed first and the first image last, so the pager can wrap around.
        // Example: infos A, B, C give views C, A, B, C, A, which is five views for three banners.
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getImage()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getImage()));
        }
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getImage()));
        // 设置是否循环播放
        cycleViewPager.setCycle(true);
        // Rotation is enabled with a 5000 ms interval, which is five seconds per image.
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(5000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();


    }

    ;

    @Event(R.id.rl_online)
    private void zaixianjian(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_SLHY_Activity.class));
    }

    @Event(R.id.ll_yuehui)
    private void ll_yuehui(View view) {
        getActivity().startActivity(new Intent(getActivity(), SheQu_SJLH_Activity.class));
    }

    /**
     * Returns the in-memory uid and, if that is null, reads current_code from the user_share
     * preferences. A non-empty stored value is cached back into CommParam; when neither source has
     * one, the result is null.
     */
    @Override
    public String getCode() {
        String code = CommParam.getInstance().getUid();
        if (code == null) {
            String detail = SharedUtil.getAESInfo(getActivity().getSharedPreferences("user_share", Activity.MODE_PRIVATE), "current_code");
            if (!detail.equals("")) {
                code = detail;
                CommParam.getInstance().setUid(code);
            }
        }
        return code;
    }

    /**
     * Same lookup order as getCode, using the user_detail key. A stored value that fails to parse
     * leaves the result null and is not cached.
     */
    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = CommParam.getInstance().getUser();
        if (userInfo == null) {
            String detail = SharedUtil.getAESInfo(getActivity().getSharedPreferences("user_share", Activity.MODE_PRIVATE), "user_detail");
            if (!detail.equals("")) {
                try {
                    userInfo = new Gson().fromJson(detail, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (userInfo != null) {
                    CommParam.getInstance().setUser(userInfo);
                }
            }
        }
        return userInfo;
    }

    @Override
    protected void onInvisible() {
        try {
            MediaManager.pause();
        } catch (Exception e) {
        }

        super.onInvisible();
    }

    @Override
    protected void onVisible() {
        // Triggers the single banner fetch on the first time the fragment becomes visible.
        super.onVisible();
        if (jiazai == false) {
            jiazai = true;
            getImagesInfomation();
        }
    }
}

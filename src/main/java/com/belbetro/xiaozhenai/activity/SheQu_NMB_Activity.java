/*
 * Shows the anonymous posts of one topic in a pull-to-refresh list. The topic's id and title
 * arrive as Intent extras, and the list pages through the community_lists endpoint. The first vote
 * (TouPiao) request posts message 0 to mHandler, which calls getdata. getdata then replaces or
 * extends listData according to the shared page field and posts message 1, which builds the
 * adapter once and afterwards only notifies it. The sort radio group, the refresh and load-more
 * gestures and the REFRESH_NMB_DATA event all reset or move page and then call getdata.
 * REFRESH_NMB_TOUPIAO refetches the vote data and hands it to the existing adapter, while audio is
 * paused in onPause and released in onDestroy.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.CommunityAnonymityAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.GossipBar;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.entity.TouPiao;
import com.belbetro.xiaozhenai.util.AudioModeManger;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MediaManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 无名吧
 */
@ContentView(R.layout.xianliaoba_nmb_anonymity)
public class SheQu_NMB_Activity extends BaseActivity {

    @ViewInject(R.id.nmb_release)
    private ImageView nmb_release;
    @ViewInject(R.id.nmb_listview)
    private XRecyclerView nmb_listview;
    @ViewInject(R.id.nmb_title)
    private RadioGroup nmb_title;
    @ViewInject(R.id.radio_tc)
    private RadioButton radio_tc;
    @ViewInject(R.id.radio_rm)
    private RadioButton radio_rm;
    /**
     * Page to request next, starting at 1; every reload path sets it back to 1, load-more
     * increments it, and a failed load steps it back by one.
     */
    private int page = 1;
    /**
     * Read from the huatiid extra in onCreate and sent as sid to the vote request, as huati_id to
     * the list request and to the publish screen.
     */
    String huati_id = "";//话题ID
    /**
     * Sent as the tongcheng list parameter.
     */
    String order = "";//排序方式："" 人气 ，同城
    /**
     * Backing list for the adapter: a page-1 response clears it and later pages append, so after
     * successful loads it holds pages 1 through page in order.
     */
    ArrayList<GossipBar> listData = new ArrayList<GossipBar>();
    private CommunityAnonymityAdapter adapters;
    /**
     * Stays null if the first vote request fails, and that null is what the adapter receives when
     * it is created.
     */
    TouPiao toupiao;
    /**
     * Loading dialog created only for page-1 loads; both request callbacks dismiss it inside a
     * try, because it is still null until getdata first runs.
     */
    private Dialog dialog;
    private AudioModeManger audioModeManger;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String huati_title = getIntent().getStringExtra("huati_title");
        huati_id = getIntent().getStringExtra("huatiid");
        // Concatenating with an empty string turns a missing title extra into the text null
        // instead of throwing.
        tv_title.setText("" + huati_title);

        initWidget();
        // The first list load is chained behind this request: on success or failure it posts
        // mHandler message 0, which calls getdata(); toupiao is set only when the request succeeded.
        get_tou_piao(false);

        nmb_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Publish_DongTai_Activity.class).putExtra("huati_id",huati_id));
            }
        });

        nmb_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_tc://同城显示
                        order = "同城";
                        break;
                    case R.id.radio_rm://人气显示
                        order = "";
                        break;
                    default:
                        break;
                }
                // A new sort order invalidates the loaded pages, so paging restarts at 1, which
                // also clears listData when the response arrives.
                page = 1;
                getdata();
            }
        });

        set_swip_back();
    }

    /**
     * Event-bus hook; the payload is ignored and the list reloads from page 1.
     */
    @Subscriber(tag = "REFRESH_NMB_DATA")
    private void rec_luckrefresh(String num) {
        page = 1;
        getdata();
    }

    /**
     * Passes isrefesh true, so the callback pushes the new vote data into the adapter instead of
     * starting a list load.
     */
    @Subscriber(tag = "REFRESH_NMB_TOUPIAO")
    private void rec_nmbrefresh(String num) {
        get_tou_piao(true);
    }

    private void initWidget() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(SheQu_NMB_Activity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nmb_listview.setLayoutManager(layoutManager);
        nmb_listview.setItemAnimator(new DefaultItemAnimator());
        nmb_listview.setRefreshProgressStyle(22);
        nmb_listview.setLaodingMoreProgressStyle(7);
        nmb_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
                page = 1;
                getdata();
            }

            public void onLoadMore() {
                // Advanced before the request; the failure branch of getdata decrements it, so a
                // failed page 3 leaves page at 2 and the next load-more asks for 3 again.
                page++;
                getdata();
            }
        });
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        final AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(500);
        nmb_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The radio group is hidden while the first fully visible position is 0 or 1 and
                // faded in for any other position; e.g. scrolling until position 4 is the first
                // complete item shows it, returning to the top hides it.
                int firstVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblesItems != 1 && firstVisiblesItems != 0) {
                    nmb_title.setAnimation(animation1);
                    nmb_title.setVisibility(View.VISIBLE);
                } else {
                    nmb_title.setAnimation(animation);
                    nmb_title.setVisibility(View.GONE);

                }

            }
        });

    }

    //得到今天的投票数
    private void get_tou_piao(final boolean isrefesh) {

        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("sid", huati_id);
        new MHandler(this, "https://www.app-server.example/api.php/Community/anonymous", params, false, null, null, true, false, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                try {
                    // On the initial call getdata has not run yet, so dialog is null and the
                    // exception is swallowed.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Both completion calls run on every outcome so the list's refresh and load-more
                // indicators stop.
                nmb_listview.refreshComplete();
                nmb_listview.loadMoreComplete();

                switch (message.what) {
                    case 0://投票获取成功
                        Bundle bundle = message.getData();
                        String data = bundle.getString("data");
                        Logger.i("niming", "话题投票data=" + data);
                        toupiao = new Gson().fromJson(data, TouPiao.class);
                        // Only the first call chains into the list fetch; a refresh hands the new
                        // vote object to the adapter built by an earlier list load and redraws.
                        if (!isrefesh){
                            mHandler.sendEmptyMessage(0);
                        }else {
                            adapters.settoupiao(toupiao);
                            adapters.notifyDataSetChanged();
                        }

                        break;

                    default:
                        // A failed refresh leaves the adapter's vote data unchanged, while a
                        // failed first call still starts the list load.
                        if (!isrefesh){
                            mHandler.sendEmptyMessage(0);
                        }
                        break;
                }
            }
        });

    }

    private void getdata() {
        try {
            // Only page-1 loads (initial, sort change, pull-to-refresh, event) show the blocking
            // dialog; load-more does not.
            if (page == 1) {
                dialog = DialogUtil.loadingDialog(this, null, false);
            }
            RequestParams params = new RequestParams();
            params.put("ucode", getCode());
            params.put("page", page);
            params.put("tongcheng", order);
            params.put("huati_id", huati_id);
            new MHandler(SheQu_NMB_Activity.this, "https://www.app-server.example/api.php/community/community_lists", params, false, null, null, true, false, new MHandler.DataCallBack() {

                @Override
                public void returnMessage(Message message) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    nmb_listview.refreshComplete();
                    nmb_listview.loadMoreComplete();
                    switch (message.what) {
                        case 0:
                            Bundle bundle = message.getData();
                            String data = bundle.getString("data");
                            Logger.i("huati", "data=" + data);
                            // The response is parsed only when data is present and not the literal
                            // string null; its user array holds the posts.
                            if (data != null && !data.equals("null") && !data.equals("")) {
                                try {
                                    JSONArray json = new JSONObject(data)
                                            .getJSONArray("user");
                                    if (json != null && !json.equals("")) {
                                        ArrayList<GossipBar> listData01 = (ArrayList<GossipBar>) new Gson()
                                                .fromJson(json.toString(),
                                                        new TypeToken<List<GossipBar>>() {
                                                        }.getType());
                                        Logger.i("huati", "listData01="
                                                + listData01.size());
                                        // Clearing at page 1 and resetting the no-more state lets
                                        // a reload after reaching the end page through again.
                                        if (page == 1) {
                                            listData.clear();
                                            nmb_listview.resetMoreStatus();
                                        }
                                        listData.addAll(listData01);
                                        // Message 1 makes mHandler create or refresh the adapter.
                                        mHandler.sendEmptyMessage(1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Paging ends when page times per-page count reaches the total; e.g.
                            // page 3 with 10 per page and a total of 28 gives 30 >= 28, so
                            // load-more is switched off.
                            if (bundle.containsKey("page")) {
                                PageInfo pageInfo = new Gson().fromJson(
                                        bundle.getString("page"),
                                        PageInfo.class);

                                if ((pageInfo.getPage() * pageInfo
                                        .getNumberofpage()) >= pageInfo
                                        .getTotalcount()) {
                                    nmb_listview.noMoreLoading();
                                }
                            }

                            break;

                        default:
                            // Undoes the load-more increment on failure; page 1 is never
                            // decremented, so it stays the lower bound.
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

    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is created in a field initializer on the activity's main thread, so
            // these view updates run there.
            switch (msg.what) {
                case 0:
                    getdata();
                    break;

                case 1:
                    // The adapter is built once, on the first successful batch, with listData and
                    // the current toupiao; later batches only notify it, because listData is
                    // updated in place.
                    if (adapters != null
                            && adapters instanceof CommunityAnonymityAdapter) {
                        adapters.notifyDataSetChanged();
                    } else {
                        adapters = new CommunityAnonymityAdapter(SheQu_NMB_Activity.this,listData,toupiao);
                        nmb_listview.setAdapter(adapters);
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
    });


    @Override
    protected void onPause() {
        try {


            // Any exception is ignored so super.onPause still runs.
            MediaManager.pause();
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Undoes the registration made in onStart and releases MediaManager; exceptions are
            // ignored so super.onDestroy still runs.
            audioModeManger.unregister();
            MediaManager.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager is created once per activity instance and registered on every start.
        if (audioModeManger==null){
            audioModeManger = new AudioModeManger();
        }
        audioModeManger.register();
    }
}

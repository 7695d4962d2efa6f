/*
 * Shows a paged feed in a RecyclerView with pull-to-refresh and a load that starts when the user
 * scrolls near the end. loadingList posts ucode and page to the feed endpoint; the response to
 * page 1 replaces the list and later pages are appended. EventBus handlers match items by did to
 * remove them or to copy new like and comment counts. Other handlers scroll to the top, load page
 * 1 on request and pass header counts to the adapter. The scroll listener also reports to the
 * parent square screen whether its back-to-top button should show. A guide view stays visible
 * until a flag stored in SpUtils is set.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.publics.Public_Dynamic_Activity;
import com.belbetro.xiaozhenai.adapter.DongTaiAdapter2;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.Header;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LoadingUtils;
import com.belbetro.xiaozhenai.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_world_dynamic)
public class Home_World_Dynamic extends BaseFragment {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.llrichang)
    private View llrichang;

    /**
     * The adapter holds this same list instance, so each change here is followed by a notify call
     * on the adapter.
     */
    private List<DongTai> dongTaiList = new ArrayList<>();
    private DongTaiAdapter2 adapter;
    private LinearLayoutManager mLayoutManager;

    @Subscriber(tag = "TAG_DYNAMIC_DELETE_LIEBIAO")
    private void delete_liebiao(final String did) {

        for(int i = 0; i<dongTaiList.size(); i++){
            if(dongTaiList.get(i).getDid().equals(did)){
                dongTaiList.remove(i);
                adapter.notifyItemRemoved(i);//通知删除动画
                i--;
                adapter.notifyDataSetChanged();

                if (dongTaiList.size() < 8) {
                    page++;
                    loadingList(1);
                }
            }
        }
    }

    //动态点赞
    @Subscriber(tag = "TAG_DYNAMIC_DIANZAN_LIEBIAO")
    private void dz_liebiao(DongTai dongTai){
        for(int i = 0; i<dongTaiList.size(); i++){
            if(dongTaiList.get(i).getDid().equals(dongTai.getDid())){
                dongTaiList.get(i).setGood(dongTai.getGood());
                dongTaiList.get(i).setIs_good(dongTai.getIs_good());
                adapter.notifyDataSetChanged();
            }
        }
    }

    //动态评论
    @Subscriber(tag = "TAG_DYNAMIC_PINGLUN_LIEBIAO")
    private void pl_liebiao(DongTai dongTai){
        for(int i = 0; i<dongTaiList.size(); i++){
            if(dongTaiList.get(i).getDid().equals(dongTai.getDid())){
                dongTaiList.get(i).setDy_comment_count(dongTai.getDy_comment_count());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscriber(tag = "TAG_HUIDAODINGBU1")
    private void huidaodingbu1(String huidaodingbu){
        // Scrolls only when the list has items.
        if(dongTaiList.size()>0){
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Subscriber(tag = "TAG_TYPE_SHUAXINSHUJU")
    private void shuaxinshuju(String difang){
        // Loads only when the payload is "广场" and the list is empty, so this event never replaces
        // a list that is already loaded.
        if (difang.equals("广场")) {
            if (dongTaiList.size() == 0) {
                loadingList(1);
            }
        }
    }

    @Subscriber(tag = "TAG_XIANSHI_HEADER_NUMBER")
    private void showHeaderNumber(final Count count){
        adapter.setCount(count);
    }

    //消息不喜欢后刷新
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void xiaoxibuxihuan(final String uid) {
        // Reloads from page 1 whatever uid is posted.
        loadingList(1);
    }

    @Event(R.id.zhukongjian)
    private void onGuidePublishClick(View view){
        llrichang.setVisibility(View.GONE);
        // Storing "1" makes onViewCreated hide the guide on later visits.
        SpUtils.put(context, "xza_saisai", "1");
        goActivity(Public_Dynamic_Activity.class);
    }

    //分页查询数据
    private boolean loading;
    int page = 1;
    /**
     * type 1 resets page to 1 and type 2 moves to the next page; any other type requests the
     * current page again.
     */
    public void loadingList(int type){
        LoadingUtils.dismiss();

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        params.add("page", page+"");
        // Captures the page this request is for, because page can change while the request is in
        // flight.
        final int reqPage = page;
        final boolean more = type == 2;

        //广场动态
        new HttpRequest(context, "https://api.example/DList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                // Cleared and the refresh spinner stopped whatever the response, so a failed
                // request does not block later loads.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                boolean added = false;
                if (message.what == 0) {  //接口成功
                    Bundle b = message.getData();
                    String data = b.getString("data");
                    if (!TextUtils.isEmpty(data)) {

                        // The page sent with the request decides this.
                        // Page 1 replaces the list; later pages append.
                        if (reqPage == 1) {
                            dongTaiList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // The header is read from the "params" entry and passed to the adapter on
                        // every successful response that has data, for any page.
                        String headerJson = b.getString("params");
                        Gson gson = new Gson();
                        Header header = gson.fromJson(headerJson, new TypeToken<Header>() {
                        }.getType());
                        adapter.setHeader(header);

                        ArrayList<DongTai> list = gson.fromJson(data, new TypeToken<List<DongTai>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            // The load state follows the item count: 10 or more gives 1, 2 to 9
                            // gives 2, and exactly 1 gives 3. Example: 7 items gives state 2. An
                            // empty or null list leaves the state and the list unchanged.
                            if (list.size() < 10) {
                                if (list.size() < 2) {
                                    adapter.setLoadState(3);
                                } else {
                                    adapter.setLoadState(2); //关闭加载
                                }
                            } else {
                                adapter.setLoadState(1); //开启加载
                            }

                            dongTaiList.addAll(list);
                            adapter.notifyDataSetChanged();
                            added = true;
                        }
                    }
                }
                // If a next-page request adds nothing, page goes back one step. Example: page 3
                // comes back empty while page is still 3, so page becomes 2 and the next scroll
                // asks for 3 again. If a refresh has meanwhile reset page to 1, page no longer
                // equals reqPage and nothing changes.
                if (more && !added && page == reqPage) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull posts TAG_CONNECT_SOCKET and then loads the list again from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //广场下拉刷新，重连服务器
                EventBus.getDefault().post("", "TAG_CONNECT_SOCKET");
                loadingList(1);
            }
        });



        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new DongTaiAdapter2(context, dongTaiList);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                int lastVisiableItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires once the last visible position is within 6 of the item count.
                // With 20 items that is position 14 or later. It also needs more than 5 items and no load
                // in progress, and waits 1 s before loading.
                if(lastVisiableItemPosition!=0 && (lastVisiableItemPosition+6) >= adapter.getItemCount()){
                    if (dongTaiList.size() > 5) {
                        if (!loading) {
                            loading = true;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    loadingList(2);
                                }
                            }, 1000);
                        }
                    }
                }
                // This posts on every scroll event, so the parent's back-to-top button follows the
                // scroll position: it shows once the last visible position is 11 or more.
                if(lastVisiableItemPosition>10){
                    EventBus.getDefault().post(true, "TAG_HUIDAODINGBU");
                }else{
                    EventBus.getDefault().post(false, "TAG_HUIDAODINGBU");
                }
            }
        });


        //未点击过引导时显示
        String guideFlag = SpUtils.get(context, "xza_saisai", "0").toString();
        // The guide shows until something other than "" or "0" has been stored, which
        // onGuidePublishClick does.
        if (guideFlag == null || guideFlag.equals("") || guideFlag.equals("0")) {
            llrichang.setVisibility(View.VISIBLE);
        } else {
            llrichang.setVisibility(View.GONE);
        }

    }
}

/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more. initView sets up
 * the XRecyclerView and adapter and requests page 1. getData sends ucode and the current page. Its
 * callback turns the JSON "data" into LaHei items: page 1 replaces the adapter's list and later
 * pages are appended. The "page" metadata tells the list when to stop offering load-more. A
 * "login_suc" event triggers another fetch.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.MyBackAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.LaHei;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.black_user)
public class SettingLaHeiActivity extends BaseActivity{

    @ViewInject(R.id.recyclerview_back)
    private XRecyclerView recyclerview_back;
    /**
     * Owns the displayed list; the response callback edits it in place through getData().
     */
    MyBackAdapter mybackadapter;
    /**
     * 1-based page index shared by the loading listener and the response callback, which reads it
     * when the reply arrives.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets the "login_suc" subscriber below receive events.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(this);
        tv_title.setText("黑名单");
        initView();
        set_swip_back();
    }
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_back.setLayoutManager(linearLayoutManager);
        recyclerview_back.setRefreshProgressStyle(22);  //设置下拉刷新样式
        recyclerview_back.setLaodingMoreProgressStyle(7);//设置加载更多样式
        recyclerview_back.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the callback clear the list instead of appending.
                page = 1;
                getData();
            }
            @Override
            public void onLoadMore() {
                // Incremented before the request so the callback sees the page being loaded.
                page++;
                getData();
            }
        });
        mybackadapter = new MyBackAdapter(this,getCode());
        recyclerview_back.setAdapter(mybackadapter);
        getData();
    }
    private void getData() {
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("page", page + "");
        new MHandler(this, "https://www.api.example/api.php/userblack/getblack_lists", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                try {
                    // A failed dismiss is logged and ignored so the list updates below still run.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                    Logger.i("tag","弹出框异常");
                }
                // Both completion calls are made because either gesture may have started this
                // request.
                recyclerview_back.refreshComplete();
                recyclerview_back.loadMoreComplete();
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        String datastring = bundle.getString("data");
                        Logger.i("tag","datastring=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            try {
                                Gson gson = new Gson();
                                // Malformed JSON throws and is caught below, leaving the adapter's
                                // list unchanged.
                                ArrayList<LaHei> listData = gson.fromJson(datastring, new TypeToken<List<LaHei>>() {
                                }.getType());
                                // A first page replaces the old rows and re-enables load-more that
                                // noMoreLoading may have turned off.
                                if (page == 1) {
                                    mybackadapter.getData().clear();
                                    recyclerview_back.resetMoreStatus();
                                }
                                if (!Common.empty(listData)) {
                                    mybackadapter.getData().addAll(listData);
                                }
                                // Called even when no items came back, so a cleared first page is
                                // drawn empty.
                                mybackadapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bundle.containsKey("page")) {
                            Gson gson = new Gson();
                            PageInfo pageInfo = gson.fromJson(bundle.getString("page"), PageInfo.class);
                            // Stops load-more once the pages seen cover the total. For example,
                            // page 2 with 10 per page and totalcount 18 gives 20 >= 18.
                            if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo.getTotalcount()) {
                                recyclerview_back.noMoreLoading();
                            }
                        }
                        break;
                    default:break;
                }
            }
        });

    }

    /**
     * Refetches using whatever value page currently holds.
     */
    @Subscriber(tag = "login_suc")
    private void logfresh(String bundle) {
        Logger.i("logfresh","logfresh");
        getData();
    }
}

/*
 * A paged list of the user's past exchanges, driven by a pull-to-refresh XRecyclerView. The page
 * field is the shared cursor. Refresh resets it to 1, load-more advances it, and getData sends it
 * with ucode. The response callback clears the adapter on page 1, appends the new rows, and stops
 * further loading once the page info shows the last page. A failed response steps the cursor back.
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
import com.belbetro.xiaozhenai.adapter.MyDuiHuanAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.DuiHuan;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_visitor)
public class HomeQianDaoDHActivity extends BaseActivity {
    /**
     * A 1-based page number, read by getData and its callback.
     */
    int page = 1;
    Dialog dialog;
    MyDuiHuanAdapter duiHuanAdapter;

    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerview_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("兑换列表");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_data.setLayoutManager(layoutManager);
        recyclerview_data.setRefreshProgressStyle(22);
       recyclerview_data.setLaodingMoreProgressStyle(7);
        recyclerview_data.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; the default branch of the callback undoes this
                // on failure.
                page += 1;
                // load more data here
                getData();
            }
        });
        duiHuanAdapter = new MyDuiHuanAdapter(this);
        recyclerview_data.setAdapter(duiHuanAdapter);
        getData();
        set_swip_back();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // A new dialog is created per request and dismissed by that request's callback.
        dialog = DialogUtil.loadingDialog(this, null, false);
        params.put("ucode", getCode());
        params.put("page", "" + page);
        new MHandler(this, "https://www.app.example/api.php/Sign/Exchange_list", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Both spinners are stopped whatever triggered the request, since only one is
                // active at a time.
                recyclerview_data.refreshComplete();
                recyclerview_data.loadMoreComplete();
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        Logger.i("shitidian", "datastring=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            ArrayList<DuiHuan> listData = new Gson().fromJson(datastring, new TypeToken<List<DuiHuan>>() {
                            }.getType());
                            // On page 1 the adapter's list is cleared and load-more is re-enabled,
                            // so a refresh replaces the data instead of appending to it.
                            if (page == 1) {
                                //刷新的时候需要将原先的data先清空
                                duiHuanAdapter.getData().clear();
                                //还原上拉加载
                                recyclerview_data.resetMoreStatus();

                            }
                            if (!Common.empty(listData)) {
                                duiHuanAdapter.getData().addAll(listData);
                            }
                            duiHuanAdapter.notifyDataSetChanged();
                        }
                        if (bundle.containsKey("page")) {
                            PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                            // When page times page size covers the total, there are no more pages.
                            // For example, page 2 with 10 per page and 20 in total gives 20 >= 20,
                            // so loading stops.
                            if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo.getTotalcount()) {
                                recyclerview_data.noMoreLoading();
                            }
                        }
                        break;
                    default:
                        // Steps back so the next load-more retries the same page; page 1 is never
                        // decremented.
                        if (page > 1) {
                            page--;
                        }
                }
            }
        });
    }
}

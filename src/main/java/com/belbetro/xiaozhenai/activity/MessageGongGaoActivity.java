/*
 * Lists announcements fetched page by page from the server. onCreate loads the first page.
 * Pull-to-refresh resets page to 1 and load-more raises it, and both call getData. getData shows a
 * loading dialog, posts the user code and page, and parses the reply into GongGao items in its
 * callback. Page 1 replaces the list while later pages append, and the "page" info in the reply
 * decides when load-more is switched off.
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
import com.belbetro.xiaozhenai.adapter.GongGaoAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.GongGao;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 公告
 */
@ContentView(R.layout.activity_my_collect)
public class MessageGongGaoActivity extends BaseActivity {

    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerview_gonggao;
    private GongGaoAdapter gonggaoAdapter;
    /**
     * One-based page index shared by the loading listener and the request callback.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("公告");
        initView();
        getData();

        set_swip_back();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_gonggao.setLayoutManager(layoutManager);
        recyclerview_gonggao.setRefreshProgressStyle(22);
        recyclerview_gonggao.setLaodingMoreProgressStyle(7);
        recyclerview_gonggao.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1, so the callback clears the list before adding
                // to it.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });

        gonggaoAdapter = new GongGaoAdapter(this);
        recyclerview_gonggao.setAdapter(gonggaoAdapter);
    }

    private void getData() {
        // Every request, including refresh and load-more, opens the blocking dialog. The callback
        // dismisses it first.
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);

        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("page", page + "");
        new MHandler(this, "https://www.app.example/api.php/gonggao/Gonggao_Lists", params,
                false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Both indicators are completed whatever the outcome, since either one may have
                // started the request.
                recyclerview_gonggao.refreshComplete();
                recyclerview_gonggao.loadMoreComplete();

                Logger.i("gonggao", "message.what=" + message.what);
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        Logger.i("gonggao", "datastring=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            Gson gson = new Gson();
                            // Here the data string is itself the JSON array, unlike the search
                            // reply, which is an object holding separate arrays.
                            ArrayList<GongGao> listData = (ArrayList<GongGao>) gson.fromJson(datastring, new TypeToken<List<GongGao>>() {
                            }.getType());
                            // On page 1 the list is cleared, and resetMoreStatus re-enables
                            // load-more after an earlier noMoreLoading.
                            if (page == 1) {
                                gonggaoAdapter.getData().clear();
                                recyclerview_gonggao.resetMoreStatus();
                            }
                            if (!Common.empty(listData)) {
                                gonggaoAdapter.getData().addAll(listData);
                            }

                            gonggaoAdapter.notifyDataSetChanged();
                        }
                        //判断页数
                        if (bundle.containsKey("page")) {
                            PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                            // For example, page 2 with 20 per page and a total of 35 gives 40 >=
                            // 35, so load-more is switched off.
                            if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo.getTotalcount()) {
                                recyclerview_gonggao.noMoreLoading();
                            }
                        }
                        break;
                    // On failure nothing changes except that the dialog and the indicators are
                    // stopped above.
                    default:
                        break;
                }
            }
        });
    }

}

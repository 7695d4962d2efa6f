/*
 * Shows a pull-to-refresh, pageable list of user profiles from the resources list endpoint,
 * ordered by certification and filtered to the sex opposite the logged-in user's. onCreate wires
 * the list, adapter and loading listener, then loads page 1. initData's callback clears the shared
 * listDatas on page 1, appends the parsed rows and signals handler. handler then shows the empty
 * placeholder (0) or redraws the adapter (1). The page field is shared by refresh, load-more and
 * the callback, which steps it back when a later page fails.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.ShiLiAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shilihuiyuan)
public class SheQu_SLHY_Activity extends BaseActivity {
    /**
     * Wraps listDatas and is created once in onCreate, then only notified, so listDatas must be
     * changed in place rather than replaced.
     */
    private ShiLiAdapter adapter;
    Dialog dialog_shili;
    @ViewInject(R.id.shili_no_pople)
    private LinearLayout no_message;
    @ViewInject(R.id.recyclerview_shili)
    private XRecyclerView recyclerview_shili;
    /**
     * Page number sent to the server, starting at 1; refresh resets it and load-more increments it
     * before each request.
     */
    private int page = 1;

    /**
     * Code 0 shows the no-data placeholder; code 1 hides it and redraws the list after rows were
     * appended.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    no_message.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    no_message.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    ArrayList<UserDetailsBean> listDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("实力专区");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_shili.setLayoutManager(layoutManager);
        recyclerview_shili.setRefreshProgressStyle(22);// 刷新图标样式
        recyclerview_shili.setLaodingMoreProgressStyle(7); // 加载更多图标样式
        recyclerview_shili.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the callback clears the old rows before adding
                // fresh ones.
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more advances the page first; the failure branch of the callback steps it
                // back.
                page += 1;
                initData();
            }
        });

        if (adapter == null)
            if (!(adapter instanceof ShiLiAdapter)) {
                adapter = new ShiLiAdapter(this, listDatas);
                recyclerview_shili.setAdapter(adapter);
            }
        initData();
        set_swip_back();
    }

    private void initData() {
        // Each request opens its own loading dialog, which the callback dismisses first.
        dialog_shili = DialogUtil.loadingDialog_new(this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("page", "" + page);
        params.put("order", "certification");
        String sex = getUserInfo().getResources().getSex();
        // If the user's sex is unknown, no sex filter is sent; otherwise the opposite value is
        // sent, e.g. a user stored as "男" requests "女".
        if (sex != null && !sex.equals("")) {
            if (sex.equals("男")) {
                params.put("sex", "女");
            } else {
                params.put("sex", "男");
            }
        }
        new MHandler(SheQu_SLHY_Activity.this, "https://www.app-host.example/api.php/Resources/list_resources", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                try {
                    dialog_shili.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Both spinners are ended whichever gesture started the request, since the
                // callback cannot tell them apart.
                recyclerview_shili.refreshComplete();
                recyclerview_shili.loadMoreComplete();
                switch (msg.what) {
                    case 0:
                        String datastring = msg.getData().getString("data");
                        Logger.i("datastring", "datastring=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            // Only page 1 clears the list, so later pages append below what is
                            // shown; resetMoreStatus resets the load-more footer for the fresh
                            // list.
                            if (page == 1) {
                                listDatas.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    recyclerview_shili.resetMoreStatus();
                                }
                            }
                            ArrayList<UserDetailsBean> listData = new Gson().fromJson(datastring, new TypeToken<List<UserDetailsBean>>() {
                            }.getType());
                            Logger.i("datastring", "datastring=" + (listData == null ? 0 : listData.size()));
                            // A null or empty page shows the placeholder only on page 1; an empty
                            // later page leaves the existing rows untouched.
                            if (listData != null && listData.size() != 0) {
                                listDatas.addAll(listData);
                                handler.sendEmptyMessage(1);
                            } else {
                                if (page == 1)
                                    handler.sendEmptyMessage(0);
                            }
                        }
                        break;
                    default:
                        // A failed later page is stepped back so the next load-more retries it,
                        // e.g. page 3 failing sets page to 2 and the next scroll asks for 3 again;
                        // a failed first page shows the placeholder.
                        if (page > 1) {
                            page -= 1;
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                        break;
                }
            }
        });
    }
}

/*
 * Searches users by keyword and shows the results as a paged vertical list. Tapping the search
 * button reads the trimmed query, resets paging to the first page and calls getData with a loading
 * dialog. Scrolling to the end raises the page and calls getData without the dialog. getData posts
 * the user code, keyword and page, and its callback merges the "user" and "sj" arrays from the
 * reply into the adapter's list. The callback replaces the list only on page 1. The keyword and
 * page fields are shared by the click handler, the load-more listener and the callback, so the
 * callback reads whatever page value is current when the reply arrives.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.MeipomenAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.MeiPoBean;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class HomeSearchActivity extends BaseActivity {

    /**
     * The list's load-more callback drives paging; pull-to-refresh is turned off in initView.
     */
    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerview_data;

    MeipomenAdapter meipomenAdapter;
    @ViewInject(R.id.et_query)
    private EditText et_query;
    Dialog dialog;

    /**
     * The query last submitted. Load-more reuses it, so later pages belong to the same search
     * until the button is tapped again.
     */
    String keyword = "";
    /**
     * One-based page number sent to the server. It is set to 1 for each new search and raised by
     * load-more. After a failed reply it is stepped back, so the next load-more asks for the same
     * page again.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        initView();
        set_swip_back();
    }

    @Event(R.id.image_left)
    private void onBackClick(View v) {
        myfinish();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_data.setLayoutManager(layoutManager);
        recyclerview_data.setRefreshProgressStyle(22);
        recyclerview_data.setLaodingMoreProgressStyle(7);
        // Only load-more is active, so the empty onRefresh below is not used to fetch data.
        recyclerview_data.setPullRefreshEnabled(false);
        recyclerview_data.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                getData(false);
            }
        });
        // The callback changes the adapter's list directly through getData() and then notifies the
        // adapter.
        meipomenAdapter = new MeipomenAdapter(this, false);
        recyclerview_data.setAdapter(meipomenAdapter);
    }

    @Event(R.id.tv_search)
    private void onSearchClick(View view) {
        // An empty or blank query sends no request, but keyword and page are still overwritten.
        keyword = et_query.getText().toString().trim();
        page = 1;
        if (keyword.length() > 0) {
            getData(true);
        }
    }

    private void getData(boolean isShow) {
        // Only a new search opens the blocking loading dialog; load-more requests skip it and keep
        // whatever dialog the field already holds.
        if (isShow) {
            dialog = DialogUtil.loadingDialog(this, null, false);
        }

        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("keyword", keyword);
        params.put("page", page + "");
        new MHandler(this, "https://www.app.example/api.php/user/searchUsers", params,
                false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                // The field is null only if no search has opened a dialog yet.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Both completion calls are made because the callback cannot tell whether a search
                // or a load-more started the request.
                recyclerview_data.refreshComplete();
                recyclerview_data.loadMoreComplete();
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        Logger.i("search", "search" + "   datastring=" + datastring);
                        // The reply is an object whose "user" and "sj" arrays are parsed
                        // separately and appended in that order. A JSONException leaves the list
                        // not yet parsed as null, and the Common.empty checks below skip it.
                        if (datastring != null && !datastring.equals("")) {
                            ArrayList<MeiPoBean> listData1 = null, listData2 = null;
                            try {
                                JSONObject jsonObject = new JSONObject(datastring);
                                if (jsonObject.has("user")) {
                                    Gson gson = new Gson();
                                    listData1 = (ArrayList<MeiPoBean>) gson.fromJson(jsonObject.get("user").toString(), new TypeToken<List<MeiPoBean>>() {
                                    }.getType());
                                    Logger.i("search", "list1=" + listData1.size());
                                }
                                if (jsonObject.has("sj")) {
                                    Gson gson = new Gson();
                                    listData2 = (ArrayList<MeiPoBean>) gson.fromJson(jsonObject.get("sj").toString(), new TypeToken<List<MeiPoBean>>() {
                                    }.getType());
                                    Logger.i("search", "list2=" + listData2.size());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Page 1 replaces the list and clears any no-more state left by an
                            // earlier search; later pages append to it.
                            if (page == 1) {
                                meipomenAdapter.getData().clear();
                                recyclerview_data.resetMoreStatus();
                            }
                            if (!Common.empty(listData1)) {
                                meipomenAdapter.getData().addAll(listData1);
                            }
                            if (!Common.empty(listData2)) {
                                meipomenAdapter.getData().addAll(listData2);
                            }

                            meipomenAdapter.notifyDataSetChanged();
                        }

                        //判断页数
                        if (bundle.containsKey("page")) {
                            PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                            // For example, page 3 with 10 per page and a total of 25 gives 30 >=
                            // 25, so noMoreLoading stops further load-more.
                            if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo.getTotalcount()) {
                                recyclerview_data.noMoreLoading();
                            }
                        }
                        break;
                    default:
                        // A non-zero what is a failure. Stepping back means the next load-more
                        // retries the same page, and page 1 is never taken below 1.
                        if (page > 1) {
                            page--;
                        }
                        break;
                }
            }
        });
    }
}

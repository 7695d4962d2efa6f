/*
 * Shows the signed-in user's balance and frozen amount from cached user info, plus a paged list of
 * turnover records fetched from "/api.php/Turnover/lists". The field currentpage is shared state
 * across these steps. Load-more increments it before a request, and a failed response rolls it
 * back. Pull-to-refresh, the "recharege_refresh" event and the "login_suc" event all reset it to
 * 1. installData then uses that page number to decide whether to replace the list or append to it.
 * The @Subscriber methods receive events because BaseActivity registers every activity on the
 * EventBus when it is created.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.AccountCommonAdapter;
import com.belbetro.xiaozhenai.adapter.ViewHolder;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.AccountRecord;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的帐户
 */
@ContentView(R.layout.activity_my_accounts)
public class Account_Main_Activity extends BaseActivity implements RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener {
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_money2)
    private TextView tv_money2;
    @ViewInject(R.id.listview)
    private RefreshListView list;
    private UserInfo userInfo;
    /**
     * Backing rows for the adapter; installData changes this same instance in place with clear and
     * addAll and never assigns a new list.
     */
    private List<AccountRecord> datas = new ArrayList<>();
    private AccountCommonAdapter<AccountRecord> adapter;
    /**
     * One-based page number sent as the "page" parameter; every request reads it at the moment it
     * is built.
     */
    private int currentpage = 1;
    @ViewInject(R.id.btn_tixian)
    private LinearLayout btn_tixian;

    /* 点击充值 */
    @Event(R.id.btn_chongzhi)
    private void onRecharge(View v) {
        openActivity(Account_ChongZhi_Activity.class);
    }

    /* 点击提现 */
    @Event(R.id.btn_tixian)
    private void onTixian(View v) {
        openActivity(Account_TiXian_Activity.class);
    }

    /* 接收数据刷新的事件 */
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String msg) {
        // 触发刷新用户的数据
        showBaseInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tv_title exists only after super.onCreate has inflated the action-bar header, so this
        // must follow that call.
        tv_title.setText("我的账户");
        initWidget();
        showBaseInfo();
        set_swip_back();
    }

    private void initWidget() {
        UserInfo my = getUserInfo();
        // A company value other than null, "" or "0" disables the withdraw button and shows a tip;
        // "" and "0" both count as no company.
        if (my.getCompany() != null && !my.getCompany().equals("") &&
                !my.getCompany().equals("0")) {
            btn_tixian.setEnabled(false);
            Common.tip(Account_Main_Activity.this, "婚介账户无法从此处直接提现");
        }

        adapter = new AccountCommonAdapter<AccountRecord>(this, datas, R.layout.activity_account_item) {
            @Override
            public void convert(ViewHolder helper, AccountRecord item) {
                TextView view = (TextView) helper.getView(R.id.tv_name);
                TextView tv_time = (TextView) helper.getView(R.id.tv_time);
                TextView tv_money = (TextView) helper.getView(R.id.tv_money);
                TextView tv_des = (TextView) helper.getView(R.id.tv_des);
                // Each row shows its creation time, its description and a signed, coloured amount.
                String timeinfo = DateFormatUtils.showtimeForSameDay1(item.getCreate_time());
                tv_time.setText(timeinfo);
                tv_des.setText(item.getDesc());
                // Status "0" adds a suffix: type "1" is labelled as processing and any other type
                // as payment failed; other statuses show the description alone.
                if (item.getStatus().equals("0")) {
                    if (!item.getType().equals("1")) {
                        tv_des.setText(item.getDesc() + "(支付失败)");
                    } else {
                        tv_des.setText(item.getDesc() + "(处理中)");
                    }
                }
                // The unsigned amount stays for any type the switch below does not list.
                tv_money.setText(item.getMoney());
                // Types 2, 6, 7, 10 and 21 get "+" in green, and types 1, 3, 4, 5, 8, 9, 11, 20
                // and 30 get "-" in red. Matching is on the exact string, so a value such as "01"
                // falls through.
                switch (item.getType()) {
                    case "1":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "2":
                        tv_money.setText("+" + item.getMoney());
                        tv_money.setTextColor(Color.GREEN);
                        break;
                    case "3":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "4":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "5":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "6":
                        tv_money.setText("+" + item.getMoney());
                        tv_money.setTextColor(Color.GREEN);
                        break;
                    case "7":
                        tv_money.setText("+" + item.getMoney());
                        tv_money.setTextColor(Color.GREEN);
                        break;
                    case "8":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "9":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "10":
                        tv_money.setText("+" + item.getMoney());
                        tv_money.setTextColor(Color.GREEN);
                        break;
                    case "11":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "20":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;
                    case "21":
                        tv_money.setText("+" + item.getMoney());
                        tv_money.setTextColor(Color.GREEN);
                        break;
                    case "30":
                        tv_money.setText("-" + item.getMoney());
                        tv_money.setTextColor(Color.RED);
                        break;

                }
            }
        };
        Logger.i("dongtai", "list=" + list);
        Logger.i("dongtai", "adapter=" + adapter);
        // Both listeners are set before the first request, so the list's pull gesture and footer
        // reach OnRefresh and OnLoadMore.
        list.setAdapter(adapter);
        list.setOnLoadMoreListener(this);
        list.setOnRefreshListener(this);
        list.setDividerHeight(1);
        // 请求数据
        method_getList();
        //更新数据
        HttpMethodUtil.method_getUserInfo(Account_Main_Activity.this);
    }

    @Override
    public void OnLoadMore() {
        // Advanced before the request; the failure branch in method_getList undoes this so that
        // the same page is asked for again next time.
        currentpage++;
        method_getList();
    }

    private void method_getList() {
        // The loading dialog is dismissed in the callback on every response, whether it succeeded
        // or failed.
        final Dialog dialog = DialogUtil.loadingDialog(Account_Main_Activity.this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("page", currentpage + "");

        new MHandler(Account_Main_Activity.this, "/api.php/Turnover/lists", params, false, null, null, true, false,
                new MHandler.DataCallBack() {
                    @Override
                    public void returnMessage(Message message) {
                        dialog.dismiss();
                        // Ends the pull-to-refresh state for both outcomes.
                        list.onRefreshComplete();
                        switch (message.what) {
                            case 0:
                                Bundle bundle = message.getData();
                                String datastring = bundle.getString("data");
                                // Null or empty data skips installation, so the rows on screen
                                // stay as they are.
                                if (datastring != null && !datastring.equals("")) {
                                    ArrayList<AccountRecord> listData = null;
                                    Gson gson = new Gson();
                                    // Gson builds the list from the "data" JSON array; the
                                    // TypeToken supplies the element type that erasure would
                                    // otherwise lose.
                                    listData = gson.fromJson(datastring, new TypeToken<List<AccountRecord>>() {
                                    }.getType());
                                    if (listData != null) {
                                        installData(listData);
                                    }
                                }
                                // 分页
                                if (bundle.containsKey("page")) {
                                    PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                                    // Paging ends when the page number times the page size reaches
                                    // the total count. For example, page 3 of size 10 with 25
                                    // records gives 30 ≥ 25, so the footer is removed; page 2
                                    // gives 20 < 25, so more can load. A reply without a "page"
                                    // key leaves the footer as it is.
                                    if ((pageInfo.getPage() * pageInfo.getNumberofpage()) >= pageInfo.getTotalcount()) {
                                        list.onLoadMoreComplete(true);
                                        list.removeFootView();

                                    } else {
                                        list.onLoadMoreComplete(false);
                                    }
                                }
                                break;
                            default:
                                // Rolls back the increment from OnLoadMore but never drops below
                                // page 1.
                                if (currentpage > 1) {
                                    currentpage--;
                                }
                                list.onLoadMoreComplete(false);
                                break;
                        }
                    }
                });
    }

    /**
     * A null or empty page does nothing, so a page-1 reply with no rows does not clear older rows.
     */
    private void installData(final List<AccountRecord> pageData) {
         if (pageData != null && pageData.size() > 0) {

             // Later pages are appended, and the list then scrolls to the first new row. With 20
             // rows shown and 10 arriving, the position is 30 − 10 = 20. post defers setSelection
             // until the list has taken in the new rows.
             if (currentpage != 1) {
                 datas.addAll(pageData);
                 adapter.notifyDataSetChanged();
                 list.post(new Runnable() {

                    public void run() {
                        int positon = datas.size() - pageData.size();
                        list.setSelection(positon);
                    }
                 });
             } else {
                 // Page 1 replaces every row, which is how a refresh drops rows that are out of
                 // date.
                 datas.clear();
                 datas.addAll(pageData);
                 adapter.notifyDataSetChanged();
             }
        }
    }

    private void showBaseInfo() {
          // Reads user info again on each call so that updated balances in the CommParam cache
          // appear; a null user leaves both text views unchanged.
          userInfo=getUserInfo();
          if(userInfo != null) {
              tv_money.setText(TextUtils.setStringArgument(userInfo.getMoney()));
              // The frozen amount is shown as received, while the total goes through the TextUtils
              // helper above.
              tv_money2.setText(userInfo.getFreeze_money());
          }
    }

    @Subscriber(tag = "recharege_refresh")
    private void rec_updateRecharege(String msg) {
        // Resetting to page 1 makes the reply replace the list instead of appending to it.
        currentpage = 1;
        method_getList();
    }

    @Subscriber(tag = "login_suc")
    private void rec_fresh(String msg) {
        Logger.i("TAG", "msg_fresh");
        showBaseInfo();
        // Reuses the reset-and-reload path; its argument is never read.
        rec_updateRecharege("");
    }

    @Override
    public void OnRefresh() {
        // Pull-to-refresh takes the same reset-and-reload path as the recharge event.
        rec_updateRecharege("suc");
    }

}

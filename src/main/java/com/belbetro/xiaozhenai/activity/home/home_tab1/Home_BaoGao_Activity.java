/*
 * Shows one report fetched from aiReport as the single item of a RecyclerView. onCreate hides the
 * action bar, passes the title view to shezhiheader, attaches an ItemListAdapter over reports and
 * then calls loadReport. A successful response with non-empty "data" is parsed into one
 * Tab1_BaoGao_Content, which replaces whatever reports held, and the adapter is notified. The
 * binder fills in the name, the counters, three ring progress bars and three comparisons with
 * yesterday through showDayChange, and shows either a nested list of entries or an empty
 * placeholder.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.ReportListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Tab1_BaoGao_Content;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.view.MyListView;
import com.belbetro.xiaozhenai.view.RoundProgressBar;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_baogao)
public class Home_BaoGao_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.ll_title)
    View ll_title;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    ItemListAdapter adapter;
    /**
     * Holds at most one entry, because loadReport clears the list before adding the parsed report.
     */
    ArrayList<ListItem> reports = new ArrayList<ListItem>();


    /**
     * Only items of type 1 are bound; the binder does nothing for any other type.
     */
    ItemBinder itemListener = new ItemBinder() {

        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            switch (item.gettype()) {
                case 1:
                    Tab1_BaoGao_Content resultBean = (Tab1_BaoGao_Content) item.getdata();
                    ImageView iv_header = (ImageView) holder.getView(R.id.iv_header);
                    ImageLoader2.getInstance().loadCircleUrl(Home_BaoGao_Activity.this, resultBean.getHead_img(), iv_header);
                    TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                    tv_name.setText(resultBean.getNack_name());
                    TextView tv_day = (TextView) holder.getView(R.id.tv_day);
                    SpannableString spannableString = new SpannableString("已使用帮聊  " + resultBean.getDays() + " 天");
                    // The colour runs from index 5, just after the five leading characters, to one
                    // before the end. It covers the two spaces, the day count and the following
                    // space, but not the final 天. For 12 days the string has 11 characters and the
                    // span is 5 to 10.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF3")), 5, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    tv_day.setText(spannableString);
                    TextView lxrzs = (TextView) holder.getView(R.id.lxrzs);
                    lxrzs.setText(resultBean.getMsg_count());

                    TextView sxxzs = (TextView) holder.getView(R.id.sxxzs);
                    sxxzs.setText(resultBean.getPerson_count());

                    TextView fxxzs = (TextView) holder.getView(R.id.fxxzs);
                    fxxzs.setText(resultBean.getTotal_count());

                    RoundProgressBar progressDialog1 = (RoundProgressBar) holder.getView(R.id.progressbar1);
                    RoundProgressBar progressDialog2 = (RoundProgressBar) holder.getView(R.id.progressbar2);
                    RoundProgressBar progressDialog3 = (RoundProgressBar) holder.getView(R.id.progressbar3);

                    // 设置进度
                    progressDialog1.setProgress(resultBean.getToday_user_score());
                    progressDialog2.setProgress(resultBean.getToday_msg_score());
                    progressDialog3.setProgress(resultBean.getToday_harvest_score());

                    TextView tv_zhonghe = (TextView) holder.getView(R.id.tv_zhonghe);
                    tv_zhonghe.setText(resultBean.getToday_score());

                    TextView lianxirenshu = (TextView) holder.getView(R.id.lianxirenshu);
                    lianxirenshu.setText(resultBean.getToday_user_count());

                    TextView jiaozuorilxr = (TextView) holder.getView(R.id.jiaozuorilxr);
                    // Each of the three daily rates goes through showDayChange, so each must be a
                    // non-null string.
                    showDayChange(jiaozuorilxr, resultBean.getToday_user_rate());

                    TextView fxxshuju = (TextView) holder.getView(R.id.fxxshuju);
                    fxxshuju.setText(resultBean.getToday_msg_count());

                    TextView jiaozuorifxx = (TextView) holder.getView(R.id.jiaozuorifxx);
                    showDayChange(jiaozuorifxx, resultBean.getToday_msg_rate());

                    TextView sxxshuju = (TextView) holder.getView(R.id.sxxshuju);
                    sxxshuju.setText(resultBean.getToday_harvest_count());

                    TextView jiaozuorisxx = (TextView) holder.getView(R.id.jiaozuorisxx);
                    showDayChange(jiaozuorisxx, resultBean.getToday_harvest_rate());

                    MyListView recyclerview = (MyListView) holder.getView(R.id.recyclerview);

                    View ll_noresource = (View) holder.getView(R.id.ll_noresource);

                    // getList() must not return null, since size() is called on it. A fresh
                    // ReportListAdapter is set on each bind, so a rebind shows the current
                    // report's entries.
                    ArrayList reportList = resultBean.getList();
//                    如果list为0显示空列表
                    if (reportList.size() == 0) {
                        recyclerview.setVisibility(View.GONE);
                        ll_noresource.setVisibility(View.VISIBLE);
                    } else {
                        ll_noresource.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        recyclerview.setAdapter(new ReportListAdapter(Home_BaoGao_Activity.this, reportList));
                    }


                    break;
            }
        }
    };

    @Event(R.id.iv_close)
    private void onCloseClick(View view) {
        closeActivity();
    }

    /**
     * Posts the token as ucode. Only what 0 with non-empty "data" changes the list; a failure or
     * empty data keeps the report already shown.
     */
    private void loadReport(int type) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        new RequestHandler(this, "https://api.app.example/aiReport", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {

                Bundle bundle = msg.getData();
                if (msg.what == 0) {
                    String data = bundle.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        reports.clear();
                        Gson gson = new Gson();
                        Tab1_BaoGao_Content list = gson.
                                fromJson(data, new TypeToken<Tab1_BaoGao_Content>() {
                                }.getType());
                        reports.add(list);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * rate must not be null. Only exactly "0" reads as unchanged. A value containing "-" shows ↓ in
     * green with the minus removed; any other value shows ↑ in pink. For "-12.5" the text is
     * "较昨日↓12.5%". The colour starts at index 3, covering the arrow, the number and "%".
     */
    public void showDayChange(TextView textView, String rate) {
        if (rate.equals("0")) {
            textView.setText("较昨日无变化");
        } else if (rate.contains("-")) {
            // replace removes every "-", not just a leading one, so "-3-1" becomes "31".
            String decline = rate.replace("-", "");
            SpannableString spannable = new SpannableString("较昨日" + "↓" + decline + "%");
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#45CFB8")), 3, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            SpannableString spannableString = new SpannableString("较昨日" + "↑" + rate + "%");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD6A8C")), 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * The adapter is attached before loadReport is called, so the response's notifyDataSetChanged
     * always finds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide(); // 去掉标题栏
        setLightStatusBar(true);
        shezhiheader(ll_title);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ItemListAdapter(this, reports, itemListener);
        recyclerView.setAdapter(adapter);
        loadReport(0);
    }
}

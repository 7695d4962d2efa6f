/*
 * Lists the users who liked the current user, fetched page by page with type "to". If the cached
 * collection count is 0, no request is made and an empty state is shown instead; its tappable word
 * posts a home-jump event and closes the screen. Otherwise it posts false on TAG_REFRESH_LOVE_DOT
 * and loads page 1. Pull-to-refresh sets page to 1 and load-more increments it; that shared field
 * decides whether a reply replaces the list or appends to it, and it is rolled back when a later
 * page fails. A group-message button opens OpenServiceActivity unless the offline flag is "1", and
 * a TAG_CALL_PHONE subscriber opens the dialer.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.LoveMyAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.MyLove;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 喜欢我的列表
 */
@ContentView(R.layout.activity_my_collect)
public class MyLoveMeActivity extends BaseActivity {
    @ViewInject(R.id.no_power)
    private RelativeLayout no_power;
    @ViewInject(R.id.nopower_love)
    private TextView nopower_love;
    private LoveMyAdapter adapter;
    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerview_data;
    /**
     * 1-based page number sent with each request; changed by the list listener and the rollback in
     * getData.
     */
    private int page = 1;
    @ViewInject(R.id.ll_lm_qunfa)
    private LinearLayout ll_lm_qunfa;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        tv_title.setText("喜欢我的");
        // The count cached in the user info, not a server call, decides between loading the list
        // and the empty state.
        int num = getUserInfo().getCollection_count();
        if (num != 0) {
            EventBus.getDefault().post(false, "TAG_REFRESH_LOVE_DOT");
            getData();
        } else {
            no_power.setVisibility(View.VISIBLE);
            // Hides the group-send bar and the list so only the empty-state message is visible.
            ll_lm_qunfa.setVisibility(View.GONE);
            recyclerview_data.setVisibility(View.GONE);
            nopower_love.setText(getClickableSpan());
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
            // the link would not respond.
            nopower_love.setMovementMethod(LinkMovementMethod.getInstance());
        }
        set_swip_back();
    }

    //跳转
    private SpannableString getClickableSpan() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts 1 on the home-jump tag before closing this screen.
                EventBus.getDefault().post(1, "tag_home_jump_position");
                finish();
            }
        };
        String html_begin = "还没有人喜欢您,先去";
        String html_benard = "喜欢";
        String str = html_begin + html_benard;
        String html_ahead = "Ta吧。";
        String content = str + html_ahead;
        SpannableString spanableInfo = new SpannableString(content);//spannablestring
        // The prefix is 10 characters and the middle word is 2, so the click and color spans both
        // cover 10 to 12, the middle word only.
        int begin = html_begin.length();
        int mbegin = str.length();
        spanableInfo.setSpan(new MyLoveMeActivity.Clickable(l), begin, mbegin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff804a")), begin, mbegin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyLoveMeActivity.this);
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
                page++;
                getData();
            }
        });
        adapter = new LoveMyAdapter(MyLoveMeActivity.this);
        recyclerview_data.setAdapter(adapter);
    }

    private void getData() {
        final Dialog dialog = DialogUtil.loadingDialog(MyLoveMeActivity.this, null, false);
        //参数设置
        RequestParams params = new RequestParams();
        params.put("ucode",getCode());
        params.put("page", "" + page);
        // Keeps the page this request was sent for, so the callback can tell whether page has
        // moved on since.
        final int requestPage = page;
        params.put("type", "to");
        new MHandler(MyLoveMeActivity.this, "https://www.app-api.example/api.php/Resources/collection_lists", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                // The dialog and both list indicators are stopped on every outcome, before the
                // result is examined.
                dialog.dismiss();
                recyclerview_data.refreshComplete();
                recyclerview_data.loadMoreComplete();
                // On failure, the increment is undone only if page still equals the failed page
                // and is above 1. Example: a load-more of 3 fails, so page goes back to 2 and the
                // next load-more asks for 3 again; if a refresh has reset page to 1 meanwhile,
                // nothing is undone.
                if (message.what != 0 && page == requestPage && page > 1) page--;
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        Logger.i("datastring", "datastring=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            // A page-1 reply replaces the list and re-enables load-more instead of
                            // appending.
                            if (page == 1) {
                                adapter.getData().clear();
                                recyclerview_data.resetMoreStatus();
                            }
                            // Gson parses the reply as a JSON array of MyLove.
                            ArrayList<MyLove> listData = new Gson().fromJson(datastring, new TypeToken<List<MyLove>>() {
                            }.getType());
                            if (!Common.empty(listData)) {
                                adapter.getData().addAll(listData);
                                String Is_offlinedel = getUserInfo().getResources().getIs_offlinedel();
                                // The current user's offline flag is handed to the adapter
                                // together with the new rows.
                                adapter.setData(Is_offlinedel);
                            }
                            // Notifying even when the parsed list is empty makes a cleared first
                            // page show up as empty.
                            adapter.notifyDataSetChanged();
                        }
                        if (bundle.containsKey("page")) {
                            PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                            // Stops load-more once the rows shown reach the total. Example: page 3
                            // with 10 per page and a total of 25 gives 30 >= 25.
                            if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo.getTotalcount()) {
                                recyclerview_data.noMoreLoading();
                            }
                        }


                        break;
                    default:
                        try {

                            dialog.dismiss();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        break;

                }
            }
        });
    }

    //群发信
    @Event(R.id.ll_lm_qunfa)
    private void ll_lm_qunfa(View view){
        boolean is ;
       // Only a flag equal to exactly "1" counts as set; null or any other value opens
       // OpenServiceActivity with type "9", and with "1" the tap does nothing.
       String lxtq = getUserInfo().getResources().getIs_offlinedel();
       if(lxtq!=null&&lxtq.equals("1")){
           is =true;
       }else{
           is =false;
       }
        if(!is){
            startActivity(new Intent(MyLoveMeActivity.this, OpenServiceActivity.class).putExtra("type","9"));
            startAnimationLeftToRight();
        }

    }

    /**
     * Opens the dialer prefilled with the number posted on TAG_CALL_PHONE.
     */
    @Subscriber(tag = "TAG_CALL_PHONE")
    private void call_phone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // 拨号盘无需拨号权限
        startActivity(intent);

    }

    /**
     * ClickableSpan that forwards its click to a given listener, so the span's action can be
     * written as an ordinary OnClickListener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {

            mListener = l;

        }

        @Override
        public void onClick(View v) {

            mListener.onClick(v);

        }

    }


}

/*
 * Lists the users the current user has liked, fetched page by page with type "from". A null, empty
 * or "0" collection number in the cached user info shows an empty state with a tappable word; any
 * other value posts false on TAG_REFRESH_LOVE_DOT and loads page 1. The empty state also returns
 * when page 1 comes back empty. Pull-to-refresh, load-more and the fresh_collect event all move
 * the shared page field before calling getData. A super-gift flow sends a gift: fresh_chaojixihuan
 * stores the tapped entry in ml and opens or prepares the gift dialog, and TAG_CHAOJI_LIWU_MYLOVE
 * later sends a gift chat message to that stored user and reloads the list. That later event reads
 * ml, so fresh_chaojixihuan has to come first.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.MyLoveAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.MyLove;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.ChaoJiLiWuUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.Messagemanager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我喜欢的列表
 */
@ContentView(R.layout.activity_my_collect)
public class MyMyLoveActivity extends BaseActivity {
    @ViewInject(R.id.no_power)
    private RelativeLayout no_power;
    @ViewInject(R.id.nopower_love)
    private TextView nopower_love;
    private MyLoveAdapter adapter;
    @ViewInject(R.id.recyclerview_data)
    private XRecyclerView recyclerview_data;
    private int page = 1;
    /**
     * The entry last passed on fresh_chaojixihuan; read as the recipient when the gift message is
     * built.
     */
    MyLove ml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Called with 2 here, and with the tapped entry's rid in updatechaoji.
        ChaoJiLiWuUtils.initLiwu(MyMyLoveActivity.this,2);
        tv_title.setText("我喜欢的");
        String mun = getUserInfo().getResources().getCollection_num();
        // A null, empty or "0" collection number all mean there is nothing to show.
        if (mun != null && !mun.equals("") && !mun.equals("0")) {
            EventBus.getDefault().post(false, "TAG_REFRESH_LOVE_DOT");
            getData();
        } else {
            no_power.setVisibility(View.VISIBLE);
            nopower_love.setText(getClickableSpan());
            nopower_love.setMovementMethod(LinkMovementMethod.getInstance());

        }
        set_swip_back();
    }

    //跳转
    private SpannableString getClickableSpan() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post(1, "tag_home_jump_position");
            }
        };
        // The prefix is 12 characters and the middle word is 2, so both spans cover 12 to 14.
        String html_begin = "您还未喜欢过别人,赶快去";
        String html_benard = "喜欢";
        String str = html_begin + html_benard;
        String html_ahead = "Ta吧。";
        String content = str + html_ahead;
        SpannableString spanableInfo = new SpannableString(content);//spannablestring
        int begin = html_begin.length();
        int mbegin = str.length();
        spanableInfo.setSpan(new Clickable(l), begin, mbegin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff804a")), begin, mbegin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyMyLoveActivity.this);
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
        adapter = new MyLoveAdapter(MyMyLoveActivity.this);
        recyclerview_data.setAdapter(adapter);
    }

    private void getData() {
        final Dialog dialog = DialogUtil.loadingDialog(MyMyLoveActivity.this, null, false);
        //参数设置
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("page", "" + page);
        // "from" asks for the users this user liked, the reverse of the "to" list.
        params.put("type", "from");
        new MHandler(MyMyLoveActivity.this, "https://www.app-api.example/api.php/Resources/collection_lists", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                dialog.dismiss();
                recyclerview_data.refreshComplete();
                recyclerview_data.loadMoreComplete();
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        Logger.i("datastring", "datastring=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            if (page == 1) {

                                adapter.getData().clear();
                                // Notifying right after the clear removes old rows at once, even
                                // if the new page turns out to be empty.
                                adapter.notifyDataSetChanged();
                                recyclerview_data.resetMoreStatus();
                            }
                            ArrayList<MyLove> listData = new Gson().fromJson(datastring, new TypeToken<List<MyLove>>() {
                            }.getType());
                            if (!Common.empty(listData)) {
                                // Rows arrived, so any empty state shown earlier is hidden.
                                no_power.setVisibility(View.GONE);
                                adapter.getData().addAll(listData);
                                String Is_offlinedel = getUserInfo().getResources().getIs_offlinedel();
                                adapter.setData(Is_offlinedel);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty reply shows the empty state only on page 1; an empty
                                // later page leaves the rows already loaded in place.
                                if (page == 1) {
                                    no_power.setVisibility(View.VISIBLE);
                                    nopower_love.setText(getClickableSpan());
                                    nopower_love.setMovementMethod(LinkMovementMethod.getInstance());
                                    //在这里是没有数据时显示的界面
                                }
                            }
                        }
                        if (bundle.containsKey("page")) {
                            PageInfo pageInfo = new Gson().fromJson(bundle.getString("page"), PageInfo.class);
                            // Same end test as the list of likers. Example: page 2 with 20 per
                            // page and a total of 40 gives 40 >= 40, so load-more stops.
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

    @Subscriber(tag = "fresh_collect")
    private void update(String s) {
        // Any string on fresh_collect reloads the whole list from page 1.
        page = 1;
        getData();
    }

    @Subscriber(tag = "fresh_chaojixihuan")
    private void updatechaoji(MyLove love) {
        ml = love;
        // If the gift list is already loaded, opens the gift dialog for this entry's rid and
        // stops; otherwise hands the rid to initLiwu.
        if(ChaoJiLiWuUtils.getgift()!=null&&ChaoJiLiWuUtils.getgift().size()>0){
            ChaoJiLiWuUtils.open_gift_dialog(love.getRid());
            return;
        }

        ChaoJiLiWuUtils.initLiwu(MyMyLoveActivity.this, love.getRid());
    }

    @Subscriber(tag = "TAG_CHAOJI_LIWU_MYLOVE")
    private void TAG_CHAOJI_LIWU2(String rid ) {
        ChatMessage cm = new ChatMessage();
        cm.setFrom_uid(getUserInfo().getUid());
        cm.setUid_name(getUserInfo().getNack_name());
        cm.setUid_logo(getUserInfo().getHead_img());
        // The recipient's id, photo and name come from ml, the entry stored by updatechaoji.
        cm.setTo_uid(ml.getUid());
        cm.setTouid_logo(ml.getDefault_img());
        cm.setTouid_name(ml.getNack_name());
        cm.setType(3);
        // The content is a server path built from the chosen gift's id; for example, id 5 gives
        // "/Public/liwu/zengsong/5.png".
        cm.setContent("/Public/liwu/zengsong/" + ChaoJiLiWuUtils.gift.getId() + ".png");
        Messagemanager.getInstance().getMessageBinder().sendMessage(cm);
        page = 1;
        // After sending, the list is reloaded from page 1.
        getData();
    }

    /**
     * ClickableSpan that passes its click on to the wrapped listener used by the empty-state link.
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

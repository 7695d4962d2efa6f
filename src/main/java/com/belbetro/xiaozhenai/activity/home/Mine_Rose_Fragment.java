/*
 * Shows the user's rose balance, a grid of rose packages and a list of paid rows, filled from a
 * Bundle given to the constructor or from a roseList request. onViewCreated attaches the list
 * adapter to the shared items list, then calls applyBundle once, with the cached bundle or when
 * loadRoseList(1) answers. With typePreview 1, applyBundle also rebuilds the note and the grid
 * from the "data" JSON; every call sets the balance text and, when "top" is non-empty, replaces
 * the rows. Tapping a row posts rosePay and, on success, reloads with typePreview 2, leaving the
 * grid and note as they were.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.mine.Mine_HaoPingActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseListActivity;
import com.belbetro.xiaozhenai.adapter.RoseGridAdapter;
import com.belbetro.xiaozhenai.adapter.base.FootBean2;
import com.belbetro.xiaozhenai.adapter.base.Mine_ZhiDing;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Rose;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.view.MRecyclerView;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_rose)
public class Mine_Rose_Fragment extends BaseFragment {
    @ViewInject(R.id.tv_rose)
    private TextView tv_rose;

    @ViewInject(R.id.naduanhua)
    private TextView tv_note;

    @ViewInject(R.id.gd_rose)
    private MyGridView gd_rose;

    @ViewInject(R.id.recyclerview)
    private MRecyclerView recyclerView;
    @ViewInject(R.id.iv_mianfei)
    private View iv_mianfei;


    /**
     * Non-null only once applyBundle has built a grid; onLoginRefresh checks it before touching
     * the adapter's dialog.
     */
    RoseGridAdapter adapter2;

    private FullyLinearLayoutManager mLinearLayoutManager;
    private ItemListAdapter itemListAdapter;
    /**
     * Shared with itemListAdapter: applyBundle mutates this same list in place and then notifies
     * the adapter, so the field must not be reassigned.
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    /**
     * Data passed through the one-argument constructor; onViewCreated consumes it once and then
     * clears it.
     */
    Bundle bundleCache;

    @Event(R.id.tv_godes)
    private void goRoseList(View view) {
        startActivity(Mine_RoseListActivity.class);
    }

    @Event(R.id.con_haoping)
    private void goHaoPing(View view) {
        startActivity(Mine_HaoPingActivity.class);
    }


    /**
     * A second entry point to the same rose list screen that goRoseList opens.
     */
    @Event(R.id.con_jinrils)
    private void goRoseList2(View view) {
        startActivity(Mine_RoseListActivity.class);
    }

    /**
     * Runs for event-bus posts tagged TAG_LOGINFRESH; the string is not read. The dialog is only
     * dismissed once a grid adapter exists, and any exception from dismissing is swallowed, so the
     * user info update already made stands.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String str) {
        initUserInfo();
        try {
            if (adapter2 != null && RoseGridAdapter.currentDialog != null) {
                RoseGridAdapter.currentDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The balance comes from the cached UserInfo. The free badge shows when goodImg is null, empty
     * or "0" and is hidden for any other value. applyBundle later overwrites this balance with the
     * server's string.
     */
    private void initUserInfo() {
        UserInfo userInfo = this.getUserInfo();
        tv_rose.setText(userInfo.getRose() + "");
        String goodImg = userInfo.getGoodImg();
        if (goodImg == null || goodImg.equals("") || goodImg.equals("0")) {
            iv_mianfei.setVisibility(View.VISIBLE);
        } else {
            iv_mianfei.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the token as ucode with version "1". Only a message with what 0 hands its bundle and
     * the same typePreview to applyBundle, so a failed request changes nothing on screen.
     */
    public void loadRoseList(int typePreview) {
        RequestParams myParams = new RequestParams();
        myParams.add("ucode", this.getToken());
        myParams.add("version", "1");

        new RequestHandler(activity, "https://api.app.example/roseList", myParams, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    applyBundle(bundle, typePreview);
                }
            }
        });
    }


    /**
     * With this constructor bundleCache stays null, so onViewCreated fetches from the server.
     */
    public Mine_Rose_Fragment() {

    }

    public Mine_Rose_Fragment(Bundle bundle) {
        this.bundleCache = bundle;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化用户信息
        initUserInfo();

        // Change animations are turned off so the repeated notifyDataSetChanged calls redraw rows
        // without them; the cast requires the view's item animator to be a SimpleItemAnimator.
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter is built over items before either data path below runs, because applyBundle
        // notifies it directly.
        itemListAdapter = new ItemListAdapter(activity, items, itemListener);
        mLinearLayoutManager = new FullyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(itemListAdapter);

        // The cached bundle is used only here and only once, so a later view creation fetches
        // fresh data.
        if (bundleCache != null) {
            applyBundle(bundleCache, 1);
            bundleCache = null;
        } else {
            loadRoseList(1);
        }
    }

    /**
     * Reads four string keys. With typePreview 1, "data" must be present because equals is called
     * on it; an empty string leaves the grid untouched. Any other typePreview skips the note and
     * the grid.
     */
    private void applyBundle(Bundle bundle, int typePreview) {
        String data = bundle.getString("data");
        String str_intr = bundle.getString("text");
        String str_rose = bundle.getString("rose");
        String str_zd = bundle.getString("top");

        if (typePreview == 1) {
            if (str_intr != null && !str_intr.equals("")) {
                tv_note.setText(str_intr);
                tv_note.setVisibility(View.VISIBLE);
            } else {
                tv_note.setVisibility(View.GONE);
            }
            LogUtils.info("roseList", "data=" + data);
            if (!data.equals("")) {
                Gson gson = new Gson();
                ArrayList<Rose> list = gson.fromJson(data, new TypeToken<List<Rose>>() {
                }.getType());
                //按位置设置玫瑰图片
                for (int i = 0; i < list.size(); i++) {
                    // Only indexes 0 to 5 receive an image; with eight roses, entries 6 and 7 get
                    // no setImg1 call.
                    switch (i) {
                        case 0:
                            list.get(i).setImg1(R.mipmap.rose1);
                            break;
                        case 1:
                            list.get(i).setImg1(R.mipmap.rose2);
                            break;
                        case 2:
                            list.get(i).setImg1(R.mipmap.rose3);
                            break;
                        case 3:
                            list.get(i).setImg1(R.mipmap.rose4);
                            break;
                        case 4:
                            list.get(i).setImg1(R.mipmap.rose5);
                            break;
                        case 5:
                            list.get(i).setImg1(R.mipmap.rose6);
                            break;
                    }
                }
                adapter2 = new RoseGridAdapter(activity, list);
                gd_rose.setAdapter(adapter2);
            }
        }
        // Set on every call, replacing the count initUserInfo showed.
        tv_rose.setText(str_rose);
        // An empty or null "top" keeps the previous rows. Otherwise the rows are cleared and the
        // adapter is notified before the new list is parsed in.
        if (!TextUtils.isEmpty(str_zd)) {
            items.clear();
            itemListAdapter.notifyDataSetChanged();

            Gson gson = new Gson();
            ArrayList<Mine_ZhiDing> list = gson.fromJson(str_zd, new TypeToken<List<Mine_ZhiDing>>() {
            }.getType());
            items.addAll(list);

            // One footer item with empty text follows the parsed rows, so three rows make four
            // items.
            FootBean2 footBean2 = new FootBean2();
            footBean2.setText("");
            items.add(footBean2);

            itemListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 1 shows a Mine_ZhiDing, using its subtitle as the image URL and its time and price as
     * text; type 2 rows are hidden. A new click listener is set on every bind, so a recycled view
     * pays for the item it currently shows.
     */
    ItemBinder itemListener = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int count) {
            switch (item.gettype()) {
                case 1:
                    final Mine_ZhiDing resultBean = (Mine_ZhiDing) item.getdata();
                    View ll_ge = (View) holder.getView(R.id.ll_tianjia);
                    ImageView iv_touxiang = (ImageView) holder.getView(R.id.iv_tou);
                    TextView tv_chang = (TextView) holder.getView(R.id.iv_title);
                    TextView tv_desciver = (TextView) holder.getView(R.id.iv_content);
                    TextView tv_tianjia = (TextView) holder.getView(R.id.tv_tianjia);

                    ImageLoader2.getInstance().loadUrl(activity, resultBean.getSubtitle(), iv_touxiang);
                    tv_chang.setText(resultBean.getTitle());
                    tv_desciver.setText(resultBean.getTime());
                    tv_tianjia.setText(resultBean.getPrice());

                    ll_ge.setOnClickListener((View v) -> {
                        RequestParams params2 = new RequestParams();
                        params2.add("ucode", getToken());
                        params2.add("cid", resultBean.getCid());
                        // Pays for the row's cid; on success the data reloads with typePreview 2,
                        // which refreshes the balance and rows but not the grid.
                        new RequestHandler(activity, "https://api.app.example/rosePay", params2, new RequestHandler.MessageListener() {
                            @Override
                            public void deliver(Message msg) {
                                if (msg.what == 0) {
                                    //支付成功后刷新列表
                                    loadRoseList(2);
                                }
                            }
                        });
                    });
                    break;
                case 2:
                    View ll_item = holder.getView(R.id.ll_item);
                    // INVISIBLE alone would keep the row's space, so the height is also set to
                    // dpToPx(0) on the existing layout params.
                    ll_item.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = ll_item.getLayoutParams();
                    layoutParams.height = dpToPx(0);
                    break;

            }
        }

    };
}

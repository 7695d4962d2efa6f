/*
 * Shows a user's interests as a three-column grid. Full-width note cards and one-cell square items
 * come from a single request and are followed by one footer row. onCreate works out whose list it
 * is from the uid extra, sizes the cells and connects the adapter to InterestingItemListener.
 * onResume loads the category titles, and their callbacks set cid and call refresh, which rebuilds
 * the shared interests list. After a delete, the item listeners remove the entry here and call
 * private_refresh_list, which lowers totalnum and reloads.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_BJ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.InterestingTitleSelector2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//我的兴趣主页
@ContentView(R.layout.activity_mine_interesting)
public class Mine_Interesting_Main_Activity extends Base_ActionBarActivity {
    /**
     * Whose interests to load. onCreate replaces it with the uid extra or the logged-in user's
     * uid, and it is also passed to the title loader.
     */
    String uid = "1";
    /**
     * Number of entries, footer excluded, from the last load made with an empty cid. Each delete
     * lowers it by one, and at zero the empty state shows.
     */
    int totalnum = 0;
    /**
     * Cleared whenever a list response arrives.
     */
    public boolean loading = false;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout ll_noresource;
    @ViewInject(R.id.iv_no)
    private ImageView iv_no;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.ll_xihuan)
    private View ll_xihuan;
    @ViewInject(R.id.multiply_title)
    private LinearLayout multiply_title;
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    GridLayoutManager layoutManager;
    ItemListAdapter adapter;
    LinearLayout.LayoutParams cellParams;
    /**
     * True only when the page opened without a uid extra. It controls the add button, the like
     * area and deletion.
     */
    boolean isself;
    ItemBinder listener = new InterestingItemListener(this);
    /**
     * Selected category id; an empty value loads every category, and only then is totalnum reset.
     */
    String cid = "";
    /**
     * The same footer object is appended after every load, so private_no_resource can tell an
     * empty list by finding only this entry.
     */
    FootBean foot = new FootBean();
    /**
     * Backing list shared with the adapter and with the delete callbacks; every change must be
     * followed by notifyDataSetChanged.
     */
    ArrayList<ListItem> interests = new ArrayList<ListItem>();

    /**
     * The first callback shows the like area on one's own list, hides the empty state and reloads.
     * The second receives a type id: the literal "没有" shows the empty state and hides the like
     * area, and any other value becomes cid before a reload.
     */
    private void init_title() {
        InterestingTitleSelector2.loadTitles(this, multiply_title, uid, new ResultCallback<View>() {
            @Override
            public void onResult(View result) {
                if (isself) {
                    ll_xihuan.setVisibility(View.VISIBLE);
                }
                ll_noresource.setVisibility(View.GONE);
                refresh(1);
            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(String typeid) {
                if (typeid.equals("没有")) {
                    private_no_resource();
                    ll_xihuan.setVisibility(View.GONE);
                } else {
                    cid = typeid;
                    ll_noresource.setVisibility(View.GONE);
                    refresh(1);
                }
            }
        });
    }

    /**
     * Bound to the right title button in onCreate; onResume reloads the titles when the user comes
     * back.
     */
    private void add(View view) {
        openActivity(Mine_Interesting_Add_Activity.class);
    }

    @Event(value = R.id.ll_shaixuan)
    private void xuanze(View view) {
        // The picked category replaces cid and the list reloads from page 1.
        new DialogHelper(this).showCategoryDialog(this, cid, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                cid = (String) result;
                refresh(1);
            }
        });
    }

    /**
     * Always asks for page 1 with the current cid and uid. The response replaces the whole list
     * with notes, then items, then the footer, so notes sit above the grid cells.
     */
    private void refresh(final int num) {
        //我的兴趣（他人兴趣详情）列表的第一页
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("page", "1");
        params.add("cid", cid);
        params.add("uid", uid);
        new RequestHandler(this, "https://api.example/myHobby", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Cleared before the status check, so a failed response also stops the swipe
                // spinner.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    String paramsJson = bundle.getString("params");
                    interests.clear();
                    adapter.notifyDataSetChanged();
                    ArrayList<Interesting_BJ> bjs;
                    // Notes come from the "params" bundle entry and items from "data"; Gson
                    // returns null for a missing string, and the null checks skip that case.
                    bjs = new Gson().fromJson(paramsJson, new TypeToken<List<Interesting_BJ>>() {
                    }.getType());
                    ArrayList<Interesting_ZC> zcs = new Gson().fromJson(data, new TypeToken<List<Interesting_ZC>>() {}.getType());
                    if (bjs != null && bjs.size() > 0) {
                        interests.addAll(bjs);
                    }
                    if (zcs != null && zcs.size() > 0) {
                        interests.addAll(zcs);
                    }
                    // Counts only unfiltered loads, for example 2 notes and 3 items give 5 with
                    // the footer excluded.
                    if (cid.equals("")) {
                        totalnum = interests.size();
                    }
                    foot.setText("");
                    interests.add(foot);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void private_no_resource() {
        // Empty means no entries or only the footer, as after the last real item is removed.
        if (interests.size() == 0 || (interests.size() == 1 && interests.contains(foot))) {
            ll_noresource.setVisibility(View.VISIBLE);
            AppUiHelper.showEmptyState(iv_no, tv_no, "兴趣");
        }
    }

    /**
     * Runs after a delete has removed one entry. For example, totalnum 1 becomes 0, so the empty
     * state shows and the like area hides. If only the footer remains, cid is cleared and the
     * unfiltered list reloads, which resets totalnum again.
     */
    void private_refresh_list() {
        totalnum = totalnum - 1;
        init_title();
        LogUtils.info("interests", "totalnum=" + totalnum);
        LogUtils.info("interests", "interests=" + interests.size());
        if (!(totalnum != 0)) {
            private_no_resource();
            ll_xihuan.setVisibility(View.GONE);
        }
        if (interests.size() == 1) {
            cid = "";
            refresh(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("Ta的兴趣");
        // No uid extra means the user's own list, with the add button shown and deletion allowed.
        if (!getIntent().hasExtra("uid")) {
            rightBgText.setVisibility(View.VISIBLE);
            titleText.setText("我的兴趣");
            isself = true;
            LogUtils.info("to_uid", "没得uid");
            uid = ServerApi.getUserInfo(this).getUid();
        } else {
            isself = false;
            uid = getIntent().getStringExtra("uid");
            LogUtils.info("to_uid", "收到的uid=" + uid);
            // A passed uid equal to the logged-in user gets the own-list title, but isself stays
            // false.
            if (uid.equals(getUserInfo2().getUid())) {
                titleText.setText("我的兴趣");
            } else {
                titleText.setText("Ta的兴趣");
            }
        }
        /**
         * 组件界面设置
         */
        cellSize = (screenWidth - dpToPx(50)) / 3;
        // cellSize is the cell width. The 10 dp padding on each side plus 5 dp margins around each
        // of three cells make 50 dp. For example, 1080 px with 50 dp = 150 px gives (1080 - 150) /
        // 3 = 310 px.
        recyclerview.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        // Square cell with 5 dp side margins; the binder applies it to every type-1 item.
        cellParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        cellParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
        rightBgText.setText("添加");
        rightBgText.setOnClickListener(this::add);
        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(1);
            }
        });
      DisplayMetrics metric = new DisplayMetrics();    //获取屏幕宽高
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The empty-state image is half the screen wide at a 3:2 ratio, so a 1080 px screen gives
        // 540 x 360 px.
        int widths = metric.widthPixels / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widths, widths * 2 / 3);    //布局参数
        iv_no.setLayoutParams(params);
        recyclerview.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ItemListAdapter(this, interests, listener);
        layoutManager = new GridLayoutManager(this, 3);
        // Only type-1 items take one of the three columns; notes and the footer span the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (interests.get(position).gettype() != 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static selection so a later instance does not start with this page's
        // title, and no static field keeps this page or its views.
        InterestingTitleSelector2.selectedTitle = null;
        InterestingTitleSelector2.selectedText = null;
        InterestingTitleSelector2.selectedView = null;
        InterestingTitleSelector2.activity = null;
    }

    /**
     * Runs each time the page shows and reloads the titles, and the title callbacks then refresh
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        init_title();
    }


}

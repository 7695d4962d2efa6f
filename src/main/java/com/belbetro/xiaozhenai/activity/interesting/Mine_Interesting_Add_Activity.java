/*
 * Builds a screen for adding interests: a column of category tabs, a three-column grid of the
 * interests in the selected category, and a strip of already-collected interests with a counter.
 * Categories come from UserUtil.loadHobbyClassify, and the first one is selected automatically.
 * Choosing a category stores its id in categoryId and calls loadHobbyList, whose reply replaces
 * the grid items and, on the first reply that carries them, fills the strip from its "params"
 * field. Tapping an uncollected cell calls UserUtil.collectHobby and adds the interest to the
 * strip when the returned state is "1"; the strip's delete icon calls collectHobby again and
 * writes the returned state back into matching grid items. collectCount, the strip views and each
 * item's collect field are shared state that these callbacks keep in step.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.belbetro.xiaozhenai.adapter.base.Interesting_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Interesting_Title;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_interesting_add)
public class Mine_Interesting_Add_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.multiply_title)
    private LinearLayout multiplyTitleLayout;
    @ViewInject(R.id.llwodexingqu)
    private LinearLayout myInterestLayout;
    @ViewInject(R.id.tv_xingqu)
    private TextView myInterestText;
    @ViewInject(R.id.lltitleyou)
    private LinearLayout selectedItemsLayout;
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView itemRecyclerView;
    /**
     * Kept as a field so the list callback can scroll the grid back to the top.
     */
    GridLayoutManager gridLayoutManager;

    /**
     * Id of the selected category; loadHobbyList sends it and later compares it with the id
     * captured at send time to drop stale replies.
     */
    String categoryId = "";
    /**
     * Category whose list was last applied; it starts empty, so the first successful load with a
     * non-empty id also counts as a change and scrolls to the top.
     */
    String lastCategoryId = "";

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    ArrayList<ListItem> items = new ArrayList<ListItem>();

    ItemListAdapter adapter;
    /**
     * Number of interests in the strip; set from the first params reply, then raised or lowered by
     * the collect and remove callbacks, and drives the header text and visibility.
     */
    int collectCount = 0;
    /**
     * Guards the one-time build of the strip; without it, each category switch whose reply carries
     * params would append the same views again and reset the count.
     */
    boolean paramsLoaded = false;
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title reads "Add interests". For the cell size below, a screen width of 1080 px with
        // dpToPx(130) returning 390 gives (1080 - 390) / 3 = 230 px per cell.
        titleText.setText("添加兴趣");
        // width of one cell in the three-column grid
        cellSize = (screenWidth - dpToPx(130)) / 3;

        // The header stays hidden until the collected list arrives with at least one entry.
        myInterestLayout.setVisibility(View.GONE);

        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        // Pull-to-refresh reloads nothing; the listener only stops the spinner.
        refreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        // Change animations are switched off so cells reported as changed are redrawn without a
        // cross-fade.
        itemRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) itemRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter renders each entry through itemBinder, defined below.
        adapter = new ItemListAdapter(this, items, itemBinder);

        gridLayoutManager = new GridLayoutManager(this, 3);
        // An entry of type 1 takes one of the three columns, and any other type spans the whole
        // row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = items.get(position).gettype();
                if (type != 1)
                    return 3;
                return 1;
            }
        });
        itemRecyclerView.setLayoutManager(gridLayoutManager);
        itemRecyclerView.setAdapter(adapter);

        // Builds one tab per returned category; the first is selected and its list loaded at once,
        // so the grid fills without a tap.
        UserUtil.loadHobbyClassify(this, "0", new ResultCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(ArrayList<Interesting_Title> value) {

                // Earlier tabs are cleared so a repeated callback does not duplicate them.
                multiplyTitleLayout.removeAllViews();
                for (int i = 0; i < value.size(); i++) {
                    View item = LayoutInflater.from(Mine_Interesting_Add_Activity.this).inflate(R.layout.items_interesting_add_left, null, false);
                    View flItem = item.findViewById(R.id.fl_itme);
                    TextView tvText = (TextView) item.findViewById(R.id.tv_text);

                    flItem.setPadding(0, 0, 0, dpToPx(20));

                    Interesting_Title title = value.get(i);
                    tvText.setText(title.getClassify());

                    // selectedTab must be set before updateTabStyle is called, because that method
                    // styles whatever selectedTab points to.
                    if (i == 0) {
                        selectedTab = tvText;
                        updateTabStyle(true);
                        categoryId = title.getCid();
                        loadHobbyList(1);
                    }

                    flItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the selected tab does nothing. Otherwise the old tab is
                            // restyled before selectedTab moves, since updateTabStyle only acts on
                            // the current selectedTab.
                            if (selectedTab != tvText) {
                                updateTabStyle(false);
                                selectedTab = tvText;
                                updateTabStyle(true);
                                categoryId = title.getCid();
                                loadHobbyList(1);
                            }
                        }
                    });
                    multiplyTitleLayout.addView(item);
                }
            }
        });
    }

    /**
     * The highlighted tab; it is null until the category callback runs.
     */
    TextView selectedTab;

    /**
     * Styles selectedTab as selected (white bold text on the highlight background) or normal (gray
     * text on the plain background); callers reassign selectedTab between two calls to move the
     * highlight.
     */
    private void updateTabStyle(boolean isSelect) {
        if (isSelect) {
            selectedTab.setTextColor(Color.parseColor("#ffffff"));
            selectedTab.setBackgroundResource(R.drawable.shape_corner_ganggang12);
            selectedTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            selectedTab.setTextColor(Color.parseColor("#666666"));
            selectedTab.setBackgroundResource(R.drawable.shape_corner_background_12);
            selectedTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Adds one collected interest to the strip at index 0, so the newest appears first; the view
     * is tagged with the interest's hid, and its delete icon calls removeItem.
     */
    private void addItemView(Interesting_ZC item) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.items_interesting_add, null, false);
        ImageView ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.iv_shanchu);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(item, itemView, v);
            }
        });
        itemView.setTag(item.getHid());
        ImageLoader2.getInstance().loadRoundedCornerUrl(this, item.getImg(), ivImage, 10);
        selectedItemsLayout.addView(itemView, 0);
    }

    /**
     * Calls collectHobby for the item and, once it answers, removes the strip view, lowers the
     * count and hides the header at zero.
     */
    private void removeItem(Interesting_ZC item, View itemView, View v) {
        UserUtil.collectHobby(this, item.getHid(), new ResultCallback<String>() {
            @Override
            public void onResult(String value) {
                selectedItemsLayout.removeView(itemView);
                collectCount--;
                myInterestText.setText("我的兴趣·" + collectCount);
                if (collectCount == 0)
                    myInterestLayout.setVisibility(View.GONE);
                // The returned state is copied into every grid entry with the same hid; both ids
                // go through String.valueOf, so a numeric and a text id compare equal.
                // notifyDataSetChanged then redraws their collect marks.
                for (ListItem listItem : items) {
                    if (listItem.gettype() == 1) {
                        Interesting_ZC zc = (Interesting_ZC) listItem.getdata();
                        if (String.valueOf(zc.getHid()).equals(String.valueOf(item.getHid())))
                            zc.setCollect(value);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds grid cells; only type-1 entries are filled in here.
     */
    ItemBinder itemBinder = new ItemBinder() {

        @Override
        public void bindItem(ItemViewHolder holder, ListItem listItem, int position) {
            int type = listItem.gettype();
            if (type == 1) {
                final Interesting_ZC item = (Interesting_ZC) listItem.getdata();
                ImageView imgView = (ImageView) holder.getView(R.id.iv_image);
                final TextView tvTitle = (TextView) holder.getView(R.id.tv_content);

                ImageLoader2.getInstance().loadRoundedCornerUrl(Mine_Interesting_Add_Activity.this, item.getImg(), imgView, 10);
                FormUtils.setDarkFilter(imgView);

                tvTitle.setTextSize(13f);
                tvTitle.setPadding(dpToPx(4), 0, dpToPx(4), dpToPx(8));
                tvTitle.setText(item.getTitle());

                // The cell's gravity follows position % 3 (0 left, 1 center, 2 right), which
                // matches the grid column only while every earlier entry takes one cell. For
                // example, position 5 gives 2, so that cell is right-aligned.
                switch (position % 3) {
                    case 0:
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(cellSize, cellSize);
                        layoutParams.gravity = Gravity.LEFT;
                        holder.getView(R.id.world_attitude_item).setLayoutParams(layoutParams);

                        layoutParams.gravity = Gravity.LEFT;
                        break;
                    case 1:
                        LinearLayout.LayoutParams layoutParams1 =
                                new LinearLayout.LayoutParams(cellSize, cellSize);
                        layoutParams1.gravity = Gravity.CENTER;
                        holder.getView(R.id.world_attitude_item).setLayoutParams(layoutParams1);
                        break;
                    case 2:
                        LinearLayout.LayoutParams layoutParams2 =
                                new LinearLayout.LayoutParams(cellSize, cellSize);
                        layoutParams2.gravity = Gravity.RIGHT;
                        holder.getView(R.id.world_attitude_item).setLayoutParams(layoutParams2);
                        break;
                }
                // The image gets the same cellSize square as the cell, set as FrameLayout
                // parameters.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(cellSize, cellSize);
                imgView.setLayoutParams(layoutParams);

                // A collect value of "1" shows the 20 dp collected mark; null or any other value
                // hides it.
                final String collect = item.getCollect();

                holder.getView(R.id.iv_collect).getLayoutParams().width = dpToPx(20f);
                holder.getView(R.id.iv_collect).getLayoutParams().height = dpToPx(20f);
                if (collect != null && collect.equals("1"))
                    holder.getView(R.id.iv_collect).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.iv_collect).setVisibility(View.GONE);

                final ImageView ivCollect = (ImageView) holder.getView(R.id.iv_collect);

                // Taps act only on cells whose mark is not shown, so a collected interest is
                // removed through the strip's delete icon. A "1" reply counts, marks and adds the
                // item to the strip; any other reply only stores the state and refreshes the
                // header.
                holder.getView(R.id.world_attitude_item).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!ivCollect.isShown()) {
                            UserUtil.collectHobby(Mine_Interesting_Add_Activity.this, item.getHid(), new ResultCallback<String>() {
                                @Override
                                public void onResult(String state) {
                                    item.setCollect(state);
                                    if (state.equals("1")) {
                                        collectCount++;
                                        ivCollect.setVisibility(View.VISIBLE);
                                        addItemView(item);
                                    }
                                    myInterestText.setText("我的兴趣·" + collectCount);
                                    if (collectCount == 0)
                                        myInterestLayout.setVisibility(View.GONE);
                                    else
                                        myInterestLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    /**
     * Requests the current category's interests as page 1 with up to 3000 entries, so a category
     * arrives in one reply.
     */
    private void loadHobbyList(int page) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("cid", categoryId);
        params.add("page", "1");
        params.add("num", "3000");
        // requestCid holds the category at send time. If the user taps A and then B, A's reply
        // sees A against categoryId B and returns once the spinner is stopped.
        final String requestCid = categoryId;

        new RequestHandler(this, "https://app.example/hobbyList", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (!requestCid.equals(categoryId))
                    return;

                // Only msg.what 0 is handled; the list comes in the "data" string and the
                // collected interests in "params".
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String result = data.getString("data");
                    LogUtils.info("hobbyList", "data=" + result);
                    if (!TextUtils.isEmpty(result)) {
                        // Old entries are cleared only when "data" is non-empty, so an empty reply
                        // leaves the previous grid in place.
                        items.clear();
                        adapter.notifyDataSetChanged();

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Interesting_ZC>>() {}.getType();
                        ArrayList<Interesting_ZC> interestingZCS = gson.fromJson(result, type);
                        if (interestingZCS != null && interestingZCS.size() > 0) {
                            // Parsed Interesting_ZC objects go straight into the ListItem list, so
                            // the binder's cast back to Interesting_ZC holds.
                            items.addAll(interestingZCS);
                            adapter.notifyDataSetChanged();

                            // The scroll to the top runs 200 ms later on a Handler, and only when
                            // the category differs from the last applied one.
                            if (!lastCategoryId.equals(categoryId)) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // scroll back to the top after the category changed
                                        gridLayoutManager.scrollToPositionWithOffset(0, 0);
                                    }
                                }, 200);
                            }
                        }
                    }
                    // Updated even when "data" was empty, so lastCategoryId tracks the last
                    // successful reply rather than the last non-empty list.
                    lastCategoryId = categoryId;

                    String collectedJson = data.getString("params");
                    LogUtils.info("hobbyList", "params=" + collectedJson);
                    // The count is the parsed list's size; for example, three collected interests
                    // give "我的兴趣·3" and show the header.
                    if (!TextUtils.isEmpty(collectedJson) && !paramsLoaded) {
                        paramsLoaded = true;
                        Gson gson2 = new Gson();
                        Type type2 = new TypeToken<List<Interesting_ZC>>() {}.getType();
                        ArrayList<Interesting_ZC> collectedItems = gson2.fromJson(collectedJson, type2);

                        collectCount = collectedItems.size();
                        myInterestText.setText("我的兴趣·" + collectCount);
                        for (int i = 0; i < collectedItems.size(); i++) {
                            Interesting_ZC interestingZC = collectedItems.get(i);
                            addItemView(interestingZC);
                        }
                        if (collectCount == 0)
                            myInterestLayout.setVisibility(View.GONE);
                        else
                            myInterestLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}

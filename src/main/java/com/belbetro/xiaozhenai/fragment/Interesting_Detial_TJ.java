/*
 * Shows the users who collected one hobby, as a three-column grid of square cells with a
 * full-width footer. loadUsers(1) reloads from page 1 and loadUsers(2) appends the next page of up
 * to 30 users. Each reply posts the hobby header on EventBus, then rebuilds or extends items and
 * notifies only the affected range. onViewCreated works out the cell width from the screen size
 * before any row is bound. The scroll listener uses the isLoading flag to ask for a single next
 * page once the last row is visible.
 */
package com.belbetro.xiaozhenai.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Hobby;
import com.belbetro.xiaozhenai.adapter.base.Interesting_User;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 兴趣的详情的他们
 */
@ContentView(R.layout.fragment_word_interesting_detial)
public class Interesting_Detial_TJ extends BaseFragment {
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyIcon;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    MultiTypeAdapter adapter;
    private ArrayList<ListItem> items = new ArrayList<>();

    public boolean isLoading = false;

    /**
     * A reply with exactly 30 users is taken as a sign that more may follow.
     */
    int pageSize = 30;
    int page = 1;
    /**
     * Shared footer item, kept at most once at the end of items.
     */
    FootBean footer = new FootBean();
    /**
     * Side length of each square cell in pixels, set in onViewCreated before binding.
     */
    int itemWidth;

    ItemBinder binder = new ItemBinder() {
        @Override
        public void bind(final BaseViewHolder holder, ListItem t, final int position) {
            // Type 5 is a user cell and type 9 is the footer; getSpanSize uses the same codes.
            int type = t.gettype();
            switch (type) {
                case 5:

                    Interesting_User user = (Interesting_User) t.getdata();

                    final ImageView iv_header = (ImageView) holder.getView(R.id.iv_header);
                    final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                    final TextView tv_gongtong = (TextView) holder.getView(R.id.tv_gongtong);
                    final TextView tv_content = (TextView) holder.getView(R.id.tv_content);

                    tv_name.setText(user.getNack_name());
                    tv_content.setText(user.getContent());

                    String user_hobby = user.getHobby_count();
                    // The count label is hidden when the value is null, empty or "0", and shown
                    // again otherwise because holders are recycled.
                    if ((user_hobby == null || user_hobby.equals("") || user_hobby.equals("0"))) {
                        tv_gongtong.setVisibility(View.GONE);
                    } else {
                        tv_gongtong.setVisibility(View.VISIBLE);
                        tv_gongtong.setText(user_hobby + "个共同兴趣");
                    }

                    holder.getView(R.id.ll_item).setPadding(0, dp(16), 0, 0);

                    ImageLoader.getInstance().loadImage(activity, user.getHead_img(), iv_header);

                    // A cell of side itemWidth plus 15 dp on each side fills a third of the screen
                    // width. This matches the 90 dp taken off the width in onViewCreated.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    layoutParams.setMargins(dp(15), 0, dp(15), 0);

                    holder.getView(R.id.world_attitude_item).setLayoutParams(layoutParams);
                    iv_header.setOnClickListener((v) -> {
                        onAvatarClick(user, v);
                    });
                    break;
                case 9:
                    IntentUtils.bindFootView((FootBean) t.getdata(), holder);

                    // Gives the footer row a fixed 120 dp height, with 60 dp of bottom padding.
                    holder.getView(R.id.ll_item1).getLayoutParams().height = dp(120);
                    holder.getView(R.id.ll_item1).setPadding(0, 0, 0, dp(60));
                    break;
            }
        }


        private void onAvatarClick(Interesting_User user, View v) {
            IntentUtils.startActivity(activity, Mine_SelfActivity.class, "uid", user.getUid());
        }
    };

    public void loadUsers(int type) {
        // Type 1 resets to page 1 and type 2 advances; requestPage keeps the value sent so a stale
        // failure does not move page.
        switch (type) {
            case 1:
                page = 1;
                break;
            case 2:
                page += 1;
                break;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        final int requestPage = page;
        params.add("hid", hobbyId);
        params.add("num", pageSize + "");
        new HttpRequest(activity, "https://app.example/collectHobbyUser", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // A failed next page steps page back, so the next load asks for it again.
                if (message.what != 0 && type == 2 && page == requestPage) page--;
                if (message.what == 0) {
                    Bundle data = message.getData();
                    String string = data.getString("data");
                    LogUtils.log("myHobby", "data=" + string);

                    String head = data.getString("params");

                    if (head != null) {
                        Interesting_Hobby hobby = new Gson().fromJson(head, new TypeToken<Interesting_Hobby>() {
                        }.getType());
                        EventBus.getDefault().post(hobby, "TAG_INTERESTING_DEYIAL_HEADER");
                    }

                    // Page 1 clears the whole list. Later pages only detach the footer, so new
                    // users follow the users already loaded.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (items.contains(footer)) {
                            items.remove(footer);
                        }
                    }
                    // Position where the new rows begin. After a full first page and footer
                    // removal this is 30; a second full page then notifies 31 rows from 30,
                    // counting the footer.
                    int old_items_count = items.size();

                    ArrayList<Interesting_User> users = new Gson().fromJson(string, new TypeToken<List<Interesting_User>>() {
                    }.getType());

                    if (users != null && users.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        items.addAll(users);
                        if (users.size() == pageSize) {
                            footer.setText("加载中……");
                        } else {
                            // A short page leaves a blank footer, since no further page is
                            // expected.
                            footer.setText("  ");
                        }
                        items.add(footer);
                        adapter.notifyItemRangeChanged(old_items_count, users.size() + 1, "");
                    } else {
                        // Nothing loaded at all: show the empty layout instead of the grid.
                        if (items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // The footer gets two spaces when more than 15 items are present,
                            // otherwise an empty string.
                            if (items.size() > pageSize / 2) {
                                footer.setText("  ");
                            } else {
                                footer.setText("");
                            }
                            items.add(footer);
                            adapter.notifyItemRangeChanged(old_items_count, 20, "");
                        }
                    }
                }
            }
        });


    }

    /**
     * Sent as "hid" with every request; read again from the arguments in onViewCreated.
     */
    String hobbyId;

    /**
     * Used when Android recreates the fragment; hobbyId then comes only from the arguments.
     */
    public Interesting_Detial_TJ() {
    }

    public Interesting_Detial_TJ(String str) {
        // Kept in the arguments for a restored page.
        this.hobbyId = str;
        Bundle args = new Bundle();
        args.putString("hid", str);
        setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hobbyId = getArguments().getString("hid");
        super.onViewCreated(view, savedInstanceState);

        setEmptyView(emptyLayout, emptyIcon, 1);
        AppConfig.setEmptyHint(emptyIcon, emptyText, "黑名单");

        Point p = new Point();
        // getRealSize reports the full display size in pixels, including system bars.
        activity.getWindowManager().getDefaultDisplay().getRealSize(p);
        // Three cells each lose 30 dp to margins, hence 90 dp. A 1080 px screen where dp(90) is
        // 270 px gives (1080 - 270) / 3 = 270 px per cell.
        itemWidth = (p.x - dp(90)) / 3;

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers(1);
            }
        });

        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MultiTypeAdapter<ListItem>(activity, items, binder);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        // The footer spans all three columns so it sits on its own row; every user cell spans one
        // column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //如果是footer的位置，则让它单独占领一行
                int type = items.get(position).gettype();
                switch (type) {
                    case 9:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item的位置
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition != 0 && lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    // Requires more than 5 items and no load in progress; the flag is set before
                    // the delayed call, so scrolls within that second do not queue more loads.
                    if (items.size() > 5) {//初始有几条数据的时候， 不让继续加载
                        if (isLoading)
                            return;

                        isLoading = true;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadUsers(2);
                            }
                        }, 1000);
                    }
                }
            }
        });

        // The first page loads as soon as the view is ready.
        loadUsers(1);
    }

}

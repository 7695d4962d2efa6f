/*
 * Shows a paged, pull-to-refresh list of comments for one hobby, whose id arrives in the "hid"
 * argument. loadComments(1) reloads from page 1 and loadComments(2) fetches the next page; the
 * refresh gesture and scrolling to the footer trigger them, and both feed one response handler.
 * That handler posts the hobby header to the event bus and replaces or appends comments. It also
 * keeps a single footer item at the end and switches to the empty state when nothing is held. The
 * page and isLoading fields are shared between the scroll listener and the handler.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Comment;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Hobby;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_interesting_detial)
public class Interesting_Detial_BZ extends BaseFragment {

    /**
     * Backing list given to the adapter; it holds comments plus, at most once, footItem as the
     * last entry.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    ItemListAdapter adapter;
    /**
     * Set by the scroll listener before a load-more and cleared in every response, so only one
     * load-more is queued at a time.
     */
    public boolean isLoading = false;
    int pageSize = 20;
    int page = 1;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.iv_no)
    private ImageView emptyIcon;
    @ViewInject(R.id.tv_no)
    private TextView emptyText;
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * One footer object is reused for every page so that contains and remove can find it.
     */
    FootBean footItem = new FootBean();
    ItemBinder itemRenderer = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            // Type 9 is the footer and type 3 a comment; other types are left unbound.
            switch (item.gettype()) {
                case 9:
                    LoadMoreHelper.showFootState((FootBean) item.getdata(), holder);
                    // The footer row is forced to 120dp tall with 60dp of bottom padding.
                    holder.getView(R.id.ll_item1).getLayoutParams().height = Interesting_Detial_BZ.this.dpToPx(120);
                    holder.getView(R.id.ll_item1).setPadding(0, 0, 0, Interesting_Detial_BZ.this.dpToPx(60));
                    break;
                case 3:
                    Interesting_Comment comment = (Interesting_Comment) item.getdata();
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_header);
                    ImageLoader2.getInstance().loadCircleUrl(Interesting_Detial_BZ.this.activity, comment.getHead_img(), imageView);
                    String age = comment.getAge();
                    String hobby_count = comment.getHobby_count();
                    // A hobby count that is null, empty or "0" is hidden. Age "22" with count "3"
                    // gives "22·3个共同兴趣", an empty age with count "3" gives "3个共同兴趣", and with
                    // neither the row is hidden.
                    boolean showHobby = hobby_count != null && !hobby_count.equals("") && !hobby_count.equals("0");
                    String desc = "";
                    if (age != null && !age.equals(""))
                        if (showHobby) {
                            desc = age + "·" + hobby_count + "个共同兴趣";
                        } else desc = "" + age;
                    else if (showHobby) {
                        desc = hobby_count + "个共同兴趣";
                    }
                    if (desc.equals("")) {
                        holder.getView(R.id.tv_age).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_age).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.tv_age)).setText(desc);
                    }
                    // Tapping the avatar opens that commenter's profile by uid.
                    imageView.setOnClickListener((View view) -> {
                        openUserProfile(comment, view);
                    });

                    ((TextView) holder.getView(R.id.tv_content)).setText(comment.getContent());
                    ((TextView) holder.getView(R.id.tv_name)).setText(comment.getNack_name());
                    break;
            }
        }

        private void openUserProfile(Interesting_Comment e, View v) {
            FormUtils.startActivityWithExtra(activity, Mine_SelfActivity.class, "uid", e.getUid());
        }
    };
    String hobbyId;


    /**
     * No-argument constructor used when the framework recreates the fragment; hobbyId is then read
     * back from the arguments.
     */
    public Interesting_Detial_BZ() {
    }

    public Interesting_Detial_BZ(String id) {
        // Sent as "hid" with every request, and kept in the arguments for a restored page.
        hobbyId = id;
        Bundle args = new Bundle();
        args.putString("hid", id);
        setArguments(args);
    }

    /**
     * Type 1 resets to page 1 and type 2 advances one page; any other value reuses the current
     * page.
     */
    public void loadComments(int type) {

        switch (type) {
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getToken());
        params.add("page", "" + page);
        // Captured so a failed load-more rolls page back only if no later request changed it. For
        // example, if page 3 fails while page is still 3, page returns to 2 and the next load-more
        // asks for page 3 again.
        final int requestPage = page;
        params.add("hid", hobbyId);
        params.add("num", "" + pageSize);
        new RequestHandler(activity, "https://api.example/hobbyCommentList", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Cleared on success and failure alike so scrolling can trigger another load.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                if (msg.what != 0 && type == 2 && page == requestPage) page--;
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String comms = data.getString("data");

                    LogUtils.info("myHobby", "data=" + comms);

                    //解析header
                    String headerJson = data.getString("params");
                    // The "params" entry carries the hobby header, which is parsed and posted
                    // separately from the comment list.
                    if (headerJson != null) {
                        Interesting_Hobby hobby = new Gson().fromJson(headerJson, new TypeToken<Interesting_Hobby>() {
                        }.getType());
                        EventBus.getDefault().post(hobby, "TAG_INTERESTING_DEYIAL_HEADER");
                    }


                    // A first-page response replaces everything loaded before.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    ArrayList<Interesting_Comment> comments = new Gson().fromJson(comms, new TypeToken<List<Interesting_Comment>>() {
                    }.getType());
                    // No data entry, or a null one, parses to null and is taken as an empty page.
                    if (comments == null) comments = new ArrayList<>();

                    // The footer is taken off before appending so it ends up after the new
                    // comments.
                    if (items.contains(footItem)) {
                        items.remove(footItem);
                    }
                    LogUtils.info("myHobby", "comments.size()=" + comments.size());
                    if (comments.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        items.addAll(comments);
                        // A full page of 20 suggests more may follow, so the footer shows the
                        // loading text; a shorter page gets blank text.
                        if (comments.size() == pageSize) {
                            footItem.setText("加载中…");
                        } else footItem.setText("  ");
                        items.add(footItem);
                        adapter.notifyDataSetChanged();

                    } else if (items.size() == 0) {
                        // No comments in this response and none held, so the empty state replaces
                        // the list.
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        //显示尾部
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // With comments already held but none returned, more than 10 held
                        // (pageSize / 2) sets the footer to two spaces, otherwise to an empty
                        // string; the footer was removed above, so the count covers comments only.
                        if (items.size() > pageSize / 2) {
                            footItem.setText("  ");
                        } else
                            footItem.setText("");
                        items.add(footItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before anything else so requests from either constructor's path send the same hid.
        hobbyId = getArguments().getString("hid");
        super.onViewCreated(view, savedInstanceState);
        setHalfWidth(emptyIcon);
        AppCache.showEmptyState(emptyIcon, emptyText, "备注");
        //配置下拉刷新
        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(1);
            }
        });

        //配置recyclerview
        recyclerView.setHasFixedSize(true);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        adapter = new ItemListAdapter(activity, items, itemRenderer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Load-more fires only when the last visible row is the adapter's last one (the
                // footer), that row is not position 0, and more than 5 items are held.
                if (visibleItemPosition != 0 && visibleItemPosition + 1 == adapter.getItemCount() && items.size() > 5) {
                    if (!isLoading) {
                        isLoading = true;
                        // isLoading is set at once but the request starts 1 s later, so scroll
                        // events in between do nothing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadComments(2);
                            }
                        }, 1000);
                    }
                }
            }
        });
        // Initial load as soon as the views are set up.
        loadComments(1);

    }
}

/*
 * Shows the paged comment list for one hobby, identified by hobbyId from the fragment arguments.
 * loadComments(1) reloads from page 1 and loadComments(2) fetches the next page. Each reply posts
 * the hobby header on EventBus, replaces or extends items, keeps a single footer at the end and
 * switches between the list and the empty layout. A scroll listener asks for the next page once
 * the last row is visible, using isLoading and a one-second delay to avoid duplicate requests.
 * binder draws comment rows of type 3 and the footer of type 9.
 */
package com.belbetro.xiaozhenai.fragment;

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
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Comment;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Hobby;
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
 * 兴趣详情的评论列表
 */
@ContentView(R.layout.fragment_word_interesting_detial)
public class Interesting_Detial_BZ extends BaseFragment {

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

    /**
     * Raw MultiTypeAdapter over items, with rows drawn by binder; it reads items directly, so each
     * change below is followed by a notify.
     */
    MultiTypeAdapter adapter;
    private ArrayList<ListItem> items = new ArrayList<>();

    /**
     * Set by the scroll listener before it schedules a next-page load, and cleared by the
     * response. While it is true, further scrolls do not queue more loads.
     */
    public boolean isLoading = false;

    /**
     * A reply with exactly pageSize comments is taken as a sign that another page may follow.
     */
    int pageSize = 20;
    int page = 1;
    /**
     * One shared footer object; it is removed before new rows are appended and added back last, so
     * the list holds it at most once and always at the end.
     */
    FootBean footer = new FootBean();

    ItemBinder binder = new ItemBinder() {
        @Override
        public void bind(final BaseViewHolder holder, ListItem t, final int position) {
            int type = t.gettype();
            switch (type) {
                case 3:
                    final Interesting_Comment comment = (Interesting_Comment) t.getdata();

                    final ImageView iv_header = (ImageView) holder.getView(R.id.iv_header);
                    ImageLoader.getInstance().loadImage(activity, comment.getHead_img(), iv_header);

                    String user_age = comment.getAge();
                    String user_hobby = comment.getHobby_count();
                    boolean isShowHobby = false;
                    // The common-hobby count is shown only when it is non-null, non-empty and not
                    // "0".
                    if (!(user_hobby == null || user_hobby.equals("") || user_hobby.equals("0"))) {
                        isShowHobby = true;
                    }
                    // Age "25" with count "3" gives "25·3个共同兴趣". An empty age with "3" gives
                    // "3个共同兴趣". With neither, the text stays "" and tv_age is hidden.
                    String strAge = "";
                    if (!(user_age == null || user_age.equals(""))) {
                        strAge = "" + user_age;
                        if (isShowHobby) {
                            strAge += "·" + user_hobby + "个共同兴趣";
                        }
                    } else {
                        if (isShowHobby) {
                            strAge = user_hobby + "个共同兴趣";
                        }
                    }
                    // Views are recycled, so visibility is set in both branches; otherwise a
                    // hidden label would stay hidden for the next comment bound to this holder.
                    if(strAge.equals("")){
                        holder.getView(R.id.tv_age).setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.tv_age).setVisibility(View.VISIBLE);
                        ((TextView)holder.getView(R.id.tv_age)).setText(strAge);
                    }

                    // The listener is replaced on each bind, so a tap always uses the comment
                    // currently shown in this holder.
                    iv_header.setOnClickListener((v) -> {
                        onAvatarClick(comment, v);
                    });
                    ((TextView)holder.getView(R.id.tv_content)).setText(comment.getContent());
                    ((TextView)holder.getView(R.id.tv_name)).setText(comment.getNack_name());
                    break;
                case 9:
                    IntentUtils.bindFootView((FootBean) t.getdata(), holder);

                    // Gives the footer row a fixed 120 dp height, with 60 dp of bottom padding.
                    holder.getView(R.id.ll_item1).getLayoutParams().height = dp(120);
                    holder.getView(R.id.ll_item1).setPadding(0, 0, 0, dp(60));
                    break;
            }
        }


        private void onAvatarClick(Interesting_Comment comment, View v) {
            // Opens the commenter's profile, passing their uid as the "uid" extra.
            IntentUtils.startActivity(activity, Mine_SelfActivity.class, "uid", comment.getUid());
        }


    };

    public void loadComments(int type) {
        // Type 1 goes back to page 1 and type 2 moves one page forward; any other value reuses the
        // current page.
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
        // The page number sent with this request, captured so the callback can tell whether page
        // has moved since.
        final int requestPage = page;
        params.add("hid", hobbyId);
        params.add("num", pageSize + "");
        new HttpRequest(activity, "https://app.example/hobbyCommentList", params, new HttpRequest.ResponseCallback() {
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

                    // "params" carries the hobby header as JSON; it is posted under the tag so
                    // listeners elsewhere can fill in the hobby details.
                    String head = data.getString("params");

                    if (head != null) {
                        Interesting_Hobby hobby = new Gson().fromJson(head, new TypeToken<Interesting_Hobby>() {
                        }.getType());
                        EventBus.getDefault().post(hobby, "TAG_INTERESTING_DEYIAL_HEADER");
                    }

                    // A first-page reply replaces the whole list, footer included.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }

                    ArrayList<Interesting_Comment> comments = new Gson().fromJson(string, new TypeToken<List<Interesting_Comment>>() {
                    }.getType());
                    // No data entry, or a null one, parses to null and is taken as an empty page.
                    if (comments == null) comments = new ArrayList<>();

                    // The footer comes off before new comments are appended, so it is added back
                    // after them.
                    if (items.contains(footer)) {
                        items.remove(footer);
                    }
                    LogUtils.log("myHobby", "comments.size()=" + comments.size());
                    if (comments.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        items.addAll(comments);
                        // A full page of 20 shows "加载中……" in the footer; a shorter page, for
                        // example 13, shows a blank footer.
                        if (comments.size() == pageSize) {
                            footer.setText("加载中……");
                        } else {
                            footer.setText("  ");
                        }
                        items.add(footer);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty reply on an empty list shows the empty layout and hides the
                        // list entirely.
                        if (items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // With more than 10 items the footer gets two spaces, otherwise an
                            // empty string; for example, 12 items gives "  ".
                            if (items.size() > pageSize / 2) {
                                footer.setText("  ");
                            } else {
                                footer.setText("");
                            }
                            items.add(footer);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }


    /**
     * Set by the constructor and kept in the arguments for a restored page; sent as "hid" with
     * every request.
     */
    String hobbyId;

    /**
     * Used when Android recreates the fragment; hobbyId then comes only from the arguments.
     */
    public Interesting_Detial_BZ() {
    }

    public Interesting_Detial_BZ(String str) {
        this.hobbyId = str;
        Bundle args = new Bundle();
        args.putString("hid", str);
        setArguments(args);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read from the arguments each time, so a restored fragment gets the same hobby as one
        // built with the String constructor.
        hobbyId = getArguments().getString("hid");
        super.onViewCreated(view, savedInstanceState);

        setEmptyView(emptyLayout, emptyIcon, 1);
        AppConfig.setEmptyHint(emptyIcon, emptyText, "黑名单");

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(1);
            }
        });

        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MultiTypeAdapter<ListItem>(activity, items, binder);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Loads the next page when the last adapter row is visible, that row is not position 0,
        // and more than 5 items are present.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item的位置
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition != 0 && lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    if (items.size() > 5) {//初始有几条数据的时候， 不让继续加载
                        if (isLoading)
                            return;

                        isLoading = true;

                        // Handler() binds to the looper of the calling thread, which for
                        // onScrolled is the main thread, so the delayed load runs there one second
                        // later.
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

        // The first page loads as soon as the view is ready.
        loadComments(1);
    }

}

/*
 * Lists users in a three-column grid with pull-to-refresh and paging. fetchUsers sends the user
 * token, the page number and a page size of 30; its callback parses the JSON array into
 * Interesting_User rows, appends them to items and re-appends the one shared footer row. Item type
 * 5 is a user cell and type 9 the footer, which spans all three columns and shows the paging text.
 * The scroll listener asks for the next page one second after the last row comes into view, and
 * the loading flag blocks repeat triggers until a response arrives.
 */
package com.belbetro.xiaozhenai.activity.interesting;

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
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_User;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_interesting_hot)
public class Mine_Interesting_Find_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    GridLayoutManager layoutManager;
    ItemListAdapter adapter;

    /**
     * One-based page last requested; raised before a load-more request and lowered again if that
     * request fails.
     */
    int page = 1;
    /**
     * Set only by the scroll listener and cleared by every response, success or failure;
     * pull-to-refresh does not set it.
     */
    public boolean loading = false;
    /**
     * A single footer instance is removed and re-added on each response so it always stays the
     * last row.
     */
    FootBean footer = new FootBean();
    /**
     * Holds both user rows and the footer; the adapter and the span lookup both read this list.
     */
    ArrayList<ListItem> items = new ArrayList<>();
    ItemBinder itemListener = new ItemBinder(){

        private void openProfile(Interesting_User user, View v) {
            FormUtils.startActivityWithExtra(Mine_Interesting_Find_Activity.this, Mine_SelfActivity.class, "uid", user.getUid());
        }

        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int pos) {
            // Type 5 binds a user cell and type 9 the footer; any other type binds nothing.
            switch (item.gettype()){
                // 用户条目
                case 5:
                    Interesting_User user = (Interesting_User)item.getdata();
                    ImageView headImage = holder.getView(R.id.iv_header);
                    TextView nameText = holder.getView(R.id.tv_name);
                    TextView commonText = holder.getView(R.id.tv_gongtong);
                    TextView contentText = holder.getView(R.id.tv_content);
                    nameText.setText(user.getNack_name());
                    contentText.setText(user.getContent());
                    // Null, "" or "0" hide the common-interest line; "3" shows "3个共同兴趣".
                    String common= user.getHobby_count();
                    if(common == null || common.equals("") || common.equals("0")){
                        commonText.setVisibility(View.GONE);
                    }else{
                        commonText.setVisibility(View.VISIBLE);
                        commonText.setText(common +"个共同兴趣");
                    }

                    holder.getView(R.id.ll_item).setPadding(0,dpToPx(16.0F),0,dpToPx(4.0F));
                    ImageLoader2.getInstance().loadCircleUrl(Mine_Interesting_Find_Activity.this, "https://server.example/"+user.getHead_img(),headImage);
                    // Each cell is a square with sides of cellSize, which onCreate computes.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
                    params.setMargins(dpToPx(15.0F),0, dpToPx(15.0F),0);
                    holder.getView(R.id.world_attitude_item).setLayoutParams(params);


                    // Tapping a cell opens Mine_SelfActivity with the user's uid as the "uid"
                    // extra.
                    holder.getView(R.id.ll_item).setOnClickListener(v->openProfile(user,v));
                    break;
                // 底部加载条
                case 9:
                    FootBean data = (FootBean)item.getdata();
                    LoadMoreHelper.showFootState(data, holder);

                    break;
            }
        }
    };



    // 1: 刷新, 2: 加载更多
    private void fetchUsers(int mode){
        // Mode 1 resets to page 1 and mode 2 moves to the next page; any other value resends the
        // current page.
        switch (mode){
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }

        RequestParams params = new RequestParams();
        params.add("ucode",getUserToken());
        params.add("page",""+page);
        // Captured so a failed load-more undoes only its own increment.
        final int requestedPage = page;
        params.add("num","30");
        new RequestHandler(this, "https://server.example/collectHobbyUser", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {

                // Cleared before the result is checked, so a failed request also frees the scroll
                // trigger and stops the refresh spinner.
                loading = false;
                refreshLayout.setRefreshing(false);

                switch (msg.what){
                    case 0:
                        final Bundle bundle = msg.getData();
                        String data = bundle.getString("data");

                        // Reads page at response time rather than requestedPage; when it is 1, the
                        // old rows are dropped before the new ones are added.
                        if(page == 1){
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        List<Interesting_User> userList = new Gson().fromJson(
                                data,
                                new TypeToken<List<Interesting_User>>(){}.getType());

                        // Removing the footer first makes start_index the position the footer
                        // held, so new rows take its place.
                        if(items.contains(footer)){
                            items.remove(footer);
                        }
                        int start_index = items.size();

                        if(userList != null && userList.size() > 0){
                            items.addAll(userList);

                            // 加入底部文案
                            if(userList.size() == 30){
                                footer.setText("加载中…");
                            }else{
                                footer.setText("此处无数据");
                            }
                        }else{
                            // An empty response shows the end text only when more than 15 rows are
                            // already present; otherwise the footer is blank, so a short or empty
                            // list shows no end notice.
                            if(items.size() > 15){
                                footer.setText("此处无数据");
                            }else{
                                footer.setText("");
                            }
                        }

                        items.add(footer);
                        adapter.notifyItemRangeChanged(start_index, items.size(), "");

                        break;
                    default:
                        // Example: a load-more raises page from 3 to 4 and fails, so page returns
                        // to 3 and the next scroll asks for 4 again; if a refresh reset page to 1
                        // in between, page is not 4 and stays 1.
                        if(mode == 2 && page == requestedPage){
                            page--;
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Three cells each lose 15 dp on both sides, 90 dp in all. Example: a 1080 px screen at
        // density 3 gives (1080 - 270) / 3 = 270 px per cell.
        // 每行三列的条目宽度
        cellSize = (screenWidth - dpToPx(90.0F)) / 3;


        titleText.setText("发现缘分");

        recyclerView.setPadding(0,0,0,0);

        refreshLayout.setColorSchemeResources(R.color.xiala1,R.color.xiala2,R.color.xiala3,R.color.xiala4);
        refreshLayout.setOnRefreshListener(() -> fetchUsers(1));

        recyclerView.setHasFixedSize(true);
        // Disabling change animations lets rows updated through notifyItemRangeChanged redraw
        // without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);


        adapter = new ItemListAdapter<>(this, items,itemListener);
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans all 3 columns; each user cell takes 1.
                return (items.get(position).gettype() == 9)?3:1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                // manager set in onCreate.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Triggers only when the last adapter position is visible, that position is not 0,
                // and more than 5 rows exist. Example: 30 users plus the footer gives 31 items, so
                // seeing position 30 fires it.
                if(lastVisibleItemPosition != 0 && (lastVisibleItemPosition + 1) == adapter.getItemCount() && items.size() > 5)
                    if(!loading) {
                        loading = true;
                        // loading is already true during the 1000 ms wait, so further scroll
                        // events in that window do not queue another request.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchUsers(2);
                            }
                        },1000);
                    }
            }
        });


        // First load uses mode 1, so page starts at 1 and the list is filled from empty.
        fetchUsers(1);

    }
}

/*
 * Shows a pull-to-refresh list that holds at most one card, followed by a footer line, both built
 * from a single request. onCreate wires the refresh gesture and the adapter to the shared items
 * list and then calls loadData. loadData rebuilds items from the reply and notifies the adapter,
 * and itemBinder renders each entry by its type. Tapping a card's add button opens a dialog
 * through showZhiDingDialog. That dialog is kept in a static field so that a login refresh event
 * can reload the list and close it.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean2;
import com.belbetro.xiaozhenai.adapter.base.Mine_ZhiDing;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_rose_list)
public class Mine_ZhiDingActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private FullyLinearLayoutManager layoutManager;
    private ItemListAdapter adapter;
    /**
     * The adapter shares this list, and loadData changes it in place, so the adapter must be
     * notified after every change instead of being handed a new list.
     */
    private List<ListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("置顶服务");
        swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color
                .white));
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color
                        .xiala2, R.color.xiala3,
                R.color.xiala4);
        // Each pull calls loadData, and the spinner is stopped in the reply handler, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView.setHasFixedSize(true);
        // 取消item 刷新时候的闪烁的动画效果
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // itemBinder is an instance field, so it is initialised before onCreate runs even though
        // it is declared further down, and it is non-null here.
        adapter = new ItemListAdapter(this, items, itemBinder);
        layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // This is the first load; later pulls and login refreshes go through the same call.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from holding the last dialog after this activity
        // is destroyed.
        sharedDialog = null;
    }

    /**
     * Runs when an event with this tag is posted: it reloads the list and closes any dialog opened
     * from a card. Errors thrown while dismissing are ignored, so the handler does not fail on a
     * dialog whose window is already gone.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String msg) {
        loadData();
        try {
            if (sharedDialog != null) {
                sharedDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static so the login refresh handler can reach the dialog opened from a card. It holds the
     * most recently created dialog and is cleared when the activity is destroyed.
     */
    public static Dialog sharedDialog;
    /**
     * Renders entries by item.gettype(): type 1 is a card and type 2 is the footer. Any other type
     * leaves the holder's views as they were.
     */
    ItemBinder itemBinder = new ItemBinder() {

        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            switch (item.gettype()) {
                case 1:
                    final Mine_ZhiDing model = (Mine_ZhiDing) item.getdata();
                    ImageView iv_img = holder.getView(R.id.iv_img);
                    ImageView iv_tou = holder.getView(R.id.iv_tou);
                    TextView iv_title = holder.getView(R.id.iv_title);
                    TextView iv_content = holder.getView(R.id.iv_content);
                    TextView iv_tianjia = holder.getView(R.id.iv_tianjia);
                    // The banner spans the screen less 32dp and keeps a 343:100 aspect. For
                    // example, w = 686 gives a height of 686 * 100 / 343 = 200, and integer
                    // division drops any remainder.
                    int w = screenWidth - dp2px(32);
                    iv_img.getLayoutParams().width = w;
                    iv_img.getLayoutParams().height = w * 100 / 343;
                    ImageLoader2.getInstance().loadUrl(Mine_ZhiDingActivity.this,
                            model.getImg(), iv_img);
                    // The round image is loaded from getSubtitle(), which is used here as an image
                    // address.
                    ImageLoader2.getInstance().loadUrl(Mine_ZhiDingActivity.this,
                            model.getSubtitle(), iv_tou);
                    iv_title.setText(model.getTitle());
                    iv_content.setText(model.getText());
                    // model is final, so the listener keeps the card bound at this position.
                    iv_tianjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showZhiDingDialog(model,v);
                        }
                    });
                    break;
                case 2:
                    FootBean2 footer = (FootBean2) item.getdata();
                    TextView tv_footer = holder.getView(R.id.tv_footer);
                    tv_footer.setText(footer.getText());
                    break;
            }
        }
    };

    /**
     * The helper hands back the dialog it creates through onSent. The dialog is stored in
     * sharedDialog, replacing any earlier one, so that onLoginRefresh can dismiss it.
     */
    private void showZhiDingDialog(final Mine_ZhiDing model, View v){
        new DialogHelper(Mine_ZhiDingActivity.this).showTopServiceDialog(Mine_ZhiDingActivity.this, model, new
                DialogHelper.GiftSentCallback() {
            @Override
            public void onSent(Dialog d) {
                sharedDialog = d;
            }
        });
    }


    /**
     * Requests cards with the user's code and a count of 10, then rebuilds items from the reply.
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("number", "" + 10);
        new RequestHandler(this, "https://api.example/topService", params,
                new RequestHandler.MessageListener() {

                    @Override
                    public void deliver(Message msg) {
                        // The refresh spinner is stopped for every reply, failures included.
                        swipeRefreshLayout.setRefreshing(false);
                        // Only what == 0 counts as success; any other code leaves the list
                        // untouched.
                        switch (msg.what) {
                            case 0:
                                Bundle data = msg.getData();
                                String dataJson = data.getString("data");
                                String footerText = data.getString("params");
                                // An empty or missing data string keeps the current list.
                                // Otherwise the list is cleared and refilled.
                                if (!TextUtils.isEmpty(dataJson)) {
                                    items.clear();
                                    // Notifying right after the clear keeps the adapter in step
                                    // with the emptied list before the refill.
                                    adapter.notifyDataSetChanged();
                                    Gson gson = new Gson();
                                    ArrayList<Mine_ZhiDing> cards = gson.fromJson(dataJson,
                                            new TypeToken<List<Mine_ZhiDing>>() {
                                            }.getType());
                                    if (cards != null && !cards.isEmpty()) {
                                        // Only the first parsed card is shown, even when the reply
                                        // holds several. An empty array leaves just the footer.
                                        items.add(cards.get(0));
                                    }
                                    // The footer is added after any card, so it is the last entry.
                                    // Its text comes from the reply's params field and may be
                                    // null.
                                    FootBean2 footer = new FootBean2();
                                    footer.setText(footerText);
                                    items.add(footer);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    }
                });
    }
}

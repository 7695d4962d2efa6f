/*
 * Shows the signed-in user's own bottles in a pull-to-refresh list that loads more pages as the
 * user scrolls, with an empty-state view when there are none. requestBottles fetches a page from
 * the server, parses the JSON with Gson and rebuilds the shared items list, which the adapter
 * renders through itemCallback. A single FootBean is kept as the last entry while the list has
 * bottles. Tapping a row marks it read on the server and then opens the detail screen, and a long
 * press offers deletion. An event-bus subscriber can reload the list or mark a bottle unlocked.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Bottle_My;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.RefreshCallback;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mypiaoliuping)
public class PiaoLiuPin_MyActivity extends Base_ResultActivity {

    @ViewInject(R.id.ll_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.ll_noresource)
    private LinearLayout noResourceLayout;
    @ViewInject(R.id.iv_no)
    private ImageView noImage;
    @ViewInject(R.id.tv_no)
    private TextView noText;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;



    /**
     * Created at the end of onCreate over the same items list, so every change to items needs a
     * notify call on this adapter.
     */
    private ItemListAdapter adapter;
    LoadMoreHelper refreshHelper;
    /**
     * Guards requestBottles so only one request runs at a time; it is set before the request and
     * cleared first thing in the response handler.
     */
    boolean loading;
    /**
     * Page sent to the server: reset to 1 for initial or refresh loads, incremented for a
     * next-page load and rolled back if that load fails.
     */
    int page = 1;

    //构造一个Footer的数据item
    FootBean footer = new FootBean();

    /**
     * Holds the bottles followed by the footer, or nothing at all when the list is empty.
     */
    private ArrayList<ListItem> items = new ArrayList<>();


    ItemBinder itemCallback = new ItemBinder() {
        @Override
        public void bindItem(final ItemViewHolder holder, ListItem item, final int position) {
            // Type 1 rows are bottles and type 9 is the footer; any other type is left unbound.
            switch (item.gettype()) {
                case 1: {
                    final Bottle_My bottle = (Bottle_My) item.getdata();
                    LogUtils.info("viewpager","bottle_my="+bottle.toString());
                    View cl_bg = holder.getView(R.id.cl_item);
                    ImageView iv_head = (ImageView) holder.getView(R.id.iv_header);
                    ImageLoader2.getInstance().loadCircleUrl(PiaoLiuPin_MyActivity.this, bottle.getHead_img(), iv_head);
                    ((TextView) holder.getView(R.id.tv_name)).setText(bottle.getNack_name() + "");
                    TextView tv_mubi = (TextView) holder.getView(R.id.tv_content);
                    boolean isVIP = getUserInfo2().getIs_vip();
                    String isCanReply = bottle.getLeft();
                    // Shows a fixed notice instead of the bottle text only when left is "1", the
                    // user is not VIP and the bottle has more than one reply; a null left falls
                    // through to the normal text.
                    if (isCanReply != null && isCanReply.equals("1") && !isVIP&&bottle.getReply().size()>1) {
                        tv_mubi.setText("有新消息");
                    } else {
                        tv_mubi.setText(bottle.getText() + "");
                    }
                    View iv_new = holder.getView(R.id.iv_new);
                    TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                    tv_time.setText(bottle.getCreate_time());

                    // An is_read of "1" shows the time; any other value, including null, hides the
                    // time and shows the new marker instead.
                    String isRead = bottle.getIs_read();
                    if (isRead != null && isRead.equals("1")) {
                        tv_time.setVisibility(View.VISIBLE);

                        iv_new.setVisibility(View.GONE);
                    } else {
                        tv_time.setVisibility(View.GONE);

                        iv_new.setVisibility(View.VISIBLE);
                    }
                    iv_head.setOnClickListener(v -> openUserProfile(bottle,v));
                    cl_bg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            // The adapter position captured at bind time is passed along, but the
                            // delete callback looks up the bottle's index again before removing
                            // it.
                            showDeleteDialog(bottle,position);

                            // Returning true consumes the long press, so the click listener on the
                            // same view does not fire as well.
                            return true;
                        }
                    });
                    cl_bg.setOnClickListener(v->markReadAndOpen(bottle, iv_new, tv_time, v));
                    break;
                }
                case 9: {
                    FootBean footer = (FootBean) item.getdata();
                    LoadMoreHelper.showFootState(footer, holder);
                    TextView tv_footer = (TextView) holder.getView(R.id.tv_footer);
                    // The footer text is forced to white after the helper sets the footer state.
                    tv_footer.setTextColor(Color.parseColor("#ffffff"));
                    break;
                }
            }

        }
    };


    @Subscriber(tag = "TAG_JIESUO_BOTTLE")
    private void getJiesuoBottle(String mid){
        // An empty mid reloads the first page. Otherwise every entry whose mid matches is set to
        // unlocked, and the adapter is refreshed once for each match.
        if(mid.equals("")){
            requestBottles(1);
        }else {
            for (int i = 0; i < items.size(); i++) {
                Bottle_My bottle = (Bottle_My) items.get(i);
                if(bottle.getMid().equals(mid)){
                    bottle.setUnlock("1");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }




    private void showDeleteDialog(final Bottle_My bottle, final int position) {


        DialogHelper dialogHelper = new DialogHelper(PiaoLiuPin_MyActivity.this);

        dialogHelper.showDialog(2, "温馨提示", "取消", "确定", null, "确定丢掉这个瓶子吗？", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int typeId) {
                // Only typeId 2 goes on to the server delete; any other choice just closes the
                // dialog.
                if (typeId == 2) {
                    UserUtil.deleteMyBottle(PiaoLiuPin_MyActivity.this, bottle.getMid(), new StringCallback() {
                        @Override
                        public void onResult(String result) {
                            // This runs only after the server call returns, looking up the
                            // bottle's current position in the list.
                            int index = items.indexOf(bottle);
                            if (index >= 0) {
                                items.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                            // If removing the bottle left only the footer, the footer is dropped
                            // too, and the list is swapped for the empty-state view.
                            if (items.size() == 1 && items.contains(footer)) {
                                items.remove(footer);
                                swipeRefreshLayout.setVisibility(View.GONE);
                                noResourceLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(false);

        // The title layout is set up before any data loads. The list stays hidden until the first
        // response fills it, so the empty state is what the user sees first.
        shezhiheader(titleLayout);


        AppCache.showEmptyState(noImage, noText, "泡泡");
        swipeRefreshLayout.setVisibility(View.GONE);

        // Runs before the adapter is created at the end of this method, and its response handler
        // uses that adapter.
        requestBottles(0);

        refreshHelper = new LoadMoreHelper();
        refreshHelper.setupRefreshAndLoadMore(PiaoLiuPin_MyActivity.this, swipeRefreshLayout, recyclerView, new RefreshCallback() {
            @Override
            public void setLoading(boolean loading) {

            }

            @Override
            public void refresh(int mPage) {
                // Page 1 is a pull-to-refresh and reloads at once; every other value goes through
                // the delayed path below.
                if (mPage == 1) {

                    requestBottles(mPage);

                } else {
                    if (mPage > 1) {
                        int count = items.size();
                        if (count > 0) {
                            // A count such as 11 (10 bottles plus the footer) passes this test,
                            // and the footer is switched to its loading state before the next
                            // request.
                            if ((count - 1) % 10 == 0) {

                                //目前状态为正在加载更多
                                ((FootBean) items.get(items.size() - 1)).setType("1");
                                recyclerView.getAdapter().notifyItemRangeChanged(items.size() - 1, 2);
                            }
                        }
                    }
                    // The next-page request is delayed by one second, during which the footer
                    // shows its loading state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestBottles(mPage);

                        }
                    }, 1000L);
                }
            }


        });
        adapter = new ItemListAdapter(PiaoLiuPin_MyActivity.this, items, itemCallback);
        recyclerView.setAdapter(adapter);
    }


    @Event(value = R.id.iv_back)
    private void onBackClick(View view) {
        closeActivity();
    }

    private void requestBottles(final int pageType) {
        if (!loading) {
            loading = true;
            // pageType 0 is the first load (it also fades the list in), 1 a refresh and 2 the next
            // page; any other value keeps the current page.
            if (pageType == 0
                    || pageType == 1) {
                page = 1;
            } else if (pageType == 2) {
                page++;
            }
            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.add("page", page + "");

            new RequestHandler(PiaoLiuPin_MyActivity.this, "https://app.example/myBottle", params, new RequestHandler.MessageListener() {

                @Override
                public void deliver(Message msg) {
                    // Cleared before the result is checked, so a failed or empty response still
                    // lets the next request start.
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    Bundle bundle = msg.getData();
                    if (msg.what == 0) {
                        String myBottle = bundle.getString("data");
                        // A successful reply with empty data leaves the list as it is.
                        if (!TextUtils.isEmpty(myBottle)) {
                            // Loading page 1 replaces the list instead of appending to it.
                            if (page == 1) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                            }

                            Gson gson = new Gson();
                            ArrayList<Bottle_My> listMyBottles = gson.fromJson(myBottle, new TypeToken<List<Bottle_My>>() {
                            }.getType());
                            // The footer is taken off before new bottles are appended and added
                            // back at the end, which keeps it as the last item.
                            if (items.contains(footer)) {

                                items.remove(footer);

                            }

                            if (listMyBottles.size() > 0) {
                                items.addAll(listMyBottles);
                                // A batch of exactly 10 sets the footer to its loading text; a
                                // shorter or empty batch clears the footer text.
                                if (listMyBottles.size() == 10) {

                                    footer.setText("加载中…");

                                } else {
                                    footer.setText("");
                                }
                            } else {
                                footer.setText("");
                            }
                            if (items.size() == 0) {
                                swipeRefreshLayout.setVisibility(View.GONE);

                                noResourceLayout.setVisibility(View.VISIBLE);
                            } else {
                                noResourceLayout.setVisibility(View.GONE);
                                items.add(footer);

                                adapter.notifyDataSetChanged();

                                // Only the first load fades the list in, over 500 ms, and
                                // setFillAfter keeps it at full opacity afterwards.
                                if (pageType == 0) {
                                    AlphaAnimation animation = new AlphaAnimation(0, 1f);
                                    animation.setDuration(500);
                                    animation.setFillAfter(true);
                                    swipeRefreshLayout.startAnimation(animation);
                                }
                                swipeRefreshLayout.setVisibility(View.VISIBLE);

                            }
                        }
                    } else if (pageType == 2) {
                        page--;
                    }
                }

            });
        }
        // Posted for every pageType 0 call, even when the loading guard skipped the request.
        if (pageType == 0) {
            EventBus.getDefault().post("陪伴红点", "TAG_XIANSHINUMBER");
        }
    }

    private void openUserProfile(Bottle_My bottle,View view){
        ToastUtil.openSelfActivity(PiaoLiuPin_MyActivity.this, view,bottle.getUid());
    }
    /**
     * The read request is sent first, and only a successful reply updates the row and opens the
     * detail screen, so a failure leaves the row unchanged and nothing opens.
     */
    private void markReadAndOpen(Bottle_My bottle,View iv_new,TextView tv_time,View view){

        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("mid",bottle.getMid());
        new RequestHandler(PiaoLiuPin_MyActivity.this, "https://app.example/newRead", params, new RequestHandler.MessageListener() {

            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    iv_new.setVisibility(View.GONE);
                    tv_time.setVisibility(View.VISIBLE);
                    Bundle bundleMy = new Bundle();
                    // The bottle goes under the key "my" through putSerializable, so Bottle_My has
                    // to stay Serializable for this to compile.
                    bundleMy.putSerializable("my", bottle);
                    openActivityWithBundle(PiaoLiuPin_My2Activity.class, bundleMy);
                }
            }

        });

    }



}

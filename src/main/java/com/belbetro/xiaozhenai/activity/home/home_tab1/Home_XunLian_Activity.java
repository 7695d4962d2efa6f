/*
 * Shows a paged, pull-to-refresh list of profile cards fetched from a discover endpoint. onCreate
 * attaches a LoadMoreHelper to the swipe layout and recycler view. Its refresh callback calls
 * requestData with a type, after a one-second delay for any type other than 1. requestData sets
 * the page number, posts the user token, page size, page and age range, then parses the JSON reply
 * into Tab1_PeiDui_Content objects and passes them to the helper together with cardList, the list
 * the adapter also reads. The item binder fills each type-1 row and builds a grey-dotted detail
 * line from constellation, height, education and income.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Tab1_Content;
import com.belbetro.xiaozhenai.entity.Tab1_PeiDui_Content;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RefreshCallback;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_xunlian)
public class Home_XunLian_Activity extends Base_ActionBarActivity{
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.pipei_rg)
    private MutilRadioGroup pipeiRadioGroup;
    /**
     * page is 1-based and changes only inside requestData; loading is true while a request is in
     * flight and blocks a second one until the reply arrives.
     */
    LoadMoreHelper pageLoader;
    ItemListAdapter adapter;
    ArrayList<ListItem> cardList = new ArrayList<>();
    int page = 1;
    int pageSize = 10;
    boolean loading = false;
    /**
     * Binds rows by item type; only type 1 rows get their views filled and click listeners
     * attached.
     */
    ItemBinder itemBinder =new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            switch (item.gettype()){
                case 0:
                    final Tab1_PeiDui_Content content = (Tab1_PeiDui_Content) item.getdata();
                    TextView tv_wcd = holder.getView(R.id.tv_wcd);
                    break;
                case 1:
                    final Tab1_PeiDui_Content ids = (Tab1_PeiDui_Content) item.getdata();
                    ImageView iv_image = holder.getView(R.id.iv_image);
                    ImageView iv_play = holder.getView(R.id.iv_play);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(Home_XunLian_Activity.this, ids.getHead_img(), iv_image,12);
                    EmojiconTextView tv_nackname = holder.getView(R.id.tv_nackname);
                    tv_nackname.setText(ids.getNack_name());
                    TextView tv_age = holder.getView(R.id.tv_age);
                    tv_age.setText(ids.getAge()+"岁");
                    TextView tv_detials = holder.getView(R.id.tv_detials);
                    // Each joinNonEmpty call adds one field behind the text built so far, so the
                    // order is constellation · height · education · income with empty fields
                    // dropped; e.g. constellation "Leo", height "", education "Bachelor", income
                    // "" gives "Leo · Bachelor".
                    String constellation = joinNonEmpty(ids.getConstellation(), "");//星座
                    String height = joinNonEmpty(ids.getHeight(), constellation);//身高
                    String edu = joinNonEmpty(ids.getEdu(), height);//学历
                    List<Integer> dianpos = new ArrayList();
                    String income = joinNonEmpty(ids.getIncome(), edu);//收入
                    // When all four fields are empty the whole detail line is hidden, so no blank
                    // row is left behind.
                    if (Base_PermissionActivity.isEmptyText(income)){
                        tv_detials.setVisibility(View.GONE);
                    }else {
                        tv_detials.setVisibility(View.VISIBLE);
                        if (!Base_PermissionActivity.isEmptyText(income)) {
                            // Records the index of every middle-dot character. Each " · "
                            // separator adds exactly one, and any dot inside a field value is
                            // caught too.
                            for (int i = 0; i < income.length(); i++) {
                                if (("" + income.charAt(i)).equals("·")) {
                                    dianpos.add(i);
                                }
                            }
                        }
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(income);
                        for (int i = 0; i < dianpos.size(); i++) {
                            int color = Color.parseColor("#cccccc");
                            ForegroundColorSpan span = new ForegroundColorSpan(color);
                            // Each span covers the single character [i, i+1), so only the dots
                            // turn grey and the field text keeps the view's own color.
                            spannableString.setSpan(span, dianpos.get(i), dianpos.get(i) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tv_detials.setText(spannableString);
                    }
                    // Listeners are set on every bind because holders are recycled, and the
                    // lambdas capture this row's data object.
                    iv_image.setOnClickListener(view -> onAvatarClick(ids,view));
                    holder.getView(R.id.ll_item).setOnClickListener(view -> onMessageClick(ids,view));
                    break;
            }
        }

        private void onAvatarClick(Tab1_PeiDui_Content ids, View view) {
            CommonUtils.openSelfActivityNoDisable(Home_XunLian_Activity.this, view,ids.getUid());
        }

        // Nothing happens until checkRealNameAuth calls back; the view is then disabled before the
        // message check starts, which blocks repeated taps while it runs.
        private void onMessageClick(Tab1_PeiDui_Content ids, View view) {
            CommonUtils.checkRealNameAuth(Home_XunLian_Activity.this, new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    view.setEnabled(false);
                    ServerApi.checkMessage(Home_XunLian_Activity.this,view,ids.getUid(),ids.getHead_img(),ids.getNack_name());
                }
            });
        }
    };

    /**
     * type 2 means "load the next page"; every other type restarts from page 1. A call made while
     * a request is still pending is dropped, not queued.
     */
    private void requestData(final int type) {
        if (loading){
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        params.add("ucode", this.getUserToken());
        if(type != 2)
            page =1;
        else
            ++page;

        params.add("num", "" + pageSize);
        params.add("page", page + "");
        params.put("age", AppUiHelper.minAge+","+AppUiHelper.maxAge);
        params.put("version", "1");
        LogUtils.info("FindCard", "page=" + page + ",num=" + pageSize);
        new RequestHandler(this, "https://api.dating.example/discover", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // The flag and the spinner are reset first, so both success and failure leave the
                // list ready for the next pull.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        // On a first-page reply the old cards are cleared before the new ones are
                        // appended, so a refresh replaces the list instead of growing it.
                        if(page ==1){
                            cardList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        java.util.ArrayList<Tab1_PeiDui_Content> list = new Gson().fromJson(data, new TypeToken<ArrayList<Tab1_PeiDui_Content>>() {
                        }.getType());
                        // The parsed page goes to the helper with pageSize, and the helper appends
                        // it to cardList and updates the adapter.
                        pageLoader.appendFooter(cardList, list, pageSize, adapter);
                        break;
                    default:
                        // A failed load-more gives its page number back, so the next attempt asks
                        // for the same page; e.g. page 3 fails, page returns to 2, and the next
                        // load-more requests 3 again.
                        if (type == 2)
                            --page;
                        break;
                }
            }
        });

    }

    /**
     * Joins str after target with " · ". If either is null or empty, the other is returned
     * unchanged; e.g. ("170cm", "Leo") gives "Leo · 170cm", ("", "Leo") gives "Leo", and (null,
     * null) gives null.
     */
    public String joinNonEmpty(String str, String target) {
        String newstr = "";
        if (str == null || str.equals("")) {
            newstr = target;
        } else {
            if (target == null || target.equals("")) {
                newstr = str;
            } else {
                newstr = target + " · " + str;
            }
        }
        return newstr;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        shezhiheader(pipeiRadioGroup);
        pageLoader = new LoadMoreHelper();
        pageLoader.setupRefreshAndLoadMore(this, swipeRefreshLayout, recyclerView, new RefreshCallback() {
            @Override
            public void setLoading(boolean l) {}
            @Override
            public void refresh(final int type) {
                // For load-more types (above 1), the last entry is treated as the footer when the
                // list size is one more than a multiple of ten (ten cards per page plus one
                // footer). For example, 20 cards plus the footer makes 21, and (21-1) % 10 == 0,
                // so the footer is switched to type "1" and redrawn before the request runs.
                if (type != 1) {
                    if (type > 1 && cardList.size() > 0 && (cardList.size() - 1) % 10 == 0) {
                        FootBean footBean = (FootBean) cardList.get(cardList.size() - 1);
                        footBean.setType("1");
                        recyclerView.getAdapter().notifyItemRangeChanged(cardList.size() - 1, 2);
                    }
                    // Every type other than 1 waits one second before requesting, which leaves the
                    // footer change visible first; type 1 requests at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestData(type);
                        }
                    }, 1000);
                } else {
                    requestData(type);
                }
            }
        });
        // The adapter wraps the same cardList that requestData fills, so changes to that list show
        // once the adapter is notified.
        adapter = new ItemListAdapter<ListItem>(this,cardList,itemBinder);
        recyclerView.setAdapter(adapter);

    }
}

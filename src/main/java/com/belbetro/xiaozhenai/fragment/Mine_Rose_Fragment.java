/*
 * Shows the user's rose count, a grid of rose items and a list of purchasable offers read from the
 * "top" field. On view creation, refreshRoseInfo fills the count and the free-item badge from the
 * cached user info. The recycler view is then wired to a MultiTypeAdapter over items, and
 * applyData renders either the Bundle given to the constructor or the result of loadRoseList(1).
 * Buying an offer calls rosePay and then loadRoseList(2), which refreshes only the count and the
 * offer list. The TAG_LOGINFRESH event re-reads the user info and closes the grid adapter's static
 * dialog.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_HaoPingActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.xiaozhenai.adapter.RoseGridAdapter;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.FootBean2;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.Mine_ZhiDing;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.entity.Rose;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.view.MRecyclerView;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
* 功能：玫瑰
*
*/
@ContentView(R.layout.activity_mine_rose)
public class Mine_Rose_Fragment extends BaseFragment {

    RoseGridAdapter adapter;

    /**
     * Runs refreshRoseInfo first. The dialog is a static field on RoseGridAdapter and is dismissed
     * only once this fragment has built a grid adapter; any exception raised while dismissing it
     * is ignored.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String s){
       refreshRoseInfo();
        try {
            if (adapter!=null&&RoseGridAdapter.dialog!=null){
                RoseGridAdapter.dialog.dismiss();
            }
        }catch (Exception e){

        }

    }

    @ViewInject(R.id.tv_rose)
    private TextView tv_rose;
    @ViewInject(R.id.naduanhua)
    private TextView tvheadline;
    @ViewInject(R.id.gd_rose)
    private MyGridView gd_rose;
    @ViewInject(R.id.recyclerview)
    private MRecyclerView mRecyclerView;


    @ViewInject(R.id.iv_mianfei)
    private View iv_mianfei;
    public Mine_Rose_Fragment() {}
    /**
     * A Bundle given here is rendered in onViewCreated instead of making a network call. The
     * no-argument constructor leaves it null, so the data is fetched.
     */
    public Mine_Rose_Fragment(Bundle data) {
        bundle=data;
    }
    Bundle bundle;

    private MultiTypeAdapter adapters;
    private FullyLinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with adapters. applyData refills it in place, so the adapter keeps the
     * same list reference.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * type is passed through to applyData. A value of 1 renders every section, while any other
     * value (2 after a payment) skips the headline and the grid.
     */
    public void loadRoseList(final int type) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("version","1");
        new HttpRequest(mContext, "https://api.example/roseList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    // The response bundle uses the same keys as the constructor Bundle: data,
                    // text, rose and top.
                    applyData(bundle,type);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshRoseInfo();
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter and list must exist before applyData runs below, because applyData notifies
        // adapters.
        adapters = new MultiTypeAdapter<>(mContext, items,itemBinder);
        linearLayoutManager = new FullyLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapters);
        if (bundle!=null) {
            applyData(bundle,1);
        }else {
            loadRoseList(1);
        }
    }

    private void applyData(Bundle bundle,int type){
        String roseList =bundle.getString("data");
        String naduanhua =bundle.getString("text");
        String roses =bundle.getString("rose");
        String times =bundle.getString("top");

        if (type==1) {
            // An absent or empty text hides the headline instead of showing a blank line.
            if (naduanhua==null||naduanhua.equals("")) {
                tvheadline.setVisibility(View.GONE);
            }else {
                tvheadline.setText(naduanhua);
                tvheadline.setVisibility(View.VISIBLE);
            }
            LogUtils.log("roseList","data="+roseList);
         // An empty data string keeps the current grid. Otherwise a new RoseGridAdapter replaces
         // it, which also makes the adapter != null check in onLoginRefresh pass.
         if (!roseList.equals("")) {
             ArrayList<Rose> rosel=new Gson().fromJson(roseList, new TypeToken<List<Rose>>() {}.getType());
             adapter = new RoseGridAdapter(mContext, rosel);
             gd_rose.setAdapter(adapter);
         }
        }
        // The count from the response overwrites the value set from the cached user info in
        // refreshRoseInfo.
        tv_rose.setText(roses);
        // When the top string is empty, the offer list keeps its previous rows.
        if (!TextUtils.isEmpty(times)) {
            // The list is emptied and the adapter notified before refilling, then notified again
            // after the footer is appended. The final list is the parsed offers plus one FootBean2
            // with empty text.
            items.clear();
            adapters.notifyDataSetChanged();
            items.addAll(new Gson().fromJson(times, new TypeToken<List<Mine_ZhiDing>>() {}.getType()));
            FootBean2 footBean = new FootBean2();
            footBean.setText("");
            items.add(footBean);

            adapters.notifyDataSetChanged();//刷新数据
        }
    }

    /**
     * Binds each row by item type. Rows of type 2 keep their space but hide ll_item (INVISIBLE,
     * not GONE). Rows of type 1 show an offer whose image URL comes from getSubtitle, and whose
     * add button calls onPayClick for that offer. Rows of any other type are left as inflated.
     */
    ItemBinder itemBinder = new ItemBinder() {
        @Override
        public void bind(BaseViewHolder holder, ListItem t, int position) {
            int type = t.gettype();
            switch (type) {
                case 2:
                    View ll_item=holder.getView(R.id.ll_item);
                    ll_item.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    final Mine_ZhiDing data = (Mine_ZhiDing) t.getdata();

                    View ll_tianjia=holder.getView(R.id.ll_tianjia);
                    ImageView iv_tou=(ImageView)holder.getView(R.id.iv_tou);
                    TextView iv_title=(TextView)holder.getView(R.id.iv_title);
                    TextView iv_content=(TextView)holder.getView(R.id.iv_content);
                    TextView tv_tianjia=(TextView)holder.getView(R.id.tv_tianjia);

                    ImageLoader.getInstance().loadImage(mContext, data.getSubtitle(), iv_tou);
                    iv_title.setText(data.getTitle());
                    iv_content.setText(data.getTime());
                    tv_tianjia.setText(data.getPrice());
                    ll_tianjia.setOnClickListener(v -> onPayClick(data,v));

                    break;
            }
        }
    };


    @Event(R.id.ll_question)
    private void onQuestionClick(View view) {
        openActivity(Setting5_QuestionActivity.class);
    }

    private void refreshRoseInfo(){
        UserInfo data = getUserInfo();
        // tv_rose shows the cached rose count until a list response overwrites it in applyData.
        tv_rose.setText(data.getRose() + "");
        String img = data.getGoodImg();
        // The free badge iv_mianfei shows when getGoodImg is null, empty or "0"; any other value
        // hides it.
        if (img==null||img.equals("")||img.equals("0")){
            iv_mianfei.setVisibility(View.VISIBLE);
        }else {
            iv_mianfei.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the offer's cid. On success only loadRoseList(2) runs, so the headline and rose grid
     * stay as they were while the count and offers are reloaded.
     */
    private void onPayClick(Mine_ZhiDing data,View view){
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("cid",data.getCid());
        new HttpRequest(mContext, "https://api.example/rosePay", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    loadRoseList(2);
                }
            }
        });
    }
    @Event(R.id.ll_haoping)
    private void onHaoPingClick(View view){
        openActivity(Mine_HaoPingActivity.class);
    }
}

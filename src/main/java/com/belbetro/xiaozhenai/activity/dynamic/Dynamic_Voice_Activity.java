/*
 * Shows a paged, pull-to-refresh list of voice profiles fetched from a media-list endpoint, with
 * an age-range filter and tap-to-play audio. onCreate wires a filter dialog and a PageLoader,
 * which both call loadData with a load type. loadData resets or advances the page and sends the
 * request. On success it parses the JSON into Voice_Itme objects and passes them to PageLoader,
 * which adds them to the shared items list that MultiTypeAdapter renders through itemRenderer. The
 * loading flag and the requestSeq counter are shared across calls so that overlapping requests are
 * dropped or ignored, and VoicePlayer is stopped on filter change and pause and released on
 * destroy.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Voice_Itme;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.utils.CommonUtils2;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.utils.OnFilterChangeListener;
import com.belbetro.xiaozhenai.utils.VoicePlayer;
import com.belbetro.xiaozhenai.utils.ValueCallback;
import com.belbetro.xiaozhenai.utils.PageLoader;
import com.belbetro.xiaozhenai.view.LineBreakLayout;
import com.belbetro.xiaozhenai.view.FilterDialog;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:声音动态列表界面
 */
@ContentView(R.layout.activity_recyclerview_base)
public class Dynamic_Voice_Activity extends Base_ActionBarActivity {



    /**
     * Empty means no age filter; otherwise it holds "min,max" as set by the filter listener, e.g.
     * 18 and 30 give "18,30", and it is sent as the age parameter on every request.
     */
    String ageFilter = "";

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    PageLoader pageLoader;
    @ViewInject(R.id.asdasd)
    private FrameLayout container;

    /**
     * One-based page of the latest request: reset to 1 by any load type other than 2, incremented
     * by type 2, and stepped back if a next-page request fails.
     */
    int page = 1;
    /**
     * Backing list shared with the adapter; it is cleared only after a successful first-page
     * response, so old rows stay visible while a reload is pending.
     */
    ArrayList<ListItem> items = new ArrayList<>();
    public boolean loading = false;
    /**
     * Incremented on every request that is actually sent; each callback compares it with the value
     * captured at send time.
     */
    int requestSeq = 0;

    /**
     * A next-page call made while a request is in flight is dropped, not queued. A reload
     * supersedes the request in flight, whose response is then ignored.
     */
    private void loadData(int stype) {
        // Example: a reload is in flight with seq 1 and a second reload arrives; it gets seq 2,
        // and the seq 1 response then returns early without clearing loading.
        if (loading && stype == 2) return;
        loading = true;
        final int seq = ++requestSeq;

        // Example: with page 3, type 2 requests page 4, while type 0 or 1 requests page 1.
        if (stype != 2) {
            page = 1;
        } else {
            page++;
        }

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        params.add("type", "2");
        params.add("num", "10");
        params.add("age", ageFilter);
        new HttpRequest(this, "https://api.example/mediaList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Stale responses return before touching loading or the spinner, so loading stays
                // true until the newest request answers.
                if (seq != requestSeq) return;
                loading = false;
                refreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    // A message code of 0 marks success, and the response body is read from the
                    // "data" key of the message bundle.
                    String resp = msg.getData().getString("data");
                    LogUtils.log("mediaList", "data=" + resp);
                    // The page field still matches this request here, because only a newer request
                    // can change it and any newer request makes seq stale.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson mGson = new Gson();
                    ArrayList<Voice_Itme> dataInto = mGson.fromJson(resp, new TypeToken<List<Voice_Itme>>() {
                    }.getType());

                    // The page size of 10 matches the num parameter sent with the request.
                    pageLoader.load(items, dataInto, 10, adapter);

                } else if (stype == 2) {
                    // Stepping back lets the next scroll ask for the same page again; a failed
                    // reload leaves page at 1.
                    page--;
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("声音介绍");

        FilterDialog dialog = new FilterDialog();
        dialog.init(this, new OnFilterChangeListener<Integer, Integer>() {
            @Override
            public void onChange(Integer min, Integer max) {
                // The pair 0 and 0 is treated as clearing the filter.
                if (min == 0 && max == 0) {
                    ageFilter = "";
                } else {
                    ageFilter = min + "," + max;
                }
                // Playback is stopped before the list is reloaded and its rows are rebound.
                VoicePlayer.stop();
                loadData(1);
            }
        });
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.home_icon_filrer);
        rightImage.setOnClickListener(v -> dialog.show());

        pageLoader = new PageLoader();
        refreshLayout.setBackgroundResource(R.color.white);
        // PageLoader calls back with the load type; loadData treats 2 as the next page and any
        // other value as a reload.
        pageLoader.init(this, refreshLayout, recyclerView, new ValueCallback<Integer>() {
            @Override
            public void onValue(Integer stype) {
                loadData(stype);
            }
        });
        // The adapter must be assigned before any response arrives, because onResult uses it to
        // notify changes.
        adapter = new MultiTypeAdapter(this, items, itemRenderer);
        recyclerView.setAdapter(adapter);
        // The first load uses type 0, which loadData handles like a reload from page 1.
        loadData(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the screen is destroyed; on pause it is only stopped.
        VoicePlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        VoicePlayer.stop();
    }

    /**
     * desc:value不为空时添加到标签列表
     */
    public void addLabel(String value, ArrayList<String> MLabels) {
        // Null or empty values are skipped, which keeps blank profile fields out of the tag
        // layout.
        if (value != null && !value.equals("")) {
            MLabels.add(value);
        }
    }


    /**
     * desc:列表项绑定
     */
    ItemBinder itemRenderer = new ItemBinder() {
        @Override
        public void bind(BaseViewHolder viewHolder, ListItem listItem, int position) {
            // Type 1 is a voice profile row and type 9 the footer; any other type is left unbound.
            switch (listItem.gettype()) {
                case 1:

                    Voice_Itme item = (Voice_Itme) listItem.getdata();
                    ImageView image = (ImageView) viewHolder.getView(R.id.iv_image);
                    ImageView donghua = (ImageView) viewHolder.getView(R.id.iv_donghua);
                    View ll_item = viewHolder.getView(R.id.ll_item);
                    EmojiconTextView nackname = (EmojiconTextView) viewHolder.getView(R.id.tv_nackname);
                    TextView online = (TextView) viewHolder.getView(R.id.tv_online);
                    TextView zaixian = (TextView) viewHolder.getView(R.id.tv_zaixian);
                    View iv_collect = viewHolder.getView(R.id.iv_collect);
                    LineBreakLayout linebiaoqian = (LineBreakLayout) viewHolder.getView(R.id.linebiaoqian);
                    View view_phone = viewHolder.getView(R.id.ll_phone);
                    TextView tv_phone = (TextView) viewHolder.getView(R.id.tv_phone);

                    //加载图片头像。昵称
                    ImageLoader.getInstance().loadImage(Dynamic_Voice_Activity.this, item.getHead_img(), image);
                    nackname.setText(item.getNack_name());

                    //显示在线状态
                    String do_time = item.getDo_time();
                    zaixian.setText(do_time);
                    // Only the exact value "在线" shows the indicator among non-null values; a null
                    // value shows it too.
                    if (do_time != null) {
                        if (do_time.equals("在线")) {
                            online.setVisibility(View.VISIBLE);
                        } else {
                            online.setVisibility(View.GONE);
                        }
                    } else {
                        online.setVisibility(View.VISIBLE);//无值时

                    }
                    //处理标签数据
                    ArrayList<String> MLabels = new ArrayList();
                    // The combined sex-age string always contains "-", so it is never empty and is
                    // always added, even when both parts are null.
                    addLabel(item.getSex() + "-" + item.getAge(), MLabels);//年龄
                    addLabel(item.getConstellation(), MLabels);//星座
                    addLabel(item.getHeight(), MLabels);//身高

                    String location = item.getAddress();
                    String distance = item.getDistance();
                    // Distance is shown only together with an address, e.g. distance "2km" and
                    // address "A" give "2km·A"; a distance without an address is dropped.
                    if (location != null && !location.equals("")) {
                        if (distance != null && !distance.equals("")) {
                            addLabel(distance + "·" + location, MLabels);//距离+地址
                        } else {
                            addLabel(location, MLabels);//地址
                        }
                    }
                    // The tag order is age, constellation, height, then location.
                    String[] lables = MLabels.toArray(new String[]{});
                    linebiaoqian.setLables_find(lables);

                    //显示电话
                    String phone_number = item.getPhone();
                    // The phone view gets the raw number along with the uid, avatar and purchase
                    // state, and all display logic is left to CommonUtils2.
                    CommonUtils2.bindPhoneView(Dynamic_Voice_Activity.this, view_phone, tv_phone, phone_number, item.getUid(), item.getHead_img(), item.getBuy_phone(), "详情");

                    // Click listeners are set again on every bind because view holders are reused
                    // for different items.
                    iv_collect.setOnClickListener((v)->{
                            openChat(item, v);
                    });
                    iv_collect.setVisibility(View.VISIBLE);
                    donghua.setVisibility(View.VISIBLE);
                    image.setOnClickListener((v)->{
                        playVoice(item, donghua, v);
                    });
                    ll_item.setOnClickListener((v)->{
                        openMineSelf(item, v);
                    });
                    break;
                case 9:
                    FootBean footBean = (FootBean) listItem.getdata();
                    IntentUtils.bindFooter(footBean, viewHolder, R.mipmap.blank_ground_voice_video, "暂无数据内容");
                    break;
            }
        }

        private void openChat(Voice_Itme item, View v) {
            UserUtils.checkMessage(Dynamic_Voice_Activity.this, v, item.getUid(), item.getHead_img(), item.getNack_name());
        }

        private void playVoice(Voice_Itme item, ImageView donghua, View v) {
            // The item's voice path is appended to the fixed base URL, and the animation view is
            // passed so the player can drive it.
            VoicePlayer.play(Dynamic_Voice_Activity.this, "https://api.example/" + item.getVoice(), donghua);
        }

        private void openMineSelf(Voice_Itme item, View v) {
            // The profile screen receives the item's uid under the "uid" extra.
            IntentUtils.startActivity(Dynamic_Voice_Activity.this, Mine_SelfActivity.class, "uid", item.getUid());
        }
    };


}

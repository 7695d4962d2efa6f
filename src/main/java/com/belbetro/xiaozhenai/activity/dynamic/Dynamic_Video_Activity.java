/*
 * Shows a paged list of video profiles, with an age filter, in a MultiTypeAdapter. PageLoader owns
 * the pull-to-refresh and scrolling and calls loadVideos with a status, where 2 means the next
 * page and any other value reloads from page 1. Each response is handed to PageLoader.load, which
 * merges it into listInfodata and updates the adapter. itemCallback binds each row by its type:
 * type 1 is a video card and type 9 the footer. requestSeq makes sure only the latest request's
 * response is applied.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.os.Bundle;
import android.os.Message;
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
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Video_Itme;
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
import com.belbetro.xiaozhenai.utils.ValueCallback;
import com.belbetro.xiaozhenai.utils.PageLoader;
import com.belbetro.xiaozhenai.view.LineBreakLayout;
import com.belbetro.xiaozhenai.view.FilterDialog;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 视频列表
 */
@ContentView(R.layout.activity_recyclerview_base)
public class Dynamic_Video_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swiperefreshlayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    MultiTypeAdapter adapter;
    PageLoader refreshHelper;

    /**
     * An empty string means no age filter; otherwise it holds "min,max" and is sent as the age
     * parameter.
     */
    String ageFilter = "";
    int page = 1;
    /**
     * Row wrappers shared by the adapter and PageLoader.load, so both work on the same list.
     */
    ArrayList<ListItem> listInfodata = new ArrayList<>();
    public boolean isLoading = false;
    /**
     * Incremented for each request; a response whose captured sequence no longer matches is
     * dropped.
     */
    int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("形象视频");
        final FilterDialog filterDialog = new FilterDialog();
        filterDialog.init(this, new OnFilterChangeListener<Integer, Integer>() {

            @Override
            public void onChange(Integer min, Integer max) {
                // Both bounds at 0 clear the filter; 20 and 30 give "20,30". Status 1 then reloads
                // from page 1.
                if (min == 0 && max == 0) {
                    ageFilter = "";
                } else {
                    ageFilter = min + "," + max;
                }
                loadVideos(1);
            }

        });
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.home_icon_filrer);
        rightImage.setOnClickListener(v -> filterDialog.show());

        refreshHelper = new PageLoader();
        swiperefreshlayout.setBackgroundResource(R.color.white);
        // PageLoader reports refresh and load-more through this callback, passing a status
        // straight to loadVideos.
        refreshHelper.init(this, swiperefreshlayout, mRecyclerView, new ValueCallback<Integer>() {
            @Override
            public void onValue(Integer status) {
                loadVideos(status);
            }
        });
        adapter = new MultiTypeAdapter(this, listInfodata, itemCallback);
        mRecyclerView.setAdapter(adapter);
        // The first load uses status 0, which resets page to 1.
        loadVideos(0);
    }

    ItemBinder itemCallback = new ItemBinder() {
        @Override
        public void bind(BaseViewHolder viewHolder, ListItem listItem, int position) {
            switch (listItem.gettype()) {
                case 1:
                    // Type 1 rows carry a Video_Itme; each view is looked up from the holder on
                    // every bind.
                    Video_Itme itme = (Video_Itme) listItem.getdata();
                    ImageView iv_image = (ImageView) viewHolder.getView(R.id.iv_image);
                    ImageView iv_donghua = (ImageView) viewHolder.getView(R.id.iv_donghua);
                    EmojiconTextView nackName = (EmojiconTextView) viewHolder.getView(R.id.tv_nackname);
                    TextView online = (TextView) viewHolder.getView(R.id.tv_online);
                    TextView time = (TextView) viewHolder.getView(R.id.tv_zaixian);
                    View collect = viewHolder.getView(R.id.iv_collect);
                    LineBreakLayout linebiaoqian = (LineBreakLayout) viewHolder.getView(R.id.linebiaoqian);
                    View ll_phone = viewHolder.getView(R.id.ll_phone);
                    TextView tv_phone = (TextView) viewHolder.getView(R.id.tv_phone);
                    View item_lay = viewHolder.getView(R.id.ll_item);
                    ////-----------------图片--------------
                    ImageLoader.getInstance().loadRoundImage(Dynamic_Video_Activity.this, itme.getVideo_img(), iv_image, 10);
                    //昵称
                    nackName.setText(itme.getNack_name());
                    //在线情况
                    String do_time = itme.getDo_time();
                    time.setText(do_time);
                    // The online badge shows when do_time equals the online text or is null, and
                    // is hidden for any other value.
                    if (do_time != null) {
                        if (do_time.equals("在线")) {
                            online.setVisibility(View.VISIBLE);
                        } else {
                            online.setVisibility(View.GONE);
                        }
                    } else {
                        online.setVisibility(View.VISIBLE);
                    }
                    //标签
                    ArrayList<String> list = new ArrayList<>();
                    // The sex-age label is never empty because of the dash, so it is always added;
                    // the other labels are skipped when null or empty.
                    addLabel(itme.getSex() + "-" + itme.getAge(), list);
                    addLabel(itme.getConstellation(), list);
                    addLabel(itme.getHeight(), list);
                    String address = itme.getAddress();
                    String distance = itme.getDistance();
                    // Distance is shown only together with an address, for example "2km·X"; with
                    // no address neither is shown.
                    if (address != null && !address.equals("")) {
                        if (distance != null && !distance.equals("")) {
                            addLabel(distance + "·" + address, list);
                        } else {
                            addLabel(address, list);
                        }
                    }
                    linebiaoqian.setLables_find(list.toArray(new String[0]));
                    //电话
                    String phone = itme.getPhone();
                    CommonUtils2.bindPhoneView(Dynamic_Video_Activity.this, ll_phone, tv_phone, phone, itme.getUid(), itme.getHead_img(), itme.getBuy_phone(), "详情");
                    //收藏
                    collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserUtils.checkMessage(Dynamic_Video_Activity.this, v, itme.getUid(), itme.getHead_img(), itme.getNack_name());
                        }
                    });
                    iv_donghua.setVisibility(View.VISIBLE);
                    collect.setVisibility(View.VISIBLE);
                    iv_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击跳转播放页面
                            String videoUrl = itme.getVideo();
                            // Opens the player only when the video URL is non-empty; otherwise the
                            // tap does nothing.
                            if (videoUrl != null && !videoUrl.equals("")) {
                                Bundle bd = new Bundle();
                                bd.putString("url", videoUrl);
                                openActivity(VodPlayerActivity.class, bd);
                            }
                        }
                    });
                    item_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.startActivity(Dynamic_Video_Activity.this, Mine_SelfActivity.class, "uid", itme.getUid());
                        }
                    });
                    break;
                // Type 9 is the footer row, drawn with the blank-state image and text used when
                // there is no content.
                case 9:
                    FootBean bean = (FootBean) listItem.getdata();
                    IntentUtils.bindFooter(bean, viewHolder, R.mipmap.blank_ground_voice_video, "暂无数据内容");
                    break;
            }
        }

    };

    /**
     * Adds the value only when it is neither null nor empty.
     */
    public void addLabel(String value, ArrayList<String> list) {
        if (value != null && !value.equals("")) {
            list.add(value);
        }
    }

    //list数据加载
    private void loadVideos(final int status) {
        // A next-page call made while a request is in flight is ignored. A reload supersedes the
        // request in flight, whose response is then ignored. isLoading is cleared in the response
        // callback, on failure as well as on success.
        if (!isLoading || status != 2) {
            // Claimed before the request is sent, and released only by the response to the latest
            // request.
            isLoading = true;
            final int seq = ++requestSeq;
            // Any status other than 2 restarts from page 1; 2 advances one page.
            if (status != 2) {
                page = 1;
            } else {
                page++;
            }
            RequestParams params = new RequestParams();
            params.add("ucode", getUcode());
            params.add("page", page + "");
            params.add("num", "10");
            params.add("type", "1");           //0图文1视频
            params.add("age", ageFilter);
            new HttpRequest(Dynamic_Video_Activity.this, "https://api.example/mediaList", params, new HttpRequest.ResponseCallback() {
                @Override
                public void onResponse(Message msg) {
                    // A response from a superseded request returns here, leaving isLoading and the
                    // spinner to the newer request.
                    if (seq != requestSeq) return;
                    isLoading = false;
                    swiperefreshlayout.setRefreshing(false);
                    if (msg.what == 0) {
                        Bundle bd = msg.getData();
                        String str = bd.getString("data");
                        // A page-1 response clears old rows before the new ones are merged in.
                        if (page == 1) {
                            listInfodata.clear();
                            adapter.notifyDataSetChanged();
                        }
                        //写死条目数量,如果数量大于10，则显示可以显示加载更多
                        Gson gson = new Gson();
                        ArrayList<Video_Itme> list = gson.fromJson(str, new TypeToken<List<Video_Itme>>() {
                        }.getType());
                        LogUtils.log("mediaList", "lists=" + list.size());
                        // Hands the new items and the page size of 10 to PageLoader, which updates
                        // listInfodata and the adapter.
                        refreshHelper.load(listInfodata, list, 10, adapter);
                    } else if (status == 2) {
                        // A failed next-page request rolls page back, so the next load-more asks
                        // for the same page again. For example, a failure at page 4 returns page
                        // to 3.
                        page--;
                    }
                }
            });
        }
    }

}

/*
 * Lists video posts from the community video endpoint with pull-to-refresh and paging, and lets
 * the viewer send a gift before playing a video or delete a post. Launched with a uid extra, it
 * shows that user's videos and passes the sex extra through; otherwise it shows videos of the sex
 * opposite the logged-in user's. initData's callback fills listData and posts code 1 to mHandler,
 * which builds ShiPinAdapter on first use and only notifies it afterwards. Event-bus subscribers
 * handle gift and delete actions. TAG_LOOK_VIDEO stores the chosen post in sp, which TAG_LIWU_SPDT
 * later reads, so that order is required.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.ShiPinAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.ShiPinDongTai;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.LiWuUtils;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.Messagemanager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shipindongtai)
public class SheQu_SPDT_Activity extends BaseActivity {
    /**
     * Loading dialog, created only for page-1 requests; for later pages the callback dismisses
     * whatever reference is held, inside a try.
     */
    private Dialog dialog;
    LinearLayoutManager layoutManager;
    private ShiPinAdapter recyAdapter;
    @ViewInject(R.id.recyclerview_shipin)
    private XRecyclerView recyclerview_shipin;

    /**
     * Opens the screen for publishing a new video.
     */
    @Event(value = {R.id.iv_shipinfabu})
    private void iv_shipinfabu(View view) {
        startActivity(new Intent(this, Publish_ShiPing_Activity.class));
    }

    int page = 1;
    String sex;
    /**
     * Owner uid from the launching intent; null or empty means the general feed. It is compared
     * with the logged-in uid to decide whether the list is the viewer's own.
     */
    String uid = "";
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The first delivery creates the adapter, passing ismy true only when the intent
                // uid equals the logged-in uid, plus HelperUtil.checkuid1 of the logged-in uid.
                // Later deliveries just redraw, since listData is shared with the adapter.
                case 1:
                    if (recyAdapter == null) {
                        if (!(recyAdapter instanceof ShiPinAdapter)) {
                            boolean ismy = false;
                            String myUid = getUserInfo().getUid();
                            Logger.i("uuu", "u u=" + myUid);
                            Logger.i("uuu", "uid=" + uid);
                            if (uid != null && uid.equals(myUid)) {
                                ismy = true;
                            }
                            boolean hasuid = HelperUtil.checkuid1(getUserInfo().getUid());
                            recyAdapter = new ShiPinAdapter(SheQu_SPDT_Activity.this, listData, ismy, hasuid);
                            recyclerview_shipin.setAdapter(recyAdapter);
                        }
                    } else if (recyAdapter instanceof ShiPinAdapter)
                        recyAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    ArrayList<ShiPinDongTai> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("视频动态");
        uid = getIntent().getStringExtra("uid");
        sex = getIntent().getStringExtra("sex");
        // Gift data is prepared up front; TAG_LOOK_VIDEO falls back to loading it if the gift list
        // is still empty.
        LiWuUtils.initLiwu(3);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_shipin.setLayoutManager(layoutManager);
        recyclerview_shipin.setRefreshProgressStyle(22);// 刷新图标样式
        recyclerview_shipin.setLaodingMoreProgressStyle(7); // 加载更多图标样式
        recyclerview_shipin.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the callback replaces the list.
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more advances first; a failed request may step it back using requestPage.
                page += 1;
                initData();
            }
        });
        initData();
        set_swip_back();
    }

    private void initData() {
        // Only the first page shows a blocking dialog; load-more relies on the list's footer
        // spinner.
        if (page == 1) {
             dialog = DialogUtil.loadingDialog_new(this, null, false);

        }
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        // Fixed page size of 10 posts per request.
        params.put("pagesize", "10");
        params.put("page", page);
        // Page at send time, so the failure branch can tell whether another request has changed
        // page since.
        final int requestPage = page;
        // A specific user's feed passes the intent's sex value unchanged. The general feed sends
        // the opposite of the logged-in user's sex, or none if unknown; the local sex shadows the
        // field here.
        if (uid != null && !uid.equals("")) {
            params.put("uid", uid);
            params.put("sex", sex);
        } else {
            String sex = getUserInfo().getResources().getSex();
            if (sex != null && !sex.equals("")) {
                if (sex.equals("男")) {
                    params.put("sex", "女");
                } else {
                    params.put("sex", "男");
                }
            }
        }
        new MHandler(SheQu_SPDT_Activity.this, "https://www.app-host.example/api.php/community/get_video_list", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                recyclerview_shipin.refreshComplete();
                recyclerview_shipin.loadMoreComplete();
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        Logger.i("huoqushipin", "data liebiao=" + data);
                        // The literal string "null" is treated as no data, like null or empty.
                        if (data != null && !data.equals("null") && !data.equals("")) {
                            // Page 1 replaces the list; later pages append to it.
                            if (page == 1) {
                                listData.clear();
                                if (recyAdapter != null)
                                    recyAdapter.notifyDataSetChanged();
                                recyclerview_shipin.resetMoreStatus();
                            }
                            // Parse errors are only logged, leaving the list as it was after any
                            // page-1 clear.
                            try {
                                ArrayList<ShiPinDongTai> listData01 = new Gson().fromJson(data, new TypeToken<List<ShiPinDongTai>>() {
                                }.getType());
                                // An empty page posts nothing, so the adapter is neither created
                                // nor redrawn.
                                if (listData01.size() > 0) {
                                    listData.addAll(listData01);
                                    mHandler.sendEmptyMessage(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        // Steps back only if page still equals requestPage and is past 1. E.g. a
                        // failed page-3 request with page still 3 gives page 2, so the next
                        // load-more retries 3. If a refresh reset page to 1 meanwhile, it stays 1.
                        if (page == requestPage && page > 1) page -= 1;
                        break;
                }
            }
        });
    }

    /**
     * Post chosen in the last TAG_LOOK_VIDEO event; the gift handler uses it to address the
     * message and find the video.
     */
    ShiPinDongTai sp;

    @Subscriber(tag = "TAG_LIWU_SPDT")
    private void TAG_LIWU(String sid) {
        ChatMessage cm = new ChatMessage();
        cm.setFrom_uid(getUserInfo().getUid());
        cm.setUid_name(getUserInfo().getNack_name());
        cm.setUid_logo(getUserInfo().getHead_img());
        cm.setTo_uid(sp.getUid());
        cm.setTouid_logo(sp.getHead_img());
        cm.setTouid_name(sp.getNack_name());
        cm.setType(3);
        cm.setContent("/Public/liwu/zengsong/" + sid + ".png");
        Messagemanager.getInstance().getMessageBinder().sendMessage(cm);
        startActivity(new Intent(SheQu_SPDT_Activity.this, VodPlayerActivity.class).putExtra("url", sp.getContent().getVideo_path()));
    }

    @Subscriber(tag = "TAG_LOOK_VIDEO")
    private void TAG_LOOK_VIDEO(ShiPinDongTai sp) {
        this.sp = sp;
        if (LiWuUtils.getgift() != null && LiWuUtils.getgift().size() > 0)
            LiWuUtils.open_gift_dialog(SheQu_SPDT_Activity.this, sp.getUid(), sp.getId());
        else LiWuUtils.initLiwu(SheQu_SPDT_Activity.this, sp.getUid(), sp.getId());
    }

    @Subscriber(tag = "TAG_LOOK_VIDEO_DELETE")
    private void TAG_LOOK_VIDEO_DELETE(ShiPinDongTai sp) {
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("c_id", sp.getId());
        new MHandler(SheQu_SPDT_Activity.this, "https://www.app-host.example/api.php/Community/deletecommunity", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        Logger.i("shanchusp", "data liebiao=" + data);
                        EventBus.getDefault().post("suc", "tag_refresh_source");
                        page = 1;
                        initData();
                        break;
                }
            }
        });
    }
}

/*
 * Loads the user's life entries, or those of a uid passed in the intent, and shows only the
 * entries that have an image. The whole list is fetched again whenever the screen resumes or the
 * user swipes to refresh. onCreate only wires up the views and adapter. The first load comes from
 * onResume, which Android calls after onCreate. Each successful, non-empty response replaces
 * lifeList in place and redraws the adapter.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.LifeAdapter;
import com.belbetro.xiaozhenai.entity.Life;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_life)
public class Mine_Only_Life_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    /**
     * The same list object given to LifeAdapter. It is cleared and refilled in place so the
     * adapter keeps seeing it.
     */
    private List<Life> lifeList = new ArrayList<>();
    LifeAdapter adapter;
    String uid;

    /**
     * Makes one unpaged request. uid is added only when it is non-empty.
     */
    public void loadLifeList() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        if (uid != null && !uid.equals("")) {
            params.put("uid", uid);
        }
        new HttpRequest(this, "https://app-server.example/LifeList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // The refresh spinner stops on any response, success or failure.
                refreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    String str = msg.getData().getString("data");
                    LogUtils.info("MyLife", "data=" + str);
                    if (!TextUtils.isEmpty(str)) {
                        List<Life> lives = new Gson().fromJson(str, new TypeToken<List<Life>>() {
                        }.getType());
                        LogUtils.info("MyLife", "str=" + lifeList.size());
                        // An empty or missing result keeps the entries already shown. The list is
                        // only cleared once there is at least one new entry to filter.
                        if (lives != null && lives.size() > 0) {
                            lifeList.clear();
                            // only entries that have an image are shown
                            for (int i = 0; i < lives.size(); i++) {
                                String img = lives.get(i).getImg();
                                if (img != null && !img.equals("")) {
                                    lifeList.add(lives.get(i));
                                }
                            }

                            adapter.notifyDataSetChanged();

                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("生活点滴");

        uid = getIntent().getStringExtra("uid");
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLifeList();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(false);

        adapter = new LifeAdapter(this, lifeList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means coming back from any other screen refetches the full list, and it
        // also serves as the initial load.
        loadLifeList();
    }
}

/*
 * Shows the user's exchange records as a paged list. page starts at 1; pull-to-refresh resets it
 * to 1, and scrolling to the last item requests the next page after one second. loadRoses posts
 * the user token, the page and a page size of 10. A result for page 1 replaces the list, and later
 * pages append to it. A page with fewer than 10 rows marks the footer as finished. A failed
 * request rolls page back, so the same page is asked for again.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.RoseListAdapter;
import com.belbetro.xiaozhenai.entity.Rose_list;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 兑换列表记录
 */
@ContentView(R.layout.activity_mine_rose_list)
public class Mine_VipListActivity extends Base_ActionBarActivity {
	@ViewInject(R.id.ll_noresource)
	private LinearLayout llNodata;
	@ViewInject(R.id.iv_no)
	private ImageView iv_no;
	@ViewInject(R.id.tv_no)
	private TextView tv_no;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
	private RecyclerView recyclerView;
    private FullyLinearLayoutManager layoutManager;
	private RoseListAdapter roseAdapter;
	/**
	 * Set true before a delayed next-page request and cleared on every response, so repeated
	 * scroll callbacks at the bottom queue only one request.
	 */
	boolean loading;
	private List<Rose_list> roseList = new ArrayList<Rose_list>();
	/**
	 * The 1-based page of the next request. It is raised just before a next-page load and lowered
	 * again if that load fails.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("兑换记录");
		shezhiwushuju(iv_no);
		//设置刷新颜色
		swipeRefreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
		//监听刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadRoses();
			}
		});
		layoutManager = new FullyLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // 保证数据更新后item不会重新加载
		recyclerView.setHasFixedSize(true);
		roseAdapter = new RoseListAdapter(this, roseList);
		recyclerView.setAdapter(roseAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastItemPosition = layoutManager.findLastVisibleItemPosition();
				//判断是否到了底部
				if (lastItemPosition != 0 && (lastItemPosition + 1) == roseAdapter.getItemCount()) {
					// Paging starts only once more than 5 rows are loaded, so a short first page
					// never triggers further requests.
					if (roseList.size() > 5&&!loading) {
						loading = true;
						//隔一秒种请求下一页
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								page++;
								loadRoses();
							}
						}, 1000);
					}
				}
			}
		});
		loadRoses();//请求网络
	}

	/**
	 * 网络请求获取列表
	 */
	public void loadRoses() {
		// Captures the page being requested, because page can change before the response arrives.
		final int requestPage = page;
		RequestParams params = new RequestParams();
		params.add("ucode", getUserToken());
		params.add("page", page + "");
		params.add("number", "10");
		new HttpRequest(this, "https://app.example/vipRecord", params, new HttpRequest.ResponseHandler() {
			@Override
			public void deliver(Message msg) {
				loading = false;
				swipeRefreshLayout.setRefreshing(false);
				// Any non-zero result rolls page back only if it still equals the requested page
				// and is above 1. For example, a failed page 3 sets page to 2, so the next scroll
				// asks for 3 again; a failed page 1 stays at 1.
				if (msg.what != 0 && page == requestPage && page > 1) page--;
				switch (msg.what) {
				case 0:
					String data = msg.getData().getString("data");
					LogUtils.info("DList", "data=" + data);
					// An empty data string leaves the list and views as they were.
					if (!TextUtils.isEmpty(data)) {
						// A page-1 result clears the list first, so a refresh replaces the old
						// rows instead of appending to them.
						if (requestPage == 1) {
							roseList.clear();
							roseAdapter.notifyDataSetChanged();
						}
						Gson gson = new Gson();
						ArrayList<Rose_list> roseListAdd = gson.fromJson(data, new TypeToken<List<Rose_list>>() {}.getType());
						// 数据为空
						if (roseListAdd == null || roseListAdd.size() <= 0) {
							onEmptyPage();
						} else { // 加载数据
							// Fewer than the 10 rows requested means this is the last page, so the
							// footer state becomes 2; a full page sets it to 1.
							if (roseListAdd.size() < 10) {
								roseAdapter.setFooterState(2);
							} else {
								roseAdapter.setFooterState(1);
							}
							llNodata.setVisibility(View.GONE);
							swipeRefreshLayout.setVisibility(View.VISIBLE);
							int size = roseList.size();
							roseList.addAll(roseListAdd);
							//更新数据
							roseAdapter.notifyItemRangeChanged(size, roseListAdd.size(), "刷新");
							LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
							int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
							//刷新完成后，滚动到顶部
							if (requestPage == 1&&firstItemPosition!=0) {
								recyclerView.smoothScrollToPosition(0);
							}
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * With no rows loaded at all, it hides the list and shows the empty-state view. Otherwise a
	 * later page came back empty, so the footer is set to state 2 and the range from the last row
	 * is refreshed.
	 */
	private void onEmptyPage() {
		if (roseList.size() == 0) {
			swipeRefreshLayout.setVisibility(View.GONE);
			llNodata.setVisibility(View.VISIBLE);
			AppCache.showEmptyState(iv_no, tv_no, "玫瑰");
		} else {
			roseAdapter.setFooterState(2);
			roseAdapter.notifyItemRangeChanged(roseList.size() - 1, roseList.size(), "刷新");
		}
	}
}

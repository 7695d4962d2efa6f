/*
 * Shows a paged list of interactive games that can be filtered by one of five categories and by a
 * popular/same-city switch. Every filter change, pull-to-refresh or scroll to the end goes through
 * getdata, which posts the current page, type and tongcheng values to the server. The response
 * callback then replaces or extends the adapter's data. The fields page, type and tongcheng are
 * shared state: listeners change them first and call getdata second, so the request always carries
 * the latest selection.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.GameListAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.Games;
import com.belbetro.xiaozhenai.entity.PageInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @类名描述: 游戏列表界面
 */
@ContentView(R.layout.game_list_layout)
public class SheQu_GameListsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.game_listview)
	private XRecyclerView game_listview;
	@ViewInject(R.id.dialog_top)
	private LinearLayout dialog_top;

	@ViewInject(R.id.select_text1)
	private TextView select_text1;
	@ViewInject(R.id.select_text2)
	private TextView select_text2;
	@ViewInject(R.id.select_text3)
	private TextView select_text3;
	@ViewInject(R.id.select_text4)
	private TextView select_text4;
	@ViewInject(R.id.select_text5)
	private TextView select_text5;
	@ViewInject(R.id.select_type1)
	private LinearLayout select_type1;
	@ViewInject(R.id.select_type2)
	private LinearLayout select_type2;
	@ViewInject(R.id.select_type3)
	private LinearLayout select_type3;
	@ViewInject(R.id.select_type4)
	private LinearLayout select_type4;
	@ViewInject(R.id.select_type5)
	private LinearLayout select_type5;
	@ViewInject(R.id.game_title)
	private RadioGroup game_title;
	private Dialog dialog;
	/**
	 * Page to request next, starting at 1; new filters and refreshes reset it to 1, load-more adds
	 * one, and a failed response takes it back by one.
	 */
	private int page = 1;
	private GameListAdapter adapters;
	/**
	 * Stays 0 until a category is picked; setTextcolor changes it, and it goes back to 0 when the
	 * chosen category is tapped again.
	 */
	private int type;//活动类型筛选
	/**
	 * Set to "0" or "1" by the radio group and sent as-is with every request.
	 */
	private String tongcheng = "0";//是否只看同城

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("趣味互动");
		initWidget();
		ib_rightImgBtn.setVisibility(View.VISIBLE);
		ib_rightImgBtn.setImageResource(R.mipmap.shaixuan);
		ib_rightImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The filter button only toggles the category panel; picking a category is what
				// hides it again and reloads.
				if (dialog_top.isShown()) {
					dialog_top.setVisibility(View.GONE);
				} else {
					dialog_top.setVisibility(View.VISIBLE);
				}
			}
		});
		select_type1.setOnClickListener(this);
		select_type2.setOnClickListener(this);
		select_type3.setOnClickListener(this);
		select_type4.setOnClickListener(this);
		select_type5.setOnClickListener(this);

		game_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.radio_rm:
						tongcheng = "0";
						break;
					case R.id.radio_tc:
						tongcheng = "1";
						break;
				}
				// Any radio change starts again from page 1, so the callback clears old rows
				// instead of appending to them.
				page = 1;
				getdata();
			}
		});
		// First load on open, using type 0 and tongcheng "0".
		page = 1;
		getdata();
		set_swip_back();
	}
	private LinearLayoutManager layoutManager;
	private void initWidget() {
		layoutManager = new LinearLayoutManager(SheQu_GameListsActivity.this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		game_listview.setLayoutManager(layoutManager);
		game_listview.setHasFixedSize(true);
		game_listview.setRefreshProgressStyle(22);
		game_listview.setLaodingMoreProgressStyle(7);
		game_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getdata();
			}

			@Override
			public void onLoadMore() {
				page += 1;
				getdata();
			}
		});
		adapters = new GameListAdapter(this);
		game_listview.setAdapter(adapters);
		final AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);

		final AlphaAnimation animation1 = new AlphaAnimation(0, 1);
		animation1.setDuration(500);

		game_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Near the top of the list (first fully visible position 0 or 1) the radio group
				// fades out; anywhere further down it fades back in.
				int firstVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
				if(firstVisiblesItems==1||firstVisiblesItems==0){
					game_title.setAnimation(animation);
					game_title.setVisibility(View.GONE);
				}else {
					game_title.setAnimation(animation1);
					game_title.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void getdata() {
		// The blocking dialog is created only for page 1, so it is not replaced during load-more.
		if (page == 1) {
			dialog = DialogUtil.loadingDialog_new(this, null, false);
		}
		RequestParams params = new RequestParams();
		params.put("ucode", getCode());
		params.put("page", page);
		params.put("type", type);
		params.put("tongcheng",tongcheng);
		new MHandler(SheQu_GameListsActivity.this, "https://www.app-host.example/api.php/Game/hudong_lists", params, false, null, null, true, false
				, new MHandler.DataCallBack() {

			@Override
			public void returnMessage(Message message) {
				try {
					// On later pages this may be an earlier dialog or null, so any exception from
					// dismissing is swallowed.
					dialog.dismiss();
				} catch (Exception e) {
					e.getStackTrace();
				}
				// Both indicators are stopped on every response, success or failure, because the
				// callback cannot tell whether a refresh or a load-more started it.
				game_listview.refreshComplete();
				game_listview.loadMoreComplete();
				switch (message.what) {
					case 0:
						Bundle bundle = message.getData();
						String data = bundle.getString("data");
						Logger.i("hudong", "data=" + data);
						// A null, "null" or empty payload leaves the current rows in place, but
						// the page check below still runs.
						if (data != null && !data.equals("null") && !data.equals("")) {
							ArrayList<Games> listData = new Gson()
									.fromJson(data, new TypeToken<List<Games>>() {
									}.getType());
							// Page 1 replaces the list, re-enables load-more and jumps to the top;
							// later pages only append.
							if (page == 1) {
								adapters.getData().clear();
								game_listview.resetMoreStatus();
								game_listview.scrollToPosition(0);
							}
							if (!Common.empty(listData)) {
								adapters.getData().addAll(listData);
							}
							adapters.notifyDataSetChanged();
						}
						if (bundle.containsKey("page")) {
							PageInfo pageInfo = new Gson().fromJson(bundle
									.getString("page"), PageInfo.class);
							// Load-more stops once the rows served reach the total, e.g. page 3 ×
							// 10 per page = 30 ≥ 25 total.
							if (pageInfo.getPage() * pageInfo.getNumberofpage() >= pageInfo
									.getTotalcount()) {
								game_listview.noMoreLoading();
							}
						}
						break;
					default:
						// The page is rolled back so the next load-more asks for the same page
						// again; it never drops below 1.
						if (page > 1)
							page -= 1;
						break;
				}

			}
		});
	}


	/**
	 * Holds at most one TextView, the category label now shown as selected.
	 */
	ArrayList<TextView> list = new ArrayList<>();
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.select_type1:
				setTextcolor(select_text1,1);
				break;
			case R.id.select_type2:
				setTextcolor(select_text2,2);
				break;
			case R.id.select_type3:
				setTextcolor(select_text3,3);
				break;
			case R.id.select_type4:
				setTextcolor(select_text4,4);
				break;
			case R.id.select_type5:
				setTextcolor(select_text5,5);
				break;
		}
		// Any category tap closes the panel and reloads from page 1 with the new type.
		dialog_top.setVisibility(View.GONE);
		page = 1;
		getdata();
	}
	//切换筛选类型并更新文字颜色
	private void setTextcolor(TextView select_text,int newtype) {
		// Tapping the selected category clears it (type back to 0, label gray). Tapping another
		// one turns it orange and grays the previous one, e.g. 0→2 adds text2, 2→3 swaps text2 for
		// text3, 3→3 removes text3.
		if (newtype==type){
			type=0;
			select_text.setTextColor(Color.parseColor("#404040"));
			list.remove(0);
		}else {
			type=newtype;
			select_text.setTextColor(Color.parseColor("#ff804a"));
			if (list.size()>0){
				list.get(0).setTextColor(Color.parseColor("#404040"));
				list.remove(0);
			}
			list.add(select_text);
		}
	}
}

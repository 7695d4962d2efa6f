/*
 * Lists the user's life entries in a pull-to-refresh RecyclerView backed by lifeList, which
 * loadLifeList refills from the MyLife request on resume, on pull and on the delete event. Adding
 * a picture runs through two events: TAG_TIANJIATUPIAN stores the Life in currentLife and calls
 * pickImage, then TAG_TOUXIANGXUANZE sets the picked image on it and opens Mine_AddLife_Activity,
 * so the first must come before the second. The title-bar action fetches example entries and shows
 * them in a dialog.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.LifeAdapter;
import com.belbetro.xiaozhenai.entity.Life;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_life)
public class Mine_LifeActivity extends Base_ActionBarActivity {

	@Subscriber(tag = "TAG_SHANCHUSHENGHUO")
	private void SHANCHUSHENGHUO(String info) {
		loadLifeList();
	}
	/**
	 * Must be set by TIANJIATUPIAN before TOUXIANGXUANZE reads it.
	 */
	Life currentLife;
	@Subscriber(tag = "TAG_TIANJIATUPIAN")
	private void TIANJIATUPIAN(Life life) {
		currentLife = life;
		pickImage();
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
		switch (requestCode) {
			// Request code 25 reruns pickImage once permission is granted.
			case 25:
				pickImage();
				break;
		}
	}

	@Subscriber(tag = "TAG_TOUXIANGXUANZE")
	private void TOUXIANGXUANZE(String uri){
		currentLife.setImg(uri);
		Intent i = new Intent(this, Mine_AddLife_Activity.class);
		i.putExtra("life", currentLife);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	@ViewInject(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.recyclerview)
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private LifeAdapter adapter;
	private List<Life> lifeList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("生活点滴");
		rightText.setText("查看示例");
		rightText.setTextColor(Color.parseColor("#999999"));
		rightText.setTextSize(13);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v1) {
				// Stays disabled while the demo request runs; a non-zero code re-enables it, and
				// on success the dialog's click callback does.
				v1.setEnabled(false);
				final RequestParams params = new RequestParams();
				params.add("ucode",getUcode());
				new HttpRequest(Mine_LifeActivity.this, "https://app.example/lifeDemo",params, new HttpRequest.ResponseCallback() {
					
					@Override
					public void onResult(Message msg) {
						Bundle b = msg.getData();
						switch (msg.what) {
							// Listed first but still covers every code except 0.
							default:
								v1.setEnabled(true);
								break;
							case 0://请求数据成功
								String str = b.getString("data");
								LogUtils.info("MyLife", "data="+str);
								if(!TextUtils.isEmpty(str)){
									Gson gson = new Gson();
									Type objectListType = new TypeToken<List<Life>>() {
									}.getType();
									List<Life> list = gson.fromJson(str,objectListType);
									DialogHelper.showLifeDemo(Mine_LifeActivity.this, list, new LabelClickListener() {
										@Override
										public void onClick(String str) {
											v1.setEnabled(true);
										}
									});
								}
								break;
						}
					}
					
				});
			}
		});

		swipeRefreshLayout
				.setColorSchemeResources(android.R.color.holo_blue_bright,
						android.R.color.holo_green_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		//SwipeRefreshLayout 刷新监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLifeList();
			}
		});

		//设置RecyclerView类型为线性布局 设置布局管理器
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		//设置分成内View 内容改变的时候是否受影响
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		//设置是否需要固定 item 大小
		recyclerView.setHasFixedSize(false);
		//设置适配器
		adapter = new LifeAdapter(this,lifeList);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so the list is refreshed whenever the screen comes back.
		Base_ResultActivity.currentPage = "add_life";
		loadLifeList();
	}

	boolean loading = false;
	public  void loadLifeList() {
		RequestParams params = new RequestParams();
		params.add("ucode",getUcode());
		new HttpRequest(this, "https://app.example/MyLife",params, new HttpRequest.ResponseCallback() {

			@Override
			public void onResult(Message msg) {
				// The refresh spinner stops on every reply, success or not.
				loading = false;
				swipeRefreshLayout.setRefreshing(false);
				switch (msg.what) {
					case 0://请求数据成功
						String str = msg.getData().getString("data");
						LogUtils.info("MyLife", "data="+str);
						if(!TextUtils.isEmpty(str)){
							Gson gson = new Gson();
							Type objectListType = new TypeToken<List<Life>>() {
							}.getType();
							List<Life> list = gson.fromJson(str,objectListType);
							LogUtils.info("MyLife", "str="+lifeList.size());
							// A null or empty list leaves the current entries shown; otherwise
							// lifeList is cleared and refilled in place, since it is the list
							// handed to LifeAdapter.
							if(list!=null&&list.size()>0){
								lifeList.clear();
								lifeList.addAll(list);
								adapter.notifyDataSetChanged();
							}
						}
						break;
				}

			}
		});
	}

}

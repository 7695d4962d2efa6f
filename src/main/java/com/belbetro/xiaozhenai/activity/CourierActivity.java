/*
 * Shows a pull-to-refresh vertical list of Couriers fetched from the courier_list endpoint.
 * onCreate sets up the layout manager and the refresh listener, then calls initData. initData
 * posts the user code, and the MHandler callback parses the JSON array into listData and sends
 * message 0 to handler. The handler builds the QianShouAdapter on the first load and afterwards
 * gives it the new list and refreshes it, so listData is the state shared between the network
 * callback and the UI.
 */
package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.QianShouAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.Couriers;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_courier)
public class CourierActivity extends BaseActivity {
	@ViewInject(R.id.recyclerview_nearby)
    private   RecyclerView nearbyRecyclerView;
	@ViewInject(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private QianShouAdapter recyAdapter;
	
	
    LinearLayoutManager layoutManager;
	/**
	 * Only message 0 is acted on, and it runs on the thread that created this handler, so the
	 * adapter is built or updated there rather than inside the network callback.
	 */
	Handler handler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	            case 0:  //刷新
	                if (recyAdapter != null&&recyAdapter instanceof QianShouAdapter) {
	     			   Logger.i("requestParams", "书信");
	                	recyAdapter.setdata(listData);
	                	recyAdapter.notifyDataSetChanged();
	                }else{
	                	// On the first successful load no adapter exists yet, so one is created
	                	// and attached; later loads take the branch above.
	                	recyAdapter = new QianShouAdapter(CourierActivity.this);
	                	recyAdapter.setdata(listData);
	                	nearbyRecyclerView.setAdapter(recyAdapter);
	                }
	           	   
	                break;

	            default:
	                break;

	        }
	    }

	};
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        tv_title.setText("成功牵手");
	        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
					 android.R.color.holo_green_light,
		             android.R.color.holo_orange_light,
		             android.R.color.holo_red_light);
		     
	        // Pulling down repeats the same request that onCreate makes.
	        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					  @Override
					  public void onRefresh() {
						     initData();
					  }
							
					});
		     layoutManager = new LinearLayoutManager(this);
		     layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		     nearbyRecyclerView.setLayoutManager(layoutManager);
	        initData();
	        set_swip_back();
	    }
	
	   /**
	    * Each successful load replaces this list rather than refilling it: the callback assigns a
	    * newly parsed list here before signalling the handler.
	    */
	   ArrayList<Couriers> listData = new ArrayList<Couriers>();
		private void initData() {

			RequestParams requestParams = new RequestParams();
			requestParams.put("ucode", getCode());

			new MHandler(CourierActivity.this, "https://www.matchapp.example/api.php/Resources/courier_list",
					requestParams, false, null, null, true, false,
					new MHandler.DataCallBack() {
						@Override
						public void returnMessage(Message message) {
							// The spinner stops on every callback, whatever message.what is, so a
							// failed request does not leave it spinning.
							mSwipeRefreshLayout.setRefreshing(false);
							switch (message.what) {
							case 0:
								// 获取请求结果json
								Bundle b = message.getData();
								String data = b.getString("data");
								
								Logger.i("requestParams", "data="+data);
						
								// A null or empty body skips parsing, so the previous list and
								// adapter contents stay as they were.
								if (data != null && !data.equals("")) {
									// The old list is emptied and the adapter notified before the
									// field is pointed at the newly parsed list.
									listData.clear();
									try {
										if (recyAdapter != null) {
											recyAdapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.getStackTrace();
									}
										Gson gson = new Gson();
										listData = gson.fromJson(
												data,
												new TypeToken<List<Couriers>>() {
												}.getType());
								
									// Hands the new list to the UI through the handler's case 0.
									handler.sendEmptyMessage(0);
								}
								break;

							default:
								break;
							}

						}
					});
		}
}

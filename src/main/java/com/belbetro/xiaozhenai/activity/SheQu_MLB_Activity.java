/*
 * Shows a weekly charm ranking for either men or women, plus a row with the current user's own
 * rank, and a button that opens a purchase screen. The radio group sets sex and calls getdata.
 * getdata posts sex to the server and stores the parsed MeiLi in meils, copies its entries into
 * listData and then messages the handler. The handler builds the adapter and the user's row on
 * first use; on later calls it only refreshes the list.
 */
package com.belbetro.xiaozhenai.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.PaiHangAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MeiLi;
import com.belbetro.xiaozhenai.util.MeiLiOther;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pai_hang_bang)
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SheQu_MLB_Activity extends BaseActivity {
	@ViewInject(R.id.rg_nnshenbang)
	private RadioGroup rg_nnshenbang;
	@ViewInject(R.id.rb_nanshenbang)
	private RadioButton rb_nanshenbang;
	@ViewInject(R.id.rb_nvshenbang)
	private RadioButton rb_nvshenbang;
	@ViewInject(R.id.recyclerview_paihang)
	private RecyclerView recyclerview_paihang;
	private PaiHangAdapter recyAdapter;
	Dialog dialog_meilibang;
	@ViewInject(R.id.nanshenbang)
	private View nanshenbang;
	@ViewInject(R.id.nvshenbang)
	private View nvshenbang;
	@ViewInject(R.id.meilipaihang_self)
	private RelativeLayout meilipaihang_self;
	@ViewInject(R.id.meili_paiming)
	private TextView meili_paiming;
	@ViewInject(R.id.meili_header)
	private XCRoundRectImageView meili_header;
	@ViewInject(R.id.meili_name)
	private TextView meili_name;
	@ViewInject(R.id.meili_love)
	private TextView meili_love;
	LinearLayoutManager layoutManager;
	/**
	 * The ranking being shown; sent as "sex" and passed to the adapter together with the count.
	 */
	String sex = "男";
	String sex_self = "";
	/**
	 * This same list instance is handed to the adapter, so refilling it and notifying is enough to
	 * update the screen.
	 */
	ArrayList<MeiLiOther> listData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("一周魅力榜");
		meilipaihang_self.setElevation(DensityUtil.dip2px(this,10));
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview_paihang.setLayoutManager(layoutManager);
		rg_nnshenbang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.rb_nanshenbang:
						nanshenbang.setVisibility(View.VISIBLE);
						nvshenbang.setVisibility(View.INVISIBLE);
						sex = "男";
						break;
					case R.id.rb_nvshenbang:
						nvshenbang.setVisibility(View.VISIBLE);
						nanshenbang.setVisibility(View.INVISIBLE);
						sex = "女";
						break;
				}
				// Every check change reloads the ranking for the newly selected sex.
				getdata();
			}
		});
		sex_self = getUserInfo().getResources().getSex();
		// Checking a button here fires the listener above, which starts the first load; any sex
		// value other than "男" opens the women's list.
		switch (sex_self) {
			case "男":
				rb_nanshenbang.setChecked(true);
				break;
			case "女":
				rb_nvshenbang.setChecked(true);
				break;
			default:
				rb_nvshenbang.setChecked(true);
				break;
		}
		set_swip_back();
	}

	@Event(R.id.goumai)
	private void goumai(View v) {
		// Opens the service screen with type "5" and plays the left-to-right transition.
		startActivity(new Intent(this, OpenServiceActivity.class).putExtra("type", "5")
		);
		startAnimationLeftToRight();
	}


	public void getdata() {
		// A new loading dialog is shown for every request, including each switch between lists.
		dialog_meilibang = DialogUtil.loadingDialog(this, "正在更新榜单……", false);
		RequestParams params = new RequestParams();
		params.put("ucode", getCode());
		// The zhizun parameter is always sent as "1".
		params.put("zhizun", "1");
		params.put("sex", sex);
		new MHandler(this, "https://www.app-host.example/api.php/Resources/meili", params, false, null, null, true, false
				, new MHandler.DataCallBack() {

			@Override
			public void returnMessage(Message message) {
				try {
					dialog_meilibang.dismiss();
				} catch (Exception e) {
					e.getStackTrace();
				}
				switch (message.what) {
					case 0:
						String data = message.getData().getString("data");
						Logger.i("shitidian", "liebiao=" + data);
						if (data != null && !data.equals("null") && !data.equals("")) {
							// Kept in a field because the handler reads its info block after the
							// message hop.
							meils = new Gson().fromJson(data,
									new TypeToken<MeiLi>() {
									}.getType());
							if (meils != null) {
								listData.clear();
								listData.addAll(meils.getList());
								// Rows are replaced before posting, so the handler only has to
								// attach or refresh the adapter.
								handler.sendEmptyMessage(1);
							} else {
								// The screen closes when the parsed result is null or the request
								// fails, but not when the payload is empty.
								myfinish();
							}
						}
						break;
					default:
						myfinish();
						break;
				}
			}
		});
	}

	MeiLi meils;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity and updates views from there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					int count = meils.getInfo().getZhizun_count();
					// Only the first result sets up the adapter and the user's own row (avatar,
					// name, like count, rank); later switches leave that row untouched.
					if (recyAdapter == null) {
						recyAdapter = new PaiHangAdapter(SheQu_MLB_Activity.this, listData);
						recyAdapter.setSex(sex, count);
						recyclerview_paihang.setAdapter(recyAdapter);
						ImageLoader.getInstance().displayImage("https://www.app-host.example"+userInfo.getHead_img(), meili_header, MyApplication.getInstance().options);
						meili_name.setText(userInfo.getNack_name());
						meili_love.setText(meils.getInfo().getCount() + "人喜欢");
						String s = meils.getInfo().getRank();
						// The server's rank "0" is shown as "未上榜"; any other value is shown as
						// "第N名".
						if (s.equals("0"))
							meili_paiming.setText("未上榜");
						else
							meili_paiming.setText("第" + s + "名");
					} else {
						recyAdapter.setSex(sex, count);
						recyAdapter.notifyDataSetChanged();
						// After a switch the list scrolls back to the first entry.
						recyclerview_paihang.smoothScrollToPosition(0);
					}
					break;
			}
		}
	};
}

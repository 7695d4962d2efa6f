/*
 * Runs a gift-sending flow whose state lives in static fields. initLiwu fetches the gift list into
 * gifts and, in mode 2, opens a bottom dialog whose grid shows it. Tapping a gift stores it in
 * gift and sets the button to send or recharge by comparing the balance from getUserInfo with the
 * unit price. Pressing send calls songli, which posts to_uid, the gift id and vid. On a "1" reply
 * it refreshes the balance, closes the dialog and posts the gift id on an EventBus tag chosen by
 * type. Because views, target and selection are static, only one dialog's state exists at a time,
 * and songli depends on open_gift_dialog having run first.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.Account_ChongZhi_Activity;
import com.belbetro.xiaozhenai.adapter.ChatShowLWAdapter;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.Gift;
import com.belbetro.xiaozhenai.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 礼物工具类
 * 
 */

public class LiWuUtils {

	/**
	 * Refers to the dialog opened most recently; songli cancels it after a successful send.
	 */
	static AlertDialog liwu_Dialog;
	/**
	 * Views of the open dialog, replaced on each open_gift_dialog call and read by setmoney and
	 * the click handlers.
	 */
	static TextView regards_tv_coin_count,regards_tv_send;
	/**
	 * The selected gift. It is reset to null whenever a dialog opens and set by a grid tap.
	 */
	static Gift gift;
	/**
	 * The list parsed by the most recent initLiwu reply. It backs both the grid adapter and
	 * getgift.
	 */
	static ArrayList<Gift> gifts;
	static String to_uid;
	/**
	 * Selects the EventBus tag in songli: 1, 2 and 3 each post on their own tag, and any other
	 * value posts nothing. Only initLiwu(int) sets it, so the value persists through later
	 * dialogs.
	 */
	static int type=0;
	
	public static ArrayList<Gift> getgift(){
		return gifts;
	}
	/**
	 * Loads gifts in mode 1 without an activity. This only refreshes gifts and never opens a
	 * dialog.
	 */
	public static void initLiwu(int types) {
		type=types;
		initLiwu(null, 1,"","");
	}
	
	public static void initLiwu(Activity activity, String to_uid,String id) {
		initLiwu(activity, 2, to_uid,id);
	}
	
	public static void initLiwu(Activity activity, String to_uid) {
		initLiwu(activity, 2, to_uid,"");
	}

	/**
	 * Mode 2 opens the dialog when the list arrives, or shows a network tip when it parsed to null
	 * or empty. Mode 1 only stores the list. Exceptions thrown while building the request are
	 * swallowed.
	 */
	public static void initLiwu(final Activity activity, final int mode,final String uid,final String vid) {
		try {
			RequestParams params = new RequestParams();
			params.put("ucode", getCode(activity));
			new MHandler(activity, "https://www.api-server.example/api.php/Commodity/liaotianliwu", params,
					false, null, null, true, false, new MHandler.DataCallBack() {

						@Override
						public void returnMessage(Message message) {
							switch (message.what) {
							case 0:
								String data = message.getData()
										.getString("data");
								// The literal text "null" is treated like a missing payload,
								// leaving the previous gifts in place.
								if (data != null && !data.equals("null")&&!data.equals("")) {
									gifts = new Gson().fromJson(data,
											new TypeToken<List<Gift>>() {
											}.getType());
									if (mode == 2) {
										if (gifts == null || gifts.size() <= 0) {
											Common.tip(activity, "由于您网络环境不佳,加载失败");
										} else {
											open_gift_dialog(activity, uid,vid);
										}
									}
								}
							default:
								break;
							}
						}
					});
		} catch (Exception e) {
		}
	}
	

	/**
	 * 显示余额并按余额切换赠送/充值按钮
	 */
	public static void setmoney(Activity activity) {
		// Colors the balance digits red. For "150.00", stringtoint gives 150, the formatted text
		// is searched for "150", and that span is recolored. On any failure the label falls back
		// to "0", and if even that throws, the method returns without touching the button.
		try {
			String money="" + stringtoint(getUserInfo(activity).getMoney()) ;
			String showinfo = String.format(activity.getString(R.string.had_money),money );
			regards_tv_coin_count.setText(showinfo);
			int start=showinfo.indexOf(money);
			int end =start+money.length();
			if(start>=0){
				HelperUtil.changeTextpartColor(regards_tv_coin_count, activity.getResources().getColor(R.color.red), start, end);
			}
		} catch (Exception e) {
			try {
				regards_tv_coin_count.setText(String.format(
						activity.getString(R.string.had_money), "0"));
			} catch (Exception e2) {
				return;
			}
		}
		// Without a selected gift, gift.getUnit_price throws, so the button keeps its current
		// text.
		try {
			int money=stringtoint(getUserInfo(activity).getMoney());
			int gmoney=stringtoint(gift.getUnit_price());
			if(money>=gmoney){
				regards_tv_send.setText("赠送");
			}else{
				regards_tv_send.setText("充值");
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Stores the recipient, clears the previous selection and shows a full-width AlertDialog
	 * anchored at the bottom. The content view and lookups come after show() because AlertDialog
	 * installs its own layout when first shown.
	 */
	public static void open_gift_dialog(final Activity activity, String to_uid1, final String vid) {
		to_uid=to_uid1;
		gift=null;
		liwu_Dialog = new AlertDialog.Builder(activity,
				R.style.BottomDialog).create();
		liwu_Dialog.setCancelable(true);
		liwu_Dialog.show();
		Window window = liwu_Dialog.getWindow();

		window.setContentView(R.layout.fragment_bottom);

		regards_tv_coin_count = (TextView) window
				.findViewById(R.id.regards_tv_coin_count);
		regards_tv_send = (TextView) window.findViewById(R.id.regards_tv_send);

		regards_tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's text is its state. "赠送" means the balance covered the selected
				// price, and any other text, including the layout's initial one, opens
				// Account_ChongZhi_Activity.
				if(regards_tv_send.getText().toString().equals("赠送")){
					if(gift!=null&&gift.getId()!=null){
						songli(activity,vid);
					}else{
						Common.tip(activity, "请选择想要赠送的礼物");
					}
				}else{
					activity.startActivity(new Intent(activity,Account_ChongZhi_Activity.class));
				}
			}
		});

		// Sets the balance label without coloring; only setmoney adds the red span.
		try {
			int money = stringtoint(getUserInfo(activity)
					.getMoney());
			String showinfo = String.format(activity.getString(R.string.had_money),
							"" + money);
			regards_tv_coin_count.setText(showinfo);
		} catch (Exception e) {
			regards_tv_coin_count.setText(String.format(
					activity.getString(R.string.had_money), "0"));
		}

		// 礼物容器
		GridView gridView = (GridView) window.findViewById(R.id.pagingGridView2);
		// The adapter and the click handler read the same gifts list, so position indexes match.
		final ChatShowLWAdapter adapter = new ChatShowLWAdapter(activity, gifts);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectPosition(position);
				adapter.notifyDataSetChanged();
				gift=gifts.get(position);
				// Example: a balance of "30.00" gives 30 and a price of "50.00" gives 50. Since 30
				// < 50, the button reads "充值".
				int money=stringtoint(getUserInfo(activity).getMoney());
				int gmoney=stringtoint(gift.getUnit_price());
				if(money>=gmoney){
					regards_tv_send.setText("赠送");
				}else{
					regards_tv_send.setText("充值");
				}
			}
		});

		liwu_Dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕关闭对话框

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(lp);

	}
	/**
	 * The send button calls this only after checking gift. A "1" reply refreshes the user info
	 * through HttpMethodUtil and cancels the dialog before posting the event. Any other or empty
	 * reply shows the failure tip, and other message codes only dismiss the loading dialog.
	 */
	public static void songli(final Activity context, final String vid) {
		final Dialog dialog = DialogUtil.loadingDialog(context, null, false);
		RequestParams params = new RequestParams();
		params.add("to_uid", to_uid);// 此用户ID为接收人
		params.add("sid", gift.getId() + "");
		params.put("ucode", getCode(context));
		params.add("banben", "1");
		params.add("c_id", vid);
		new MHandler(context, "https://www.api-server.example/api.php/userinfo/zengsong", params, false,
				null, null, true, false, new MHandler.DataCallBack() {

					@Override
					public void returnMessage(Message message) {
						if (dialog != null) {
							dialog.dismiss();
						}

						switch (message.what) {
						case 0:
							String data = message.getData().getString("data");
							if (data != null && !data.equals("")) {
								if (data.equals("1")) {
									// 更新一下自己余额
									HttpMethodUtil
											.method_getUserInfo(context);
									liwu_Dialog.cancel();
									switch (type) {
									case 1:
										EventBus.getDefault().post(gift.getId(), "TAG_LIWU_DETIAL");
										break;
									case 2:
										EventBus.getDefault().post(gift.getId(), "TAG_LIWU_CHAT");
										break;
									case 3:
										EventBus.getDefault().post(gift.getId(), "TAG_LIWU_SPDT");
										break;
									default:
										break;
									}
								} else {
									Common.tip(context, "很抱歉！赠送失败");
								}
							} else
								Common.tip(context, "很抱歉！赠送失败");
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * Drops the last three characters before parsing, so "150.00" becomes "150", which parses to
	 * 150. A null input, a string under three characters, or a remainder that isn't an integer all
	 * return 0.
	 */
	public static int stringtoint(String text) {
		int id=0;
		try {
			text=text.substring(0, text.length()-3);
			id = Integer.valueOf(text);
		} catch (Exception e) {
			 
		}
		return id;
	}

	/**
	 * Same lookup as the other getCode copies: the CommParam uid first, then "current_code" from
	 * the preferences, cached when non-empty.
	 */
	public static String getCode(Activity activity) {
		String uid = CommParam.getInstance().getUid();
		if (uid == null) {
			SharedPreferences sp = activity.getSharedPreferences(
					"user_share", Context.MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(sp, "current_code");
			if (!(detail.equals(""))) {
				uid = detail;
				CommParam.getInstance().setUid(uid);
			}
		}
		return uid;
	}

	/**
	 * Uses the same cache-then-preferences pattern for "user_detail". Malformed JSON is logged and
	 * null is returned, and only a parsed object is cached.
	 */
	public static UserInfo getUserInfo(Activity activity) {
		UserInfo userInfo = CommParam.getInstance().getUser();
		if (userInfo == null) {
			SharedPreferences sp = activity.getSharedPreferences(
					"user_share", Context.MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(sp, "user_detail");
			if (!(detail.equals(""))) {
				try {
					userInfo = new Gson().fromJson(detail, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (userInfo != null) {
					CommParam.getInstance().setUser(userInfo);
				}
			}
		}
		return userInfo;
	}
}

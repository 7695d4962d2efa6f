/*
 * Loads the list of super-like gifts from the server, shows them in a bottom-sheet dialog, and
 * sends the chosen gift to a recipient id. All state is static and shared across calls: `initLiwu`
 * must run first, because it stores the activity in `context`, and `getCode`, `getUserInfo`,
 * `open_gift_dialog` and `songli` all read that field. In mode 2 the gift list loaded by
 * `initLiwu` feeds `open_gift_dialog`. A grid click there stores `gift`, and the send button then
 * calls `songli`, which posts the recipient id on an EventBus tag chosen by `type`. Money strings
 * are turned into whole numbers by `stringtoint` before any balance comparison.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class ChaoJiLiWuUtils {
	/**
	 * Chooses the EventBus tag after a successful send: 1 posts to the detail tag, 2 to the
	 * my-love tag, and any other value posts nothing. Only the int overload of `initLiwu` sets it,
	 * so the String overload reuses whatever value was set last.
	 */
	static int type = 0;
	static AlertDialog liwu_Dialog;
	static ArrayList<Gift> gifts;
	/**
	 * Set on every `initLiwu` call and read by every other method here, including the
	 * SharedPreferences fallbacks in `getCode` and `getUserInfo`.
	 */
	static Activity context;
	/**
	 * The gift picked in the grid; it is reset to null each time the dialog opens, so sending is
	 * refused until an item is tapped.
	 */
	public static Gift gift;
	static TextView regards_tv_coin_count;
	static TextView regards_tv_send;
	static TextView chaoji_tishi;

	public static ArrayList<Gift> getgift() {
		return gifts;
	}

	/**
	 * Mode 1 only fetches and caches the gift list into `gifts`; no dialog is opened.
	 */
	public static void initLiwu(final Activity activity, int type) {
		ChaoJiLiWuUtils.type = type;
		initLiwu(activity, 1, "");
	}

	/**
	 * Mode 2 opens the gift dialog for recipient `rid` once the list arrives; `type` is left
	 * unchanged.
	 */
	public static void initLiwu(final Activity activity, String rid) {
		initLiwu(activity, 2, rid);
	}

	/**
	 * `i` selects the mode (1 = preload only, 2 = preload and open the dialog); `rid` is passed on
	 * to the dialog and then to `songli`.
	 */
	public static void initLiwu(final Activity activity, final int i,
			final String rid) {
		// Must come before `getCode()` below, which falls back to this context's SharedPreferences
		// when no uid is cached.
		context = activity;
		try {
			RequestParams params = new RequestParams();
			params.put("ucode", getCode());
			new MHandler(activity, "https://www.app-backend.example/api.php/Commodity/superliwu", params, false,
					null, null, true, false, new MHandler.DataCallBack() {
						@Override
						public void returnMessage(Message message) {
							switch (message.what) {
							case 0:
								Bundle data = message.getData();

								String liebiao = data.getString("data");
								Logger.i("chaoji", "liebiao=" + liebiao);
								// A missing, empty or literal "null" payload leaves the previously
								// cached `gifts` as they were and opens nothing.
								if (liebiao == null || liebiao.equals("null")
										|| liebiao.equals("")) {

								} else {
									gifts = new Gson()
											.fromJson(
													liebiao,
													new TypeToken<List<Gift>>() {
													}.getType());
									// Only mode 2 reacts to the parsed list; an empty or
									// unparsable list shows the network-failure tip instead of the
									// dialog.
									if (i == 2) {
										if (gifts != null && gifts.size() > 0) {
											open_gift_dialog(rid);
										} else {
											Common.tip(
													activity,
													"由于您网络环境不佳,加载失败");
										}
									}
								}
								break;
							}
						}

					});
		} catch (Exception e) {
		}
	}
	 /**
	  * Refreshes the balance line and the send/recharge label, for example after the balance
	  * changes while the dialog is open.
	  */
	 public static void setmoney() {
	try {
		String money = stringtoint(getUserInfo().getMoney()) + "";
		String text =String.format(context.getString(R.string.had_money), money);

		regards_tv_coin_count.setText(text);
		// Finds the first occurrence of the number in the formatted text; for a text "Balance:
		// 128" and money "128" this gives start 9 and end 12, and only that span is coloured red.
		int start = text.indexOf(money);
		int end = start + money.length();
		if (start >= 0)
			HelperUtil
					.changeTextpartColor(regards_tv_coin_count, context
							.getResources().getColor(R.color.red), start,
							end);
	} catch (Exception e) {
		// If formatting or colouring fails, a zero balance is shown; if even that fails, the
		// method returns without touching the button label.
		try {
			regards_tv_coin_count.setText(String.format(context.getString(R.string.had_money),
					"0"));
		} catch (Exception e1) {
			return;
		}
	}
	// Same comparison as the grid click: balance 50 against a price of 30 gives "赠送" (send),
	// balance 20 gives "充值" (recharge). With no gift selected, `gift.getUnit_price()` throws and
	// the label is left as it was.
	try {
	int money1 = stringtoint(getUserInfo().getMoney());
	int money2 = stringtoint(gift.getUnit_price());
	if (money1 >= money2) {
		regards_tv_send.setText("赠送");
	} else {
		regards_tv_send.setText("充值");
	}} catch (Exception e1) {
		return;
	}
	}

	public static void open_gift_dialog( final  String rid) {
		// Clears the previous selection so a stale gift from an earlier dialog cannot be sent.
		gift = null;

		liwu_Dialog = new AlertDialog.Builder(context, R.style.BottomDialog)
				.create();
		liwu_Dialog.setCancelable(true);

		// The dialog is shown first and its window content is replaced afterwards, so the custom
		// bottom layout is what appears.
		liwu_Dialog.show();
		Window window = liwu_Dialog.getWindow();
		window.setContentView(R.layout.fragment_bottom_chaoji);
		regards_tv_coin_count = (TextView) window
				.findViewById(R.id.regards_tv_coin_count);
		chaoji_tishi = (TextView) window.findViewById(R.id.chaoji_tishi);
		regards_tv_send = (TextView) window.findViewById(R.id.regards_tv_send);
		regards_tv_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's current label decides its action: "赠送" sends the selected gift, and
				// any other label opens the recharge screen.
				if (regards_tv_send.getText().toString().equals("赠送")) {
					if (gift == null || gift.getId() == null) {
						Common.tip(context, "请选择想要赠送的礼物");
						return;
					}
					songli(rid);
				} else {
					context.startActivity(new Intent(context,
							Account_ChongZhi_Activity.class));
				}
			}
		});

		// The initial balance line is set without the red number highlight that `setmoney`
		// applies.
		try {
			int money = stringtoint(getUserInfo().getMoney());
			String text = String.format(context.getString(R.string.had_money), money
					+ "");
			regards_tv_coin_count.setText(text);
		} catch (Exception e) {
			regards_tv_coin_count.setText(String.format(context.getString(R.string.had_money),
					"0"));
		}
		final GridView grid = (GridView) window
				.findViewById(R.id.pagingGridView2);
		final ChatShowLWAdapter adapter =new ChatShowLWAdapter(context, gifts);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped cell as selected and redraws the grid so the highlight moves.
				adapter.setSelectPosition( position);
				adapter.notifyDataSetChanged();  
			     gift = gifts.get(position);
				 
				// Fills the hint text with the selected gift's day count.
				String text = String.format(context.getString(R.string.chaojixihuan), gift.getDay() + "");
				chaoji_tishi.setText(text);

				// Both values go through `stringtoint`, so "100.00" against "88.00" compares 100
				// with 88 and the label becomes "赠送".
				int money1 = stringtoint(getUserInfo().getMoney());
				int money2 = stringtoint(gift.getUnit_price());
				if (money1 >= money2) {
					regards_tv_send.setText("赠送");
				} else {
					regards_tv_send.setText("充值");

				}
			}
		});
		liwu_Dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		// 设置window属性
		LayoutParams lp = window.getAttributes();
		// Anchors the dialog to the bottom of the screen at full width.
		lp.gravity = Gravity.BOTTOM; // 此处可以设置dialog显示的位置
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		window.setAttributes(lp);
	}

	/**
	 * Requires `gift` to be non-null; the send button's click handler checks this before calling.
	 * `rid` identifies the recipient.
	 */
	public static void songli(final String rid) {

		// A blocking loading dialog stays up until the server callback runs.
		final Dialog dialog = DialogUtil.loadingDialog(context, null, false);
		RequestParams params=new RequestParams();
		params.put("ucode", getCode());
		params.add("sid", gift.getId()+"");
		params.add("rid", rid);
		new MHandler(context, "https://www.app-backend.example/api.php/Userinfo/super_like", params, false, null, null,true
				, false, new MHandler.DataCallBack() {
			@Override
			public void returnMessage(Message message) {
			 

				// The loading dialog is dismissed before checking the result, so it closes on
				// every outcome of the request.
				if (dialog != null) {
					dialog.dismiss();
				}
				switch (message.what) {
				
				case 0:
					Bundle data = message.getData();
					String result = data.getString("data");
					if ((result == null || result.equals(""))) {
						
						Common.tip(context, "很抱歉！赠送失败");
					} else {
						 
						// Only the exact string "1" counts as success; any other non-empty result
						// shows the failure tip.
						if (result.equals("1")) {
							// Reloads the user's data so the balance reflects the spent coins,
							// then closes the gift dialog.
							HttpMethodUtil.method_getUserInfo(context);
							Common.tip(context, "超级喜欢成功");
							liwu_Dialog.cancel();
							// Tells the screen that opened the flow which recipient was
							// super-liked, using the tag chosen by `type`.
							switch (type) {
							case 1:
								EventBus.getDefault().post(rid,
										"TAG_CHAOJI_LIWU_DETIAL");
								break;
							case 2:

								EventBus.getDefault().post(rid,
										"TAG_CHAOJI_LIWU_MYLOVE");
								break;
							default:
								break;
							}
						} else {
							Common.tip(context, "很抱歉！赠送失败");
						}
					}
				}
			 

			}
		});
	}

	/** Parses the integer part of an amount, dropping its last three characters. */
	public static int stringtoint(String str) {
		// For "128.00" the substring is "128", giving 128. A null string or one shorter than three
		// characters throws and is caught, giving 0.
		int value = 0;
		try {
			value = Integer.valueOf(str.substring(0, str.length() - 3));
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * Returns the cached uid. If none is cached, it reads the stored code, caches it and returns
	 * it. If the stored value is empty, the result is null.
	 */
	public static String getCode() {
		String code = CommParam.getInstance().getUid();
		if (code == null) {
			SharedPreferences sp = context.getSharedPreferences(
					"user_share", Context.MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(sp, "current_code");
			if (!detail.equals("")) {
				code = detail;
				CommParam.getInstance().setUid(code);
			}
		}
		return code;
	}

	/**
	 * Returns the cached user. If none is cached, it parses the stored JSON and caches the result.
	 * On empty storage or a JSON syntax error it returns null and caches nothing.
	 */
	public static UserInfo getUserInfo() {
		UserInfo info = CommParam.getInstance().getUser();
		if (info == null) {
			SharedPreferences sp = context.getSharedPreferences(
					"user_share", Context.MODE_PRIVATE);
			String user = SharedUtil.getAESInfo(sp, "user_detail");

			if (!user.equals("")) {
				Gson gson = new Gson();
				try {
					info = gson.fromJson(user, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (info != null) {
					CommParam.getInstance().setUser(info);
				}
			}

		}
		return info;
	}

}

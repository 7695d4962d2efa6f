/*
 * Shows a popup in which the user picks exactly three interest tags and saves them to the server,
 * then shows the saved set. addItems fills the tag list and chooses the starting mode. getdata
 * lays the tags out four per row, and setSituation shows the chosen interests three per row in
 * myLayout. The button label and isbianji together mark the mode. In selection mode up to three
 * tags toggle, and confirming posts them through setinterest; a server reply of "1" sends handler
 * message 1, which switches to edit mode. In edit mode the button sends message 0, which clears
 * c_tag and returns to selection mode. c_tag is shared by the handler, the tag click listeners and
 * getdata, which reads it to highlight tags when it rebuilds them.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

//我关注按钮弹出视图
public class PopMenuInteresting {
	private PopupWindow popupWindow;
	private Activity context;
	private ViewGroup container;
	/**
	 * Options supplied by addItems; getdata shows each option's getV() text as a tag.
	 */
	private ArrayList<Option> tags = new ArrayList<>();
	final int itemMargins = 20;
	final int lineMargins = 20;
	/**
	 * Texts of the tags selected now; addItemView checks it to highlight a tag when the grid is
	 * rebuilt.
	 */
	List<String> c_tag = new ArrayList<String>();
	View view;
	public TextView anniu;
	LinearLayout myLayout;


	/**
	 * Switches modes on the UI thread: what 0 enters selection mode and what 1 enters edit mode
	 * after a successful save; each case rebuilds the grid after clearing c_tag, so no tag stays
	 * highlighted.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://编辑
					Logger.i("shouye", "0");
					anniu.setText("确定");
					myLayout.setVisibility(View.GONE);
					interest_tishi.setVisibility(View.VISIBLE);
					setSituation("");
					c_tag.clear();
					isbianji=false;
					getdata(context);
					EventBus.getDefault().post("", "TAG_FRESH_TAG_HOME");
					EventBus.getDefault().post("", "TAG_FRESH_TAGINTEREST");
					break;
				case 1://确定

					Logger.i("shouye", "1");
					anniu.setText("编辑");
					interest_tishi.setVisibility(View.GONE);
					myLayout.setVisibility(View.VISIBLE);
					setSituation(c_tag.toString());
					// Posts the list text before c_tag is cleared, so listeners get the saved set,
					// e.g. "[a, b, c]".
					EventBus.getDefault().post(c_tag.toString(), "TAG_FRESH_TAGINTEREST");
					c_tag.clear();
					isbianji=true;
					getdata(context);
					break;


			}
		}

	};
	/**
	 * True in edit mode, where tapping a tag keeps at most one tag selected for the home-page
	 * filter.
	 */
	boolean isbianji=false;
	String text;
	TextView interest_tishi;
	public PopMenuInteresting(final Activity context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.popenu_choose, null);
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		myLayout = (LinearLayout) view.findViewById(R.id.containermy);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		container = (ViewGroup) view.findViewById(R.id.container);
		anniu = (TextView) view.findViewById(R.id.guanjiananniu);
		interest_tishi= (TextView) view.findViewById(R.id.interest_tishi);
		anniu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (anniu.getText().toString().equals("确定")){
					// Saving needs exactly three tags; with 0, 1 or 2 the user only sees a tip.
					if (c_tag.size()!=3){
						Common.tip(context,"兴趣选择有且只能为三个");
					}else {
						setinterest(""+c_tag.toString());
					}
				}else {
					handler.sendEmptyMessage(0);


				}

			}
		});

	}

	// 添加兴趣我的请求
	public void setinterest(String interest) {
		RequestParams params = new RequestParams();
		params.put("ucode", getCode());
		// List.toString gives "[a, b, c]"; stripping the brackets sends "a, b, c" to the server.
		params.put("interest", interest.replace("[", "").replace("]", ""));

		new MHandler(context, "https://www.app.example/api.php/Resources/upinterest", params, false,
				null, null, true, false, new MHandler.DataCallBack() {
			@Override
			public void returnMessage(Message message) {
				switch (message.what) {
					case 0:
						String result = message.getData().getString("data");
						// Only the reply "1" counts as success; any other reply leaves the popup
						// in selection mode with the current choices.
						if (result.equals("1")) {
							handler.sendEmptyMessage(1);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 获取用户唯一码
	 */
	public String getCode() {
		String code;

		// Prefers the in-memory uid and reads storage only when it is null; this returns null when
		// no stored code exists either.
		code = CommParam.getInstance().getUid();

		if (code == null) {
			SharedPreferences sp = context.getSharedPreferences("user_share", Context.MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(sp, "current_code");

			if (!detail.equals("")) {
				code = detail;
				// Caches the stored code so later calls skip the SharedPreferences read.
				CommParam.getInstance().setUid(code);
			}
		}

		return code;
	}


	/**
	 * 向一行中添加一个可点击的兴趣标签
	 */
	private void addItemView(final ViewGroup container, ViewGroup.LayoutParams
			params, String text) {
		try {
			final TextView tvItem = (TextView) context.getLayoutInflater().inflate(R.layout.item_textview, null);
			tvItem.setLayoutParams(params);
			tvItem.setText(text);

			if (c_tag.contains(text)) {
				tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope);
				tvItem.setTextColor(Color.parseColor("#ff804a"));

			}
			tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = tvItem.getText().toString();
					Boolean isChoose = false;
					// Edit mode: the tap either clears the single selection or replaces it, and
					// posts the new tag (or "" when cleared) to the home page.
					if (isbianji){//编辑状态下只保留一个选中的兴趣
						if (c_tag.size()>=1) {
							if (tag.equals(c_tag.get(0))){
								c_tag.remove(0);
								EventBus.getDefault().post("", "TAG_FRESH_TAG_HOME");
								tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope2);
								tvItem.setTextColor(context.getResources().getColor(R.color.text5));
							} else{
								c_tag.remove(0);
								EventBus.getDefault().post(tag, "TAG_FRESH_TAG_HOME");
								tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope);
								tvItem.setTextColor(Color.parseColor("#ff804a"));
								c_tag.add(tag);
								// Rebuilds the grid so the tag that was selected before loses its
								// highlight; only the tapped view was restyled above.
								getdata(context);

							}

						}else {
							EventBus.getDefault().post(tag, "TAG_FRESH_TAG_HOME");
							tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope);
							tvItem.setTextColor(Color.parseColor("#ff804a"));
							c_tag.add(tag);
						}
						return;
					}else {
						// Selection mode: tapping a chosen tag removes it and restores the normal
						// style.
						for (int i = 0; i < c_tag.size(); i++) {
							if (tag.equals(c_tag.get(i))) {
								isChoose = true;
								c_tag.remove(i);
								tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope2);
								tvItem.setTextColor(context.getResources().getColor(R.color.text5));
								break;
							}
						}
						// Checked after the removal, so with three chosen a tap on one of them
						// still deselects it, while a tap on a fourth only shows the tip.
						if (c_tag.size() >= 3) {
							Common.tip(context, "最多只能选3个兴趣");
							return;
						}

						if (!isChoose) {
							tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope);
							tvItem.setTextColor(Color.parseColor("#ff804a"));
							c_tag.add(tag);
						}
					}

				}
			});

			container.addView(tvItem);
		} catch (Exception e) {
		}
	}


	/**
	 * 我关注 动态设置的地方
	 */
	private void getdata(Activity context) {
		// Clears the grid first, so repeated calls rebuild it instead of appending.
		container.removeAllViews();
		int item_width;
		int margin;//每一个距离左右边界距离
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		Logger.i("xingqu", "w=" + w);
		// Width per tag for four per row: at w=720 it is (720-80)/4 = 160 with margin 5; at w=1080
		// it is 1080/4-40 = 230 with margin 10.
		if (w < 900) {//窄屏幕
			item_width = (w - 80) / 4;
			margin = 5;
		} else {
			item_width = (w / 4 - 40);
			margin = 10;
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(margin, 0, margin, 0);


		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				item_width, ViewGroup.LayoutParams.WRAP_CONTENT);


		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 10, 0, 0);


		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(tvParams);

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		container.addView(layout);

		if (tags != null) {
			for (int i = 0; i < tags.size(); i++) {
				text = tags.get(i).getV();

				// Indices 0, 4, 8 … start a new row, e.g. 10 tags give rows of 4, 4 and 2.
				if (i % 4 != 0) {
					addItemView(layout, lp, text);

				} else {
					layout = new LinearLayout(context);
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setGravity(Gravity.CENTER);

					addItemView(layout, lp, text);
					container.addView(layout);
				}
			}

		}
	}

	/**
	 * @param items 子类panel需要的项
	 */
	public void addItems(List<Option> items, String interest) {
		if (tags != null)
			tags.clear();
		// When items is null or empty, tags is cleared but the grid is not rebuilt, so the old tag
		// views stay on screen.
		if (items != null && items.size() != 0) {
			tags.addAll(items);
			Logger.i("shouye", "addItems tags=" + tags.size() + "个   interest=" + interest);

			// A non-empty saved interest string opens the popup in edit mode showing it; an empty
			// one opens selection mode.
			if (!interest.equals("")) {
				anniu.setText("编辑");
				setSituation(interest);
				myLayout.setVisibility(View.VISIBLE);
				interest_tishi.setVisibility(View.GONE);
				isbianji=true;
			} else {
				anniu.setText("确定");
				myLayout.setVisibility(View.GONE);
				interest_tishi.setVisibility(View.VISIBLE);
				setSituation("");
				isbianji=false;
			}
			getdata(context);
		}
	}

	/**
	 * 显示菜单
	 */
	public void showAsDropDown(View parent) {
		// Shown 2 px right of the anchor; focusability and outside-touch dismissal are set after
		// showing, and update() applies them to the open window.
		popupWindow.showAsDropDown(parent, 2, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 刷新状态
		popupWindow.update();
	}

	/**
	 * 隐藏菜单
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	private void setSituation(String life_situation) {
		// Input like "[a, b]" or "a, b" is split on commas; an empty string still yields one
		// element, so one empty chip is added, while callers hide myLayout in that case.
		String[] lifeSituatioon =life_situation.replace("[", "").replace("]", "").split(",");
		try {
			int k = myLayout.getChildCount();
			if (k != 0) {
				myLayout.removeAllViews();
			}

		} catch (Exception e) {
			e.getStackTrace();
		}

		int count = 0;
		LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.detail_flowsetlayout, null);
		for (int i = 0; i < lifeSituatioon.length; i++) {
			LinearLayout itemLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.detail_flowset_item, null);
			TextView dateTv =(TextView) itemLayout.findViewById(R.id.tv_situation);
			dateTv.setText(lifeSituatioon[i]);
			dateTv.setBackgroundResource(R.drawable.shape_selects);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			itemLayout.setLayoutParams(layoutParams);
			layout.addView(itemLayout);//添加到流式布局中

			// A row is added after every third chip (i = 2, 5, 8 …); a shorter final row is added
			// at the last index. With 5 chips, i=2 adds a row of 3 and i=4 a row of 2.
			if (i == count * 3 + 2) {
				count++;
				myLayout.addView(layout);  //添加到父布局中
				layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.detail_flowsetlayout, null);
			} else if (i == lifeSituatioon.length - 1) {
				myLayout.addView(layout);  //添加到父布局中
				return;
			}

		}

	}

}

/*
 * Shows the VIP membership screen. It parses two JSON arrays from the intent extras, "data" for
 * price items and "params" for privilege descriptions. The description list is filled at once. The
 * price grid is filled only after the first global layout, because its card height depends on the
 * card's measured width. refreshVip maps the user's vip_effect to an expiry label and badge, and
 * runs again on "TAG_LOGINFRESH". The pay button reads the selected price from the grid adapter,
 * shows a payment picker, and passes the item's cid and the chosen payment type to
 * ServerApi.payOrder.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.xiaozhenai.adapter.VipDescAdapter;
import com.belbetro.xiaozhenai.adapter.VipPriceAdapter;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.VIP_JiaGe;
import com.belbetro.xiaozhenai.entity.VIP_ShuoMing;
import com.belbetro.xiaozhenai.utils.DateUtils2;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.view.MyGridView;
import com.belbetro.xiaozhenai.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_vip)
public class Mine_VipActivity extends Base_ActionBarActivity {
	@ViewInject(R.id.vip_iv_header)
	private ImageView header;// 头像
	@ViewInject(R.id.xiaokapianzuiwaiceng)
	private View llVip;
	@ViewInject(R.id.vip_tv_name)
	private TextView name;// 名字
	@ViewInject(R.id.vip_iv_vip)
	private ImageView viplogo;// 会员图标
	@ViewInject(R.id.vip_tv_shjian)
	private TextView tv_shjian;// 会员时间
	@ViewInject(R.id.vip_gd_vip)
	private MyGridView grid;// 会员价格
	@ViewInject(R.id.vip_lv_vip)
	private MyListView list_viplist;// 特权说明
	@ViewInject(R.id.dadsad)
	private View ziduyiview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		shezhineilianse(true);
		shezhineizhandkeyi(ziduyiview,1);
		String gd_vip = getIntent().getStringExtra("data");// 传递过来的数据
		String specif = getIntent().getStringExtra("params");// 特权说明
		Gson gson = new Gson();
		// Gson returns null when the extra is absent. Otherwise, for a List type token it builds
		// an ArrayList, so the assignment holds.
		ArrayList<VIP_JiaGe> gdviplist = gson.fromJson(gd_vip, new TypeToken<List<VIP_JiaGe>>() {}.getType());
		ArrayList<VIP_ShuoMing> viplist = gson.fromJson(specif, new TypeToken<List<VIP_ShuoMing>>() {}.getType());
		// 宽高比例
		llVip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getCardContainer(Mine_VipActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// 计算宽高
				int banner_width = getCardContainer(Mine_VipActivity.this).getWidth();
				// Height follows a 720:1029 ratio with integer truncation. For example, a width of
				// 1080 gives 1080 * 720 / 1029 = 755.
				int SpaceSize = banner_width * 720 / 1029;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banner_width, SpaceSize);
				getCardContainer(Mine_VipActivity.this).setLayoutParams(params);
				// The adapter gets the card height minus dpToPx(120) as a size value.
				VipPriceAdapter vipadapter = new VipPriceAdapter(Mine_VipActivity.this, gdviplist, SpaceSize - dpToPx(120.0F));
				getPriceGrid(Mine_VipActivity.this).setAdapter(vipadapter);
			}
		});
		// The head image path from the user info is appended to the base address, and the image is
		// loaded as a circle.
		ImageLoader2.getInstance().loadCircleUrl(this, "https://app.example/" + getUserInfo2().getHead_img(), header);// 头像
		name.setText(getUserInfo2().getNack_name());// 设置姓名
		VipDescAdapter shuomadapter = new VipDescAdapter(Mine_VipActivity.this, viplist);// 说明适配器
		list_viplist.setAdapter(shuomadapter);
		refreshVip();// 刷新会员状态
	}
	/**
	 * These static accessors return the private grid and card fields to the anonymous listeners.
	 */
	static MyGridView getPriceGrid(Mine_VipActivity mine_VipActivity) {
		return mine_VipActivity.grid;
	}
	static View getCardContainer(Mine_VipActivity mine_VipActivity) {
		return mine_VipActivity.llVip;
	}
	@Subscriber(tag = "TAG_LOGINFRESH")
	private void subscriber(String suc) {
		refreshVip();// 刷新会员状态
	}

	/**
	 * 说明
	 */
	@Event(value = { R.id.vip_iv_sm })
	private void vip_iv_sm(View v) {
		openActivity(Setting5_QuestionActivity.class);
	}

	/**
	 * 刷新会员状态
	 */
	private void refreshVip() {
		UserInfo userInfo2 = getUserInfo2();
		String vip_effect = userInfo2.getVip_effect();
		String vip = userInfo2.getVip();
		// vip_effect must be non-null, because a switch on a null String throws
		// NullPointerException. Values other than "0", "1" and "2" leave the label and badge
		// unchanged.
		switch (vip_effect) {
		case "0":
			tv_shjian.setText("暂未开通");
			viplogo.setImageResource(R.mipmap.tab_vipicon_gray);
			viplogo.setVisibility(View.GONE);
			break;
		case "1":
			// "1" means active. The expiry text is formatted from the user's vip field.
			tv_shjian.setText("到期时间：" + DateUtils2.formatDate(vip));
			viplogo.setVisibility(View.VISIBLE);
			viplogo.setImageResource(R.mipmap.common_icon_vip);
			break;
		case "2":
			tv_shjian.setText("已过期");
			viplogo.setImageResource(R.mipmap.tab_vipicon_gray);
			viplogo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 继续充值
	 */
	@Event(value = { R.id.vip_bt_tj })
	private void vip_bt_tj(View v) {
		VIP_JiaGe adapter = ((VipPriceAdapter) getPriceGrid(this).getAdapter()).getSelected();
		new DialogHelper(this).showPickerDialog(this, adapter, "VIP", new ResultCallback<Integer>() {
			@Override
			public void onResult(Integer payment_type) {
				// The selection is read again when the payment type is chosen, so the item charged
				// is the one selected at that moment.
				VIP_JiaGe adapter1 = ((VipPriceAdapter) getPriceGrid(Mine_VipActivity.this).getAdapter()).getSelected();
				ServerApi.payOrder(Mine_VipActivity.this, adapter1.getCid(),payment_type);
			}
		});
	}

	/**
	 * 返回
	 */
	@Event(value = { R.id.vip_iv_fh }, type = View.OnClickListener.class)
	private void vip_iv_fh(View v) {
		closeActivity();
	}
}

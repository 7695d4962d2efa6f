/*
 * Shows the settings screen. On creation it hides the action bar, pads a header view by the status
 * bar height, shows the dating status and the personalized-recommendation checkbox, then shows the
 * cache size. Most click handlers open another activity or a web page; clearing the cache, logging
 * out and changing the dating status ask for confirmation first. A cache clear reports back
 * through cacheHandler one second later, and only a successful clear re-reads the size. Posting
 * the "TAG_LOGINFRESH" tag re-runs startJiaoyou, so both status displays follow later changes.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ZhuShouActivity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting1_AccountActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting2_PowerActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting3_BlacklistActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting4_AboutActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting7_QSN0Activity;
import com.belbetro.xiaozhenai.activity.setting.SettingDaZhaoHuActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.CacheHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_main)
public class Mine_SettingActivity extends Base_ActionBarActivity {
	@ViewInject(R.id.gexinghuatuijian)
	private CheckBox gexinghuatuijianxz;
	@ViewInject(R.id.tv_jiaoyouzhuangtai)
	private TextView tv_jiaoyouzhuangtai;
	@ViewInject(R.id.tv_huancun)
	private TextView tv_huancun;
	@ViewInject(R.id.fsdfsdfdsf)
	private View ziduyiview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		shezhineilianse(true);
		// Top padding equal to the status bar height moves this view's content below the status
		// bar, since the action bar is hidden above.
		ziduyiview.setPadding(0, getStatusBarHeight(),0, 0);
		startJiaoyou();
		getHuancun();
	}
	/**
	 * Runs whenever "TAG_LOGINFRESH" is posted, and re-reads the user info and the preference, so
	 * the labels match the latest stored state.
	 */
	@Subscriber(tag = "TAG_LOGINFRESH")
	private void startLoginFresh(String suc) {
		startJiaoyou();
	}

	/**
	 * 设置交友状态
	 */
	private void startJiaoyou() {
		UserInfo userInfo2 = getUserInfo2();
		String index = userInfo2.getIndex();
		// Only the exact value "1" counts as dating active; null, "0" or any other value shows the
		// paused text.
		if (index != null && index.equals("1")) {
			tv_jiaoyouzhuangtai.setText("正在交友");
		} else {
			tv_jiaoyouzhuangtai.setText("暂停交友");
		}
		// The preference defaults to "0" when unset, so the box is checked unless the stored value
		// is exactly "2": for example "0" or "1" gives checked, and "2" gives unchecked.
		String gexinghuatuijian = (String) SharedPrefs.get(this, "xza_gexinghuatuijian", "0");
		LogUtils.info("gexinghuatuijian", "gexinghua=" + gexinghuatuijian);
		if(gexinghuatuijian!=null&&gexinghuatuijian.equals("2")){
			gexinghuatuijianxz.setChecked(false);
		}else{
			gexinghuatuijianxz.setChecked(true);
		}
	}
	@Event(value = { R.id.gexinghuatuijian })
	private void gexinghuatuijian(View v) {
		// A CheckBox toggles itself before its click listener runs, so isChecked() already gives
		// the new state that is saved here.
		if (gexinghuatuijianxz.isChecked()) {
			SharedPrefs.put(this, "xza_gexinghuatuijian", "1");//1开始智能匹配,2暂停智能匹配
		} else {
			SharedPrefs.put(this, "xza_gexinghuatuijian", "2");//1开始智能匹配,2暂停智能匹配
		}
	}

	/**
	 * 返回
	 */
	@Event(value = { R.id.image_back })
	private void dianji(View v) {
		closeActivity();
	}

	/**
	 * 获取缓存
	 */
	private void getHuancun() {
		try {
			// If reading the size throws, the exception is printed and the label keeps its
			// previous text.
			tv_huancun.setText(CacheHelper.getCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关于我们
	 */
	@Event(value = { R.id.guanyuwomen })
	private void guanyuwomen(View v) {
		openActivity(Setting4_AboutActivity.class);
	}

	/**
	 * 打招呼语设置
	 */
	@Event(value = { R.id.dazhaohuzhuangtai }) // dazhaohuzhuangtai
	private void dazhaohuzhuangtai(View v) {
		openActivity(SettingDaZhaoHuActivity.class);
	}

	/**
	 * 社区管理规范
	 */
	@Event(value = { R.id.shequguanliguifan })
	private void shequguanliguifan(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The title goes in the "data" extra and the page address in "url"; both extras are read
		// by WebViewActivity.
		intent.putExtra("data", "《社区管理规范》");
		intent.putExtra("url", "https://app.example/treaty?id=3");
		startActivity(intent);
	}

	/**
	 * 系统通知
	 */
	@Event(value = { R.id.xitongtongzhi })
	private void xitongtongzhi(View v) {
		// Builds a conversation target with uid "0", a notice icon path and a display name, and
		// hands it to Love_ZhuShouActivity under "obj_send".
		ChatMessage chat = new ChatMessage();
		chat.setTo_uid("0");
		chat.setTouid_logo("/image/message_icon_appnotice.png");
		chat.setTouid_name("系统通知");
		CommonUtils.startSlideActivity(this, new Intent(this, Love_ZhuShouActivity.class).putExtra("obj_send", chat));
	}

	/**
	 * 清理缓存
	 */
	@Event(value = { R.id.qlhc })
	private void qlhc(View v) {
		new DialogHelper(this).showConfirmDialog(2, "温馨提示", "取消", "确定", null, "立即清除缓存？",
				new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(int dialogId) {
						// The listener acts only when the callback reports id 2, the same id
						// passed to showConfirmDialog above.
						if (dialogId == 2) {
							// what is 1 after a successful clear and 2 after a failure;
							// cacheHandler acts only on 1, so a failed clear leaves the shown size
							// unchanged.
							Message msg = new Message();
							try {
								CacheHelper.clearCache(Mine_SettingActivity.this);
								msg.what = 1;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 2;
							}
							// The result arrives 1000 ms later on the handler's thread, where the
							// size is read again.
							cacheHandler.sendMessageDelayed(msg, 1000);
						}
					}
				});

	}

	/**
	 * 退出登录
	 */
	@Event(value = { R.id.logout })
	private void logout(View v) {
		// If ServerApi.getUserInfo returns null, the click does nothing and no dialog is shown.
		if (ServerApi.getUserInfo(this) != null) {
			new DialogHelper(this).showConfirmDialog(this, "温馨提示", getString(R.string.are_you_sure_to_exit),
					getString(R.string.cancel), getString(R.string.sure), new DialogHelper.DialogClickListener() {
						@Override
						public void onClick(int dialogId) {
							if (dialogId == 2) {
								// The steps run in this order: analytics sign-off, server logout,
								// the "TAG_UNREGIESRT" post, local logout, then the privacy flag
								// is set to "1". If any step throws, the later steps are skipped
								// and nothing is reported.
								try {
									MobclickAgent.onProfileSignOff();
									ServerApi.logout(Mine_SettingActivity.this);
									EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
									FormUtils.logout(Mine_SettingActivity.this, true);
									SharedPrefs.put(Mine_SettingActivity.this, "xza_yinsixieyi", "1");// 隐私协议
								} catch (Exception e) {
								}
							}
						}
					});
		}
	}

	/**
	 * 黑名单
	 */
	@Event(value = { R.id.heimingdan })
	private void heimingdan(View v) {
		openActivity(Setting3_BlacklistActivity.class);
	}

	@Event(value = { R.id.qsntubiao })
	private void qsntubiao(View v) {
		openActivity(Setting7_QSN0Activity.class);
	}

	/**
	 * 小真爱权限
	 */
	@Event(value = { R.id.xiaozhenaiquanxian })
	private void xiaozhenaiquanxian(View v) {
		openActivity(Setting2_PowerActivity.class);
	}

	/**
	 * 交友状态
	 */
	@Event(value = { R.id.jiaoyouzhuangtai })
	private void jiaoyouzhuangtai(View v) {
		UserInfo userInfo2 = getUserInfo2();
		String index = userInfo2.getIndex();
		// Both branches make the same ServerApi.setHomeIndex call; only the confirmation question
		// depends on whether the current index is "1".
		if (index != null && index.equals("1")) {
			new DialogHelper(this).showConfirmDialog(2, "温馨提示", "取消", "确定", null, "是否暂停交友？",
					new DialogHelper.DialogClickListener() {
						@Override
						public void onClick(int dialogId) {
							if (dialogId == 2) {
								ServerApi.setHomeIndex(Mine_SettingActivity.this);
							}
						}
					});
		} else {
			new DialogHelper(this).showConfirmDialog(2, "温馨提示", "取消", "确定", null, "是否开始交友？",
					new DialogHelper.DialogClickListener() {
						@Override
						public void onClick(int dialogId) {
							if (dialogId == 2) {
								ServerApi.setHomeIndex(Mine_SettingActivity.this);
							}
						}
					});
		}

	}

	/**
	 * 清理缓存提示
	 */
	Handler cacheHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getHuancun();
			}
		}
	};

	/**
	 * 隐私协议
	 */
	@Event(value = { R.id.yinsizhengce })
	private void yinsizhengce(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("data", "隐私政策");
		intent.putExtra("url", "https://app.example/privacyagreement.html");
		startActivity(intent);
	}

	/**
	 * 用户协议
	 */
	@Event(value = { R.id.yonghuxieyi })
	private void yonghuxieyi(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("data", "《小真爱用户协议》");
		intent.putExtra("url", "https://app.example/useragreement.html");
		startActivity(intent);
	}

	/**
	 * 账户
	 */
	@Event(value = { R.id.zhanghao })
	private void zhanghao(View v) {
		openActivity(Setting1_AccountActivity.class);
	}

}

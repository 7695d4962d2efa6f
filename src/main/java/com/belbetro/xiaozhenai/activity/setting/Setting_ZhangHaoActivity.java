/*
 * Shows the account and security screen, whose layout depends on whether a WeChat unionid is
 * stored in preferences. The arrow images double as enable flags: the WeChat row and the
 * phone-binding row act on a click only while their arrow is shown. A WeChat authorization request
 * goes out through the shared wxApi. Its result comes back on the TAG_UNIONID_SHOUQUAN event,
 * which marks the account verified and hides the arrow, so later taps do nothing. Account deletion
 * goes through a confirmation dialog, and changing the password opens
 * Login_Regiest_WangJi_Activity.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_BangDing_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_WangJi_Activity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_zhanghao)
public class Setting_ZhangHaoActivity extends  Base_ActionBarActivity{
    @ViewInject(R.id.tv_denglu)
    private TextView tv_denglu;
	@ViewInject(R.id.tv_weixin)
	private TextView tv_weixin;
	@ViewInject(R.id.tv_bangdingshouji)
	private TextView tv_bangdingshouji;
	@ViewInject(R.id.iv_jump_wx)
	private ImageView iv_jump_wx;
	@ViewInject(R.id.iv_jump)
	private ImageView iv_jump;
	@ViewInject(R.id.ll_xiugaimima)
	private LinearLayout ll_xiugaimima;
    @Event(R.id.ll_weixin) //切换微信
    private void onClickWeiXin(View v) {
		// isShown is true only while the arrow and all its parents are visible, so a row whose
		// arrow is INVISIBLE ignores taps.
		if (iv_jump_wx.isShown()) {
            boolean weChatAvailable = isWeChatSupported();//判断微信客户端是否可用
            if (!weChatAvailable) {
                ToastUtil.showToast(Setting_ZhangHaoActivity.this, "检测到您尚未安装微信，请确认后再试");
            } else {
                // The request asks for the snsapi_userinfo scope and passes a fixed state string,
                // which comes back with the authorization response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "authorization_code";
                MyApplication.wxApi.sendReq(req);
            }
        }
    }
	/**
	 * Marks WeChat as verified and hides the arrow, which also disables further taps on the WeChat
	 * row.
	 */
	@Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
	private void unionid_shouquan(String unionid){
		//设置微信显示认证
		tv_weixin.setText("已认证");
		iv_jump_wx.setVisibility(View.INVISIBLE);
	}
	@Event(R.id.ll_bangdingshouji)
	private void  onClickBangdingShouji(View v){
		if(iv_jump.isShown()) {//跳转
			openActivity(Login_Regiest_BangDing_Activity.class);
        }
	}

	@Event(R.id.tv_zhuxiao)//注销
	private void onClickZhuXiao(View v) {
		//温馨提示,确定注销账号，点错了
		(new DialogHelper(this)).showConfirmDialog(2, "温馨提示", "确认", "点错了", null, "注销后您的资料信息将会被删除，您不会再被推荐或其他人看到，确定注销账号吗？", new DialogHelper.DialogClickListener() {
			@Override
			public void onClick(int actionId) {
				// Only actionId 1 calls ServerApi.logOff, and every other action just closes the
				// choice without doing anything.
				switch (actionId){
					case 1:
						//提交
						ServerApi.logOff(Setting_ZhangHaoActivity.this);
						break;
					default:
						break;
				}
			}
		});
	}
	@Event(R.id.ll_xiugaimima)//修改密码
	private void  onClickXiukgaiMima(View v){
		Bundle bundle;
		bundle = new Bundle();
		// Sends type "1" to the shared forgot-password screen, and that screen decides what the
		// value means.
		bundle.putString("type", "1");
		openActivityWithBundle(Login_Regiest_WangJi_Activity.class, bundle);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("账号与安全");
		UserInfo user = getUserInfo();
		// The "" default makes a missing key reach the equals check below as an empty value rather
		// than null.
		String weixin_code = PrefsUtil.get(this, "base_unionid", "").toString();
		LogUtil.info("suoyoutiaojian", "code=" + weixin_code);
		String phone=user.getPhone();
		// With no stored unionid the account is shown as a phone login. The phone is displayed,
		// binding is disabled, the password row is shown, and the WeChat row is enabled only when
		// is_wx is not "1".
		if (weixin_code.equals("")) {
			tv_denglu.setText(phone);//用户名
			tv_bangdingshouji.setText(phone);//已绑定手机号
			iv_jump.setVisibility(View.INVISIBLE);//未绑定手机号的箭头
			ll_xiugaimima.setVisibility(View.VISIBLE);
			String is_wx=user.getIs_wx();//是否绑定微信
			if (is_wx!=null&&is_wx.equals("1")){
				tv_weixin.setText("已认证");
				iv_jump_wx.setVisibility(View.INVISIBLE);//已绑定微信手机号的箭头
			}else {
				tv_weixin.setText("未认证");
				iv_jump_wx.setVisibility(View.VISIBLE);
			}
		}else {
			// With a unionid stored, the password row and the WeChat arrow are hidden. The phone
			// row offers "去绑定" (bind) with its arrow shown only when the phone is null or empty.
			ll_xiugaimima.setVisibility(View.GONE);
			iv_jump_wx.setVisibility(View.INVISIBLE);//未绑定微信手机号的箭头
			tv_denglu.setText("微信登录");//登录方式
			if (phone==null||phone.equals("")){
				tv_bangdingshouji.setText("去绑定");
				iv_jump.setVisibility(View.VISIBLE);
			}else {
				tv_bangdingshouji.setText(phone);
				iv_jump.setVisibility(View.INVISIBLE);
			}
		}
	}
}

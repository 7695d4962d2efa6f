/*
 * Edits the user's three contact fields (phone, wx, qq). onCreate fills them from the cached user
 * info. The title-bar save sends the trimmed values with the ucode through
 * ServerApi.editResources. A login refresh event closes the screen.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系方式
 */
@ContentView(R.layout.activity_mine_lianxi)
public class Mine_LianXiActivity extends Base_ActionBarActivity{

	@Subscriber(tag = "TAG_LOGINFRESH")
	private void onLoginRefresh(String acct) {
		closeActivity();
	}

	@ViewInject(R.id.tv_shouji)
	private EditText tv_shouji;
	@ViewInject(R.id.tv_weixin)
	private EditText tv_weixin;
	@ViewInject(R.id.tv_qq)
	private EditText tv_qq;
	@ViewInject(R.id.tv_guifan)
	private TextView tv_guifan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("联系方式");
		rightText.setText("保存");
		rightText.setTextColor(Color.parseColor("#666666"));
		rightText.setTextSize(15);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v1) {
				String shouji, weixin, qq;

				shouji = tv_shouji.getText().toString().trim();
				weixin = tv_weixin.getText().toString().trim();
				qq = tv_qq.getText().toString().trim();

				// Disabled before sending; the view and its label go to editResources, and nothing
				// in this class re-enables it.
				v1.setEnabled(false);

				// Uses the window token of the focused view, so a view must hold focus when save
				// is tapped.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

				RequestParams params = new RequestParams();
				params.put("ucode",getUcode());
				params.put("contact_phone", shouji);
				params.put("contact_wx", weixin);
				params.put("contact_qq", qq);
				ServerApi.editResources(Mine_LianXiActivity.this, params, v1, "保存");
			}
		});
		UserInfo u = getUserInfo();
		tv_shouji.setText(toEmptyString(u.getContact_phone()));
		tv_weixin.setText(toEmptyString(u.getContact_wx()));
		tv_qq.setText(toEmptyString(u.getContact_qq()));

		String tip = "每项不可超过20个字符。填写内容请遵守相关法律法规和《社区管理规范》，以免违规。";
		AppUiHelper.setRulesLink(this, tv_guifan, tip);
	}

	/**
	 * Maps null to an empty string so setText never receives null; any other value, empty
	 * included, is returned unchanged.
	 */
	private String toEmptyString(String s) {
		if (s == null || s.equals("")) {
			return "";
		} else {
			return s;
		}
	}
}

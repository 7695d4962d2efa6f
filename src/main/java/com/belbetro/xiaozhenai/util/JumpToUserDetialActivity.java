/*
 * Two static helpers post the same uid and ucode to one endpoint and parse the reply into
 * UserDetailsBean. jumptouserdetials passes only the bean's rid to DetailsUserActivity.
 * jumptobianji passes the whole bean as the "data" extra to ResourceChangeActivity. getCode works
 * the same as its copy in JumpToMeiPoActivity.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.ResourceChangeActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;

public class JumpToUserDetialActivity {

	/**
	 * No loading dialog is shown. An activity starts only on what 0 with a payload that is
	 * non-null, non-empty and not the text "null".
	 */
	public static void jumptouserdetials(final Context mContext,
			String uid) {
		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("ucode", getCode(mContext));
		new MHandler(mContext, "https://www.api-server.example/api.php/Resources/to_benren", params, false,
				null, null, true, false, new MHandler.DataCallBack() {

					@Override
					public void returnMessage(Message message) {
						switch (message.what) {
						case 0:
							String data = message.getData().getString("data");
							Logger.i("tupian", "data=" + data);
							if (data != null && !data.equals("null")
									&& !data.equals("")) {
								Gson gson = new Gson();
								UserDetailsBean resources = gson.fromJson(data,
										UserDetailsBean.class);
								Intent intent = new Intent(mContext,
										DetailsUserActivity.class);
								// Only the rid travels in the intent, not the parsed bean.
								intent.putExtra("rid", resources.getRid());
								mContext.startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Returns null when neither the CommParam cache nor the "current_code" preference has a value.
	 * A value found in the preferences is cached for later calls.
	 */
	public static String getCode(Context mContext) {
		String uid = CommParam.getInstance().getUid();
		if (uid == null) {
			SharedPreferences sp = mContext.getSharedPreferences(
					"user_share", Context.MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(sp, "current_code");
			if (!(detail.equals(""))) {
				uid = detail;
				CommParam.getInstance().setUid(uid);
			}
		}
		return uid;
	}

	public static void jumptobianji(final Context mContext,
			String uid) {
		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("ucode", getCode(mContext));
		new MHandler(mContext, "https://www.api-server.example/api.php/Resources/to_benren", params, false,
				null, null, true, false, new MHandler.DataCallBack() {

					@Override
					public void returnMessage(Message message) {
						switch (message.what) {
						case 0:
							String data = message.getData().getString("data");
							if (data != null && !data.equals("null")
									&& !data.equals("null")) {
								Gson gson = new Gson();
								UserDetailsBean resources = gson.fromJson(data,
										UserDetailsBean.class);
								Intent intent = new Intent(mContext,
										ResourceChangeActivity.class);
								// Putting the bean itself in the intent compiles only because
								// UserDetailsBean is Serializable or Parcelable.
								intent.putExtra("data", resources);
								mContext.startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				});
	}
}

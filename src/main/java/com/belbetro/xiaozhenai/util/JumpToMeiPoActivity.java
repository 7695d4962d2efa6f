/*
 * Static helpers that each send one request carrying the current user's ucode and then act on the
 * callback. getUserInfoData loads a profile into viewedUser and, if it parsed, hands its uid to
 * JumpToUserDetialActivity.jumptouserdetials, which starts a second request. love_prised sends a
 * praise, and collection_add swaps an icon when it succeeds. seeok opens the video player or shows
 * a VIP prompt, depending on the reply. getCode supplies the ucode to all four methods. Every
 * callback ignores any message.what other than 0.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.VodPlayerActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.MeiPoBean;

public class JumpToMeiPoActivity {

	
	/**
	 * Holds the profile parsed by the most recent successful getUserInfoData reply. It is shared
	 * by all calls and overwritten each time, and only that callback reads it here.
	 */
	static MeiPoBean viewedUser = null;
	//跳转到用户详情
	public static void getUserInfoData(final Context mContext,String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// getCode can return null when neither CommParam nor the preferences hold a code.
		params.put("ucode", getCode(mContext));
		// The loading dialog is created before the request. The callback dismisses it first,
		// whatever message.what is, so it never outlives a failed reply.
		final Dialog dialog=DialogUtil.loadingDialog(mContext, null, false);
		new MHandler(mContext, "https://www.api-server.example/api.php/user/userView", params, false,
				null, null, true, false, new MHandler.DataCallBack() {
					
					@Override
					public void returnMessage(Message message) {
						if(dialog!=null){
							dialog.dismiss();
						}
						switch (message.what) {
						case 0:
							String datastring = message.getData().getString(
									"data");
							Logger.i("tag", "datastring="+datastring);
							// A null or empty payload is not parsed. After parsing, Common.empty
							// must pass before the detail request is made, so only a usable bean
							// leads to navigation.
							if (datastring != null && !datastring.equals("")) {
								Gson gson = new Gson();
								viewedUser = gson.fromJson(datastring,
										MeiPoBean.class);
								//item点击进入用户详情
								if (!Common.empty(viewedUser)) {
									//获取用户uid
									JumpToUserDetialActivity.jumptouserdetials(mContext, viewedUser.getUid());
								}
							}
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Returns the uid cached in CommParam. If that is null, it reads "current_code" from the
	 * "user_share" preferences through SharedUtil.getAESInfo and caches any non-empty value, so
	 * later calls skip the preferences read. It returns null when both are empty.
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
	
	/**
	 * Sends the given id as c_id. The callback only dismisses the dialog and reads the data string
	 * without using it, so the caller gets no result or feedback either way.
	 */
	public static void love_prised(final Context mContext,String uid){
		RequestParams params = new RequestParams();
		params.put("ucode", getCode(mContext));
		params.put("c_id", uid);
		final Dialog dialog=DialogUtil.loadingDialog(mContext, null, false);
		new MHandler(mContext, "https://www.api-server.example/api.php/community/add_praise", params, false,
				null, null, true, false, new MHandler.DataCallBack() {
			
			@Override
			public void returnMessage(Message message) {
				if(dialog!=null){
					dialog.dismiss();
				}
				switch (message.what) {
				case 0:
					String datastring = message.getData().getString(
							"data");
				default:
					break;
				}
			}
		});
	}

	/**
	 * 收藏
	 */
	public static void collection_add(final Context mContext,String rid,final ImageView view){
        // Unlike the other methods here, this one uses params.add and shows no loading dialog.
        // Only what 0 shows the tip and switches the ImageView to shangjin_guanzhu1, and any other
        // code leaves the view unchanged.
        RequestParams params = new RequestParams();
        params.add("rid", rid);
        params.add("ucode", getCode(mContext));
        new MHandler(mContext, "https://www.api-server.example/api.php/Resources/collection_add", params, false,
                null, null, true, false, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        Common.tip(mContext, "好感已发出，期待ta回复吧");
                        view.setImageResource(R.mipmap.shangjin_guanzhu1);
                        break;
                }
            }
        });
    }
	
	/**
	 * Sends only the ucode. A reply of "1" opens VodPlayerActivity with url. Any other reply shows
	 * a cancel/open dialog, and button 2 opens OpenServiceActivity with type "6".
	 */
	public static void seeok(final Context context,String id,final String url){
		RequestParams params = new RequestParams();
		params.put("ucode", getCode(context));
		new MHandler(context, "https://www.api-server.example/api.php/Community/see_video", params, false,
				null, null, true, false, new MHandler.DataCallBack() {
			
			@Override
			public void returnMessage(Message message) {
				switch (message.what) {
				case 0:
					String data=message.getData().getString("data");
					Logger.i("lianxifangshi", "data="+data);
					// A null reply and the literal text "null" both count as no answer, so neither
					// the player nor the dialog appears.
					if(data!=null&&!data.equals("null")){
						if(data.equals("1")){
							context.startActivity(new Intent(context,VodPlayerActivity.class)
							.putExtra("url", url));
						}else{
							// The dialog reports button choices as numbers. Only 2, the "开通"
							// button, leads anywhere, and any other value just closes without
							// action.
							new DialogUtil(context).commonDialog3(2, "", "取消", "开通", null, "今日免费播放次数已满，请开通vip会员", new DialogUtil.DialogCallBack() {
								
								@Override
								public void resulthandlerI(int which) {
									switch (which) {
									case 2:
										context.startActivity(new Intent(context,OpenServiceActivity.class)
										.putExtra("type", "6"));
										break;
									default:
										break;
									}
								}
							});
						}
					}
				}
			}
		});
	}
}

/*
 * Holds the current user's profile in memory, loaded from the "user_info" preferences when
 * constructed, and uploads edits to the server, saving them locally once the request succeeds. A
 * second, separate path in getUserInfo reads an encrypted "user_detail" value from "user_share"
 * through SharedUtil and caches the result in CommParam. The shared instance keeps the Context
 * from its first creation.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.UserInfo;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UserInfoManage {
	Context ctx;
	SharedPreferences userSp;
	public UserInfo userInfo = null;
	private static UserInfoManage userInfoManage = null;

	public UserInfoManage(Context ctx) {
		this.ctx = ctx;
		userSp = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String user_base = userSp.getString("user_base", "");
		// Parses whatever was saved under "user_base"; malformed JSON throws JsonSyntaxException
		// from the constructor because setUserInfo does not catch it.
		setUserInfo(user_base);
	}

	public static UserInfoManage getUserInfoManage(Context ctx) {
		if (userInfoManage == null) {
			// Later calls return the existing instance and ignore the Context passed to them.
			userInfoManage = new UserInfoManage(ctx);
		}
		return userInfoManage;
	}

	public void setUserInfo(String user_base) {
		Gson gson = new Gson();
		userInfo = gson.fromJson(user_base, UserInfo.class);
	}

	public void saveLocalitUserInfo(String user_base) {
		SharedPreferences.Editor userEdit = userSp.edit();
		userEdit.putString("user_base", user_base);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		userEdit.commit();
	}

	/**
	 * Reads userInfo directly, so it throws if no profile has been loaded or set.
	 */
	public void uplaodUserInfo() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("head_img", userInfo.getLocalityhead_img());
		params.addBodyParameter("nack_name", userInfo.getNack_name());
       params.addBodyParameter("address", userInfo.getAddress());

 		params.addBodyParameter("add_friends",
					userInfo.getAdd_friends());

		CHttpUtils cHttpUtils = new CHttpUtils(ctx) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					// Persists the text from UserInfo.toString, which setUserInfo parses as JSON
					// on the next load.
					saveLocalitUserInfo(userInfo.toString());
				}
			}
		};
		// Disables the loading indicator, so the upload happens without visible feedback.
		cHttpUtils.setShowLoading(false, "请稍等...");
		cHttpUtils.execute("https://www.server.example/api.php/userinfo/edit_info", params);
	}
    public static UserInfo getUserInfo(Context context){
        // The in-memory CommParam user takes precedence; preferences are read only when it is
        // null.
        UserInfo user = CommParam.getInstance().getUser();
        if(user == null){
            /* 获取在SharedPreferences文件中存放的用户数据 */
            SharedPreferences sp = context.getSharedPreferences(
                    "user_share", context.MODE_PRIVATE);
            String detail = SharedUtil.getAESInfo(sp,"user_detail");
            if(!detail.equals("")){
                try {
                    Gson gson = new Gson();
                    user = gson.fromJson(detail, UserInfo.class);
                } catch (JsonSyntaxException jse) {
                    // A parse failure is only logged, leaving user null and returning null to the
                    // caller.
                    jse.printStackTrace();
                }

                if(user!=null){
                    // Caching the decoded user in CommParam lets later calls skip decryption and
                    // parsing.
                    CommParam.getInstance().setUser(user);
                }
            }
        }
        return user;
    }
}

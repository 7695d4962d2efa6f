/*
 * Shows whether storage, camera, location, microphone and notifications are allowed, as five rows
 * rendered by SettingAdapter. Each row reads either "已开启" (enabled) or "去设置" (go to settings).
 * onCreate only sets the title. All status checks run in onResume, so the list is rebuilt each
 * time the screen returns to the foreground, for example after the user comes back from the system
 * settings.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.SettingAdapter;
import com.belbetro.xiaozhenai.entity.TeQuan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class Setting_QuanXianActivity extends Base_ActionBarActivity{

	/**
	 * Each row's status comes from passing one of these arrays to hasAllPermissions. Location and
	 * storage each check two permissions as a single row.
	 */
	public static String[] PERMISSION_LOCATION = {
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION"
	};
	public static String[] PERMISSION_CAMERA = {
			"android.permission.CAMERA"
	};
	public static String[] PERMISSION_LUYIN = {
			"android.permission.RECORD_AUDIO"
	};
	public static String[] PERMISSION_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"
	};
	@ViewInject(R.id.recyclerview_tequan)
	private RecyclerView rlv;
	ArrayList<TeQuan> setList = new ArrayList<TeQuan>();
	SettingAdapter permissionAdapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	titleText.setText("权限设置");
	}

	//通过反射调用 AppOpsManager 检查通知是否被允许，失败时视为已开启
	private boolean isNotificationEnabled(Context context) {
		// Looks up AppOpsManager.checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION
		// constant by name, then runs the check for this app's uid and package. Only MODE_ALLOWED
		// gives true.
		String CHECK_OP_NO_THROW = "checkOpNoThrow";
		String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		Class appOpsClass = null;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
			// Because the field is static, Field.get ignores its argument and returns the
			// constant's value.
			int value = (int) opPostNotificationValue.get(Integer.class);
			return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from appending a second set of rows.
		setList.clear();
		boolean storageGranted = hasAllPermissions(PERMISSION_STORAGE);
		boolean cameraGranted = hasAllPermissions(PERMISSION_CAMERA);
		boolean locationGranted = hasAllPermissions(PERMISSION_LOCATION);
		boolean microphoneGranted = hasAllPermissions(PERMISSION_LUYIN);
		if (storageGranted) {
			setList.add(new TeQuan("存储权限", "已开启"));
		} else {
			setList.add(new TeQuan("存储权限", "去设置"));
		}
		if (cameraGranted) {
			setList.add(new TeQuan("相机权限", "已开启"));
		} else {
			setList.add(new TeQuan("相机权限", "去设置"));
		}
		if (locationGranted) {
			setList.add(new TeQuan("位置权限","已开启"));
		} else {
			setList.add(new TeQuan("位置权限","去设置"));
		}
		if (microphoneGranted) {
			setList.add(new TeQuan("麦克风权限","已开启"));
		} else {
			setList.add(new TeQuan("麦克风权限","去设置"));
		}
		// Above API level N, the compat library answers the notification question directly. On N
		// and below, the reflection check is used instead, and any failure inside it shows the row
		// as enabled.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
				setList.add(new TeQuan("通知权限","已开启"));
			} else {
				setList.add(new TeQuan("通知权限","去设置"));
			}
		} else {
			if (isNotificationEnabled(this)) {
				setList.add(new TeQuan("通知权限","已开启"));
			} else {
				setList.add(new TeQuan("通知权限","去设置"));
			}
		}
		// A new adapter and layout manager are attached on every resume so the rebuilt list is
		// displayed.
		LinearLayoutManager llm = new LinearLayoutManager(this);
		permissionAdapter = new SettingAdapter(this, setList);
		rlv.setLayoutManager(llm);
		rlv.setAdapter(permissionAdapter);
	}

}

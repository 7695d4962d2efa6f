/*
 * Lists the state of four permissions (camera, location, microphone, notifications) as rows of
 * "已开启" or "去设置" in a RecyclerView. The list is rebuilt on every onResume, so coming back from
 * system settings shows the current state. Above Android N, notification state comes from
 * NotificationManagerCompat. Otherwise isNotificationAllowed reads it through reflection on
 * AppOpsManager.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.Manifest;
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
public class Setting2_PowerActivity extends Base_ActionBarActivity {

    /**
     * Both location permissions are checked together through hasAllPermissions, so one combined
     * row stands for the pair.
     */
    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    public static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Looks up the hidden checkOpNoThrow method and the OP_POST_NOTIFICATION constant by
     * reflection, then compares the result for this app's uid and package with MODE_ALLOWED.
     */
    private boolean isNotificationAllowed(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a reflective step throws, so a lookup failure shows notifications as
        // enabled.
        return true;
    }


    @ViewInject(R.id.recyclerview_tequan)
    private RecyclerView permissionRecyclerView;
    SettingAdapter permissionAdapter;
    ArrayList<TeQuan> permissionItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        titleText.setText("权限设置");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first stops repeated resumes from appending duplicate rows. The rows are then
        // added in a fixed order: camera, location, microphone, notifications.
        permissionItems.clear();

        boolean camera = hasAllPermissions(cameraPermissions);
        boolean location = hasAllPermissions(locationPermissions);
        boolean audio = hasAllPermissions(audioPermissions);

        //相机
        if (camera) {
            permissionItems.add(new TeQuan("相机权限", "已开启"));
        } else {
            permissionItems.add(new TeQuan("相机权限", "去设置"));
        }
        //位置
        if (location) {
            permissionItems.add(new TeQuan("位置权限", "已开启"));
        } else {
            permissionItems.add(new TeQuan("位置权限", "去设置"));
        }
        //麦克风
        if (audio) {
            permissionItems.add(new TeQuan("麦克风权限", "已开启"));
        } else {
            permissionItems.add(new TeQuan("麦克风权限", "去设置"));
        }
        //通知
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
            boolean notification = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (notification) {
                permissionItems.add(new TeQuan("通知权限", "已开启"));
            } else {
                permissionItems.add(new TeQuan("通知权限", "去设置"));
            }
        } else {
            boolean noti = isNotificationAllowed(this);
            if (noti) {
                permissionItems.add(new TeQuan("通知权限", "已开启"));
            } else {
                permissionItems.add(new TeQuan("通知权限", "去设置"));
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A new adapter and layout manager are attached on each resume over the rebuilt list,
        // instead of notifying an existing adapter.
        permissionAdapter = new SettingAdapter(this, permissionItems);

        permissionRecyclerView.setLayoutManager(layoutManager);
        permissionRecyclerView.setAdapter(permissionAdapter);
    }
}

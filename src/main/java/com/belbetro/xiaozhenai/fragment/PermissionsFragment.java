/*
 * Requests Android runtime permissions and reports the outcome through permissionSuccess or
 * permissionFail. On Android 6.0 and later, requestPermission checks every permission first. If
 * all are granted it reports success at once; otherwise it asks the system only for the ones still
 * needing a grant. Below 6.0 it reports success without checking. The system answers in
 * onRequestPermissionsResult, which counts the request as successful only when every result is
 * granted, and on any denial reports failure and offers a dialog leading to the app's settings
 * page. The stored request code is what ties a result to the request that produced it.
 */
package com.belbetro.xiaozhenai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;

import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionsFragment extends Fragment {
    private String TAG = "Permissions";

    //请求获取权限的请求码
    private int REQUEST_CODE_PERMISSION = 136;

    /**
     * 获取权限
     *
     * @param permissions
     * @param requestCode
     */
    public void requestPermission(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overwrites the default 136, so a result is handled only if it carries the code of
            // the latest request made on Android 6.0 or later.
            REQUEST_CODE_PERMISSION = requestCode;
            if (checkPermissions(permissions)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                //动态权限申请处理
                List<String> needPermissions = getDeniedPermissions(permissions);
                // Only the permissions from getDeniedPermissions are sent, so the result arrays
                // cover that subset rather than the full array passed in.
                requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
            }
        } else {
            //6.0系统之前，直接申请权限
            permissionSuccess(requestCode);
        }
    }


    /**
     * 检查权限
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissions(String[] permissions) {
        // Starts true and stays true below Android 6.0, where permissions are granted at install;
        // the loop stops at the first permission not granted.
        boolean isOk = true;
        //6.0才用动态权限(所有的都要授权)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    isOk = false;
                    break;
                }
            }
        }
        return isOk;
    }


    /**
     * 获取请求权限中需要授权的权限
     *
     * @param permissions
     * @return
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        //所有的权限都用申请
        for (String permission : permissions) {
            // A permission is requested if it is not granted or if a rationale should be shown;
            // with CAMERA granted and LOCATION denied, only LOCATION goes in the list.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED
                    || shouldShowRequestPermissionRationale(permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }


    /**
     * 请求权限的回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pairs each permission with its result by index, relying on grantResults being as long as
        // permissions.
        for (int i = 0; i < permissions.length; i++) {
            Logger.i("quanxian", "permissions=" + permissions[i]);
            Logger.i("quanxian", "grantResults=" + grantResults[i]);
        }
        // An empty grantResults, which the system delivers when the request is interrupted,
        // reports neither success nor failure; a different request code is ignored as well.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            if (verifyPermissions(grantResults)) {
                Logger.i("quanxian", "chenggong");
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                Logger.i("quanxian", "shibai");
                permissionFail(REQUEST_CODE_PERMISSION);
                // Failure is reported before the dialog appears, so an overriding permissionFail
                // runs whether or not the user opens the settings.
                showTipsDialog();

            }
        }


    }

    /**
     * 确认所有的权限是否都已授权 有一个没有授权都认为授权失败
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false at the first denied entry; an empty array would give true, which is why
        // the caller checks the length first.
        for (int grantResult : grantResults) {
            Logger.i("quanxian", "grantResult=" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示授权的Dialog
     */
    private void showTipsDialog() {
        // The negative button only dismisses the dialog; the positive one leads to the settings
        // page.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("就不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();

                    }
                }).show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page, where the user can grant the
        // denied permissions by hand.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    /**
     * 获取权限成功
     *
     * @param requestCode
     */
    public void permissionSuccess(int requestCode) {
        // Only logs here; being public, it can be overridden to act on the granted request code.
        Log.d(TAG, "获取权限成功=" + requestCode);
    }

    /**
     * 权限获取失败
     *
     * @param requestCode
     */
    public void permissionFail(int requestCode) {
        Log.d(TAG, "获取权限失败=" + requestCode);
    }
}

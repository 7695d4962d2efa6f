/*
 * Runtime-permission helper fragment. checkAndRequestPermissions logs success at once when every
 * permission is already granted or the device is below Android 6.0. Otherwise it shows a confirm
 * dialog, and the button reported as type 2 requests only the missing permissions. The code of the
 * request is kept in the requestCode field, and onRequestPermissionsResult acts only on results
 * carrying that code, so only the latest request is handled. On a denial, handleDeniedPermissions
 * either offers a jump to the app's settings page or, for code 1, stores a preference flag and
 * posts an EventBus event.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class APermissionsFragment extends Fragment {
    //要执行的请求权限code
    private int requestCode = 136;
    private String logTag = "Permissions";


    /**
     * 检查并获取权限
     */
    public void checkAndRequestPermissions(final String[] permissions, int permissionCode) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stored before the dialog opens so that the result callback and
            // handleDeniedPermissions both see this request's code; a later call replaces it.
            requestCode = permissionCode;
            if (hasPermissions(permissions)) {
                logPermissionSuccess(requestCode);
            } else {
                DialogHelper dlgHelper = new DialogHelper(getActivity());


                // The dialog text depends on the permission code, so different requests explain
                // themselves differently.
                String hint = AppUiHelper.getPermissionHint(getActivity(),permissionCode);


                // Nothing is requested unless the click handler receives type 2; any other type
                // leaves the permissions untouched and no result callback follows.
                dlgHelper.showConfirmDialog(1, "权限申请", "取消", "去开启", null, hint,
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(int type) {
                                switch (type) {
                                    case 2:
                                        // Computed at click time rather than when the dialog was
                                        // built, so anything granted in between is left out. The
                                        // result comes back through onRequestPermissionsResult
                                        // under requestCode.
                                        List<String> permissionsToRequest = findUngrantedPermissions(permissions);
                                        // 只请求尚未获得的权限
                                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
                                        break;
                                }

                            }
                        });



            }
        } else {
            // Below Android 6.0 permissions are granted at install time, so success is logged
            // without storing the code.
            logPermissionSuccess(permissionCode);
        }
    }

    /**
     * 查找没有被允许的权限
     */
    private List<String> findUngrantedPermissions(final String[] permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        // An empty array yields an empty list; a permission is added once for each time it appears
        // in the input.
        for (String permission : permissions) {
            // 未被允许的权限,或需要向用户说明理由的权限
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), permission)
                    || shouldShowRequestPermissionRationale(permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }


    //处理拒绝了权限
    private void handleDeniedPermissions(final String[] permissions) {
        // Code 1 never shows a dialog: the denial is saved under a preference key and posted on
        // the TAG_LOCATION_CHANGE tag. Every other code offers a shortcut to the app's settings
        // screen.
        if (requestCode != 1) {
            new AlertDialog.Builder(getActivity())//
                    .setTitle("权限未开启")//
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        // The negative button only closes the dialog; the denial stays in place.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })//
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppDetailsSettings();
                        }
                    })//
                    .show();
        } else {
            SharedPrefs.put(getActivity(), "xza_quanxian_dingwei", "1");
            EventBus.getDefault().post("拒绝了定位权限", "TAG_LOCATION_CHANGE");
        }
    }


    /**
     * 打开设置-应用页面
     */
    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme aims the system details screen at this app; getActivity() must be
        // non-null, so this needs the fragment to be attached.
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 判断是否已获得全部权限
     */
    public boolean hasPermissions(String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array counts as all
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean allGranted(int[] grantResults) {
        // An empty array would return true here, which is why the caller also requires
        // grantResults to be non-empty.
        for (int grantResult : grantResults) {
            LogUtils.info("quanxian","grantResult="+grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    //////////////////////////////////////打印/////////////////////////////////////////////

    /**
     * 已经获取到了某项权限
     */
    public void logPermissionSuccess(int requestCode) {
        Log.d(logTag, "获取权限成功=" + requestCode);
    }

    /**
     * 拒绝了某项权限
     */
    public void logPermissionFailure(int requestCode) {
        Log.d(logTag, "获取权限失败=" + requestCode);
    }


    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty result arrays; the length check makes such a
        // callback do nothing instead of counting as granted.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (allGranted(grantResults)) {
                LogUtils.info("quanxian","chenggong");
                logPermissionSuccess(this.requestCode);
            } else {
                LogUtils.info("quanxian","shibai");
                logPermissionFailure(this.requestCode);
                //用户拒绝了权限,给用户提示
                handleDeniedPermissions(permissions);
            }
        }
    }


    /**
     * Only null and the zero-length string count as empty; a string of spaces does not.
     */
    public static boolean isEmptyString(String strValue) {
        return (strValue == null || strValue.equals(""));
    }
}

/*
 * Fragment base that runs runtime-permission requests and reports the outcome through two hooks.
 * checkAndRequestPermissions stores the request code in a field, treats API levels below 23 and
 * already-granted permissions as an immediate grant, and otherwise asks for the missing
 * permissions. For any code except 1, a DialogHelper explanation is shown first.
 * onRequestPermissionsResult handles only results whose code matches the stored one, calls
 * onPermissionGranted or onPermissionDenied, then runs the denial handling. For code 1, a denial
 * writes a preference flag and posts an EventBus event instead of offering to open settings.
 */
package com.belbetro.xiaozhenai.fragment;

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

import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class APermissionsFragment extends Fragment {

    private String logTag = "Permissions";
    // 请求权限的requestCode
    private int requestCode = 0x88;

    /**
     * 返回尚未授予或需要说明理由的权限
     * @param permissions 要检查的权限
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        // A permission is collected if it is not granted or the system says a rationale should be
        // shown, so only these are passed to requestPermissions.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED
                    || shouldShowRequestPermissionRationale(permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    //拒绝了申请权限后，弹窗提示重新开启该权限
    private void showPermissionDeniedDialog(String []permissions ){
        // Code 1 is handled silently: no dialog, just the stored flag and the event below.
        if (requestCode != 1) {
            // The negative button has an empty listener, so it only closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限未开启")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings();
                }
            }).show();
        }else {
            // Persists "1" under this key so other code can see that this request was denied; the
            // event carries a text message on tag TAG_LOCATION_CHANGE.
            SpUtils.put(getActivity() , "xza_quanxian_dingwei" , "1");
            EventBus.getDefault().post("拒绝了定位权限","TAG_LOCATION_CHANGE");
        }
    }

    private void openAppSettings() {
        // Opens the system details screen for this app, identified by a "package:" URI built from
        // its own package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    //全部权限都改授权成功才返回true
    private boolean allGranted(int[] grantResults){
        // An empty grantResults array means the request was interrupted and counts as not granted;
        // the loop returns false at the first denial.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            LogUtils.print("quanxian" , "grantResult="+grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否已获得全部权限
     * @return
     */
    public boolean hasPermissions(String[] permissions) {
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callback on Permission Request denied
     * @param requestCode
     */

    public void onPermissionDenied(int requestCode){
        Log.d(logTag, "获取权限失败=" + requestCode);
    }

    /**
     * Callback on Permission Request granted
     * @param requestCode
     */
    public void onPermissionGranted(int requestCode){
        Log.d(logTag, "获取权限成功=" + requestCode);
    }

     /**
     * Check permissions and request permissions.
     * @param a
     * @param requestCode
     */
    public void checkAndRequestPermissions(final String[] a, int requestCode){
        // Check that we have permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stored before branching so onRequestPermissionsResult can match the system callback
            // to this request.
            this.requestCode = requestCode;
            if (hasPermissions(a)) {
                onPermissionGranted(this.requestCode);
            } else {
                if (this.requestCode!=1) {
                    new DialogHelper(getActivity()).showDialog(1, "权限申请", "取消", "去开启", null, AppConfig.getPermissionTip(getActivity(), requestCode, 3), new DialogHelper.OnDialogActionListener() {
                        @Override
                        public void onAction(int i) {
                            // Only action 2 starts the system request; other actions close the
                            // dialog without requesting anything.
                            if (i == 2) {
                                List<String> deniedPermissions = getDeniedPermissions(a);
                                // Reads the request code field at the moment the button is tapped,
                                // not when the dialog was built.
                                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), APermissionsFragment.this.requestCode);
                            }
                        }
                    });
                }else {
                    List<String> deniedPermissions = getDeniedPermissions(a);
                    requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), this.requestCode);
                }
            }
        } else {
            onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are ignored by this class.
        if(requestCode ==this. requestCode) {
            //判断权限回调
            if (allGranted(grantResults)) {
                LogUtils.print("quanxian" , "chenggong");
                onPermissionGranted(this.requestCode);
            } else {
                LogUtils.print("quanxian" , "shibai");
                onPermissionDenied(this.requestCode);
                showPermissionDeniedDialog(permissions);
            }

        }
    }
}

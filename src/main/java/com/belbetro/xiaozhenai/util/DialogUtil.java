/*
 * Dialog helpers built on DialogHelper for pages that pass an Activity. Confirmation dialogs
 * report the clicked button to a DialogCallBack as 1 for the left button and 2 for the right.
 * Other helpers pick or take a photo and return it through startActivityForResult codes 0 and 1.
 * The contact field and the SMS captcha send their input on to HttpMethodUtil. The exit prompt
 * posts an EventBus event tagged "exit".
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.StringResultListener;

import org.simple.eventbus.EventBus;

import java.io.File;

/**
 * 弹窗(旧版名): 加载框、确认框即 DialogHelper 的; 左按钮回调 1, 右按钮回调 2
 */
public class DialogUtil extends DialogHelper {
    /**
     * The same Activity that was handed to the superclass; showInfoExit and commonDialog_lianxi
     * use it.
     */
    private final Activity activity;

    public interface DialogCallBack {
        void resulthandlerI(int which);
    }

    /**
     * Throws ClassCastException when the context is not an Activity.
     */
    public DialogUtil(Context context) {
        super((Activity) context);
        this.activity = (Activity) context;
    }

    /**
     * Dialog type for dialog_delete_item. It stays 2 unless the two-argument constructor sets it.
     */
    private int type = 2;

    /** type 同 commonDialog2 */
    public DialogUtil(Context context, int type) {
        this(context);
        this.type = type;
    }

    /** 删除确认: 左 "删除" 回调 1, 右 "取消" 回调 2 */
    public void dialog_delete_item(DialogCallBack callBack) {
        // Shows no title and no tip.
        commonDialog2(type, "", "删除", "取消", null, "确定删除吗？", callBack);
    }

    /** 显示加载框 */
    public static Dialog loadingDialog(Context context, String msg, boolean cancelable) {
        // loadingDialog and loadingDialog_new build the same dialog.
        return createProgressDialog(context, msg, cancelable);
    }

    public static Dialog loadingDialog_new(Context context, String msg, boolean cancelable) {
        return createProgressDialog(context, msg, cancelable);
    }

    /** 确认框; type 1 只能点按钮关闭, 2 返回键也能关闭 */
    public void commonDialog2(int type, String title, String left, String right, String tip, String content,
                              final DialogCallBack callBack) {
        // callBack may be null, in which case the clicked button is ignored.
        showDialog(type, title, left, right, tip, content, which -> {
            if (callBack != null) {
                callBack.resulthandlerI(which);
            }
        });
    }

    public void commonDialog3(int type, String title, String left, String right, String tip, String content,
                              DialogCallBack callBack) {
        // Behaves exactly like commonDialog2.
        commonDialog2(type, title, left, right, tip, content, callBack);
    }

    /** 退出应用: 确认后关闭所有页面 */
    public void showInfoExit() {
        commonDialog2(2, "", "取消", "退出", null, "确定要退出吗？", which -> {
            // Only the right-hand "退出" button (2) acts. The "exit" event is posted before this
            // activity finishes.
            if (which == 2) {
                EventBus.getDefault().post("exit", "exit");
                activity.finish();
            }
        });
    }

    /**
     * 选图: 从相册选 (onActivityResult 请求码 0, data 带图片) 或拍照 (请求码 1, 存为
     * FileUtil.getTakepicPath() 下的 picname)
     */
    public void getpicDialog(final Activity context, final String picname) {
        new AlertDialog.Builder(context).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // ACTION_PICK on external images returns the chosen image's uri in the result
                    // data under request code 0.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    context.startActivityForResult(intent, 0);
                } else {
                    // The caller must use the same picname to find the photo after request code 1.
                    File file = new File(FileUtil.getTakepicPath(), picname);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    }
                    // The camera app writes the photo to this file, and the caller reads it from
                    // there.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    context.startActivityForResult(intent, 1);
                }
            }
        }).show();
    }

    /**
     * 联系方式: 输入框里是已填的联系方式 (没填时为注册手机号), 保存后改到资料里 (expand6); 清空即不留联系方式
     */
    public void commonDialog_lianxi(String phone, String expand6) {
        final EditText input = new EditText(activity);
        input.setHint("手机号或微信号");
        // An empty value or "0" counts as unset. The box then shows the phone number, or stays
        // empty when phone is null.
        boolean filled = expand6 != null && !expand6.equals("") && !expand6.equals("0");
        input.setText(filled ? expand6 : (phone == null ? "" : phone));
        // Places the cursor after the prefilled text.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(activity).setTitle("联系方式").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the trimmed text as field "expand6", so an empty box sends an
                        // empty string.
                        HttpMethodUtil.method_editUserInfo(activity, "expand6", input.getText().toString().trim());
                    }
                }).show();
    }

    /** 发短信前的图形验证码; 输对后请求短信验证码 (ismodify: 找回密码) */
    public static void tuxingyanzhengma(final Activity context, final String mobile, final boolean ismodify) {
        // A correct captcha is passed straight to the SMS code request. Cancelling sends nothing.
        showVerifyCodeDialog(context, mobile, new StringResultListener() {
            @Override
            public void onResult(String yanzheng) {
                HttpMethodUtil.method_getverifyCode(context, mobile, yanzheng, ismodify);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}

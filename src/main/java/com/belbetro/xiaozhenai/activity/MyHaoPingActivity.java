/*
 * Shows the review-reward screen. One button opens this app's page in an app store through a
 * chooser. The other asks for camera permissions under request code 19, and once they are granted
 * it opens a picker for a single photo under request code 1. The chosen screenshot is compressed
 * into a "compressimage" folder beside it and posted with the user's code; if any step of
 * compressing throws, the original file is posted instead. A loading dialog covers the upload, and
 * a toast confirms a result whose what is 0.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_my_haopin)
public class MyHaoPingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("好评有礼");
        set_swip_back();
    }

    //立即前往
    @Event(R.id.tv_lijiqianwang)
    private void onlijiqianwangClick(View view) {
        // Any exception from building or starting the store intent becomes a toast asking the user
        // to open a store manually, so the tap never crashes the screen.
        try {
            //拿到应用商店，实例化一个Intent对象
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //将地址转换成Uri类型，并将Uri数据传递给intent
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            //启动，在选择要查看的应用商店后显示软件信息
            startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
        } catch (Exception e) {
            Common.tip(MyHaoPingActivity.this, "您手机中暂无我们能够识别应用市场，请手动去设置");
            e.getStackTrace();
        }
    }

    /**
     * Receives the request code that was passed to requestPermission; only 19, used by the
     * screenshot button, starts the picker.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 19:

                PhotoPickerIntent intent = new PhotoPickerIntent(MyHaoPingActivity.this);
                // One photo means the result list is read only at index 0 in onActivityResult.
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                // Request code 1 must match the case in onActivityResult, or the picked photo is
                // ignored.
                startActivityForResult(intent, 1);
                break;
        }

    }

    //上传截屏
    @Event(R.id.tv_shangchuanjietu)
    private void onshangchuanjietuClick(View view) {
        requestPermission(GloableContact.camera_permissons, 19);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The picker returns the chosen paths under the "SELECTED_PHOTOS" extra.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String path = photos.get(0);
                    String url = null;
                    try {
                        // Example: "/sdcard/DCIM/a.jpg" splits into "/sdcard/DCIM" and "a.jpg",
                        // giving "/sdcard/DCIM/compressimage/a.jpg". A path with no slash gives
                        // index -1, so substring throws and the catch uploads the raw path.
                        int lastSlash = path.lastIndexOf("/");
                        String path1 = path.substring(0, lastSlash);
                        String path2 = path.substring(lastSlash + 1);
                        String path3 = path1 + "/compressimage/" + path2;
                        // The returned string is used as the path of the file to upload.
                        url = BitmapUtils.compressImagetoString(path, path3, 150);

                        upLoadFileAndSendMessage(url);
                    } catch (Exception e) {
                        // Fallback: upload the uncompressed original when compression fails.
                        upLoadFileAndSendMessage(path);
                        e.getStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 文件上传
     */
    private void upLoadFileAndSendMessage(String filePath) {
        final Dialog dialog_url = DialogUtil.loadingDialog(MyHaoPingActivity.this, null, false);
        //参数设置
        RequestParams params = new RequestParams();
        File uploadFile = new File(filePath);
        // If the file is missing, put throws before ucode is added; the exception is only printed
        // and the request is still sent.
        try {
            params.put("image", uploadFile);
            params.put("ucode", getCode());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        new MHandler(MyHaoPingActivity.this, "https://www.app-api.example/api.php/Praise/praiseuploadimg", params, false, null, null, true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                // Any exception from dismiss is swallowed so the result handling below still runs.
                try {
                    dialog_url.dismiss();
                } catch (Exception e) {
                }
                // Only what 0 is treated as success; any other result just closes the dialog
                // without telling the user.
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        // The server reply under "data" is only logged, not used further.
                        Logger.i("yuanfen", "url=" + datastring);
                        Common.tip(MyHaoPingActivity.this, "上传成功");

                        break;
                }
            }
        });
    }
}

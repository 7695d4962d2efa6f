/*
 * Lets the user edit, reorder and save their profile photos in a draggable grid. squareController
 * holds the grid images and is seeded on create from the user info image list, except when that
 * list holds only the default image. Saving joins the non-null grid URLs into a comma-separated
 * string and posts it to upImgUrl; the response re-enables the save view, sets finishAfterUpload
 * and calls ServerApi.loadMyInfo. The TAG_LOGINFRESH handler dismisses the loading dialog and
 * closes the screen once finishAfterUpload is set. Leaving through the back view or the back key
 * compares the grid URLs with the saved list in order and asks whether to save when they differ.
 * New images arrive through TAG_TOUXIANGXUANZE events, and grid messages decide whether an upload
 * notice appears before pickImage.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.dragsquareimage.DraggableSquareView;
import com.belbetro.xiaozhenai.dragsquareimage.DraggableSquareController;
import com.belbetro.xiaozhenai.dragsquareimage.ImageSquareController;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.StringCallback;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_photo)
public class Mine_PhotoActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.drag_square) private DraggableSquareView squareView;
    @ViewInject(R.id.tv_guifan) private TextView tipText;

    /**
     * loadingDialog is created by uploadImageUrls and dismissed by the login-refresh handler,
     * which wraps the call in try because the dialog may never have been created.
     */
    Dialog loadingDialog;
    /**
     * When true, a "0" message from the grid does nothing. Dialog result "3" sets it to true and
     * result "2" sets it to false.
     */
    boolean suppressPrompt = false;
    ImageSquareController squareController;

    /**
     * initialUrl holds the URL of the first saved image when the screen opens, and saveImages
     * compares the new first image against it.
     */
    String initialUrl = "";
    /**
     * firstUrlChanged decides whether the review toast appears after an upload, changed records
     * that checkChanges opened the save dialog, and finishAfterUpload lets the login-refresh
     * handler close the screen.
     */
    boolean firstUrlChanged = true, changed = false, finishAfterUpload = false;


    /**
     * 保存照片地址到服务器
     */
    private void uploadImageUrls(String url, final View view)
    {
        loadingDialog = DialogHelper.showLoadingDialog(this, null, false);
        RequestParams para = new RequestParams();
        para.add("ucode", getUserToken());
        para.add("url", url);
        new RequestHandler(Mine_PhotoActivity.this, "https://api.example/upImgUrl", para, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // This runs for any response code: it re-enables the save view and marks the
                // upload done before reloading the user info.
                setViewEnabled(view);
                finishAfterUpload = true;
                // The toast appears only when the first grid image differs from initialUrl.
                if (firstUrlChanged)
                    CommonUtils.showToast(Mine_PhotoActivity.this, "审核通过后，自动展示在您的个人主页");
                ServerApi.loadMyInfo(Mine_PhotoActivity.this);
            }
        });
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String tag) {
        try {
            loadingDialog.dismiss();
        }
        catch (Exception e) {
            e.getStackTrace();
        }

        // Only a refresh that follows an upload response closes the screen; any other refresh just
        // dismisses the dialog.
        if (finishAfterUpload) {
            closeActivity();
        }
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String url) {
        LogUtils.info("yuanheade", "url：" + url);
        // A URL containing default.png is mapped to default1.png before it is added to the grid.
        if(url.contains("default.png"))
        {
            url = url.replace("default.png","default1.png");
        }
        if (url!=null && !url.equals(""))
            squareController.addImage(new Image(url));
    }

    /**
     * Builds a comma-separated list of URLs in grid index order and skips null slots. Each URL is
     * prefixed with a comma and the first comma is then removed, so a and b become ",a,b" and then
     * "a,b", and an empty grid gives "".
     */
    @NonNull
    private String joinImageUrls()
    {
        String url = "";
        SparseArray<Image> items = squareController.getImages();
        if (items != null && items.size() > 0) {
            for (int i=0; i<items.size(); i++) {
                Image image = items.get(i);
                if (image != null) {
                    String imageUrl = image.getUrl();
                    url = url + "," + imageUrl;
                }
            }
        }

        url = url.replaceFirst(",","");
        return url;
    }


    private void setViewEnabled(View view)
    {
        if (view != null)
            view.setEnabled(true);
    }

    /**
     * Resets the flags, then uploads every non-null grid URL joined the same way as joinImageUrls.
     * With no images it only re-enables the view, so no loading dialog is shown.
     */
    private void saveImages(final View view) {

        finishAfterUpload  = false;
        firstUrlChanged = true;
        SparseArray<Image> items = squareController.getImages();

        if (items != null && items.size() > 0) {
            String imageUrl = "";
            for (int i=0; i<items.size(); i++) {
                Image image = items.get(i);
                if (image != null) {
                    String url = image.getUrl();
                    // firstUrlChanged becomes false only when slot 0 holds the same URL as
                    // initialUrl, and a null slot 0 leaves it true.
                    if (i == 0 && url.equals(initialUrl))
                        firstUrlChanged = false;
                    imageUrl = imageUrl + "," + url;
                }
            }

            imageUrl = imageUrl.replaceFirst(",","");
            uploadImageUrls(imageUrl, view);
        }
        else {
            setViewEnabled(view);
        }
    }

    /**
     * Decides whether to ask before leaving. A different count of non-null URLs, or any position
     * whose URL differs, opens the save dialog; otherwise the screen closes at once. For example,
     * a saved list of a, b and a grid of b, a mismatches at index 0.
     */
    private void checkChanges(final View view)
    {
        changed = false;
        ArrayList<String> urls = new ArrayList<String>();
        SparseArray<Image> items = squareController.getImages();

        ArrayList<Image> imgs = getUserInfo2().getImgs();
        int savedCount = imgs.size();
        LogUtils.info("tiaozhuan", "b="+savedCount);

        for (int i=0; i<items.size(); i++) {
            if (items.get(i)!=null)
                urls.add(items.get(i).getUrl());
        }

        int shownCount = urls.size();
        LogUtils.info("tiaozhuan", "c="+shownCount);

        // The loop stops at the first mismatch so that the dialog opens only once.
        if (shownCount == savedCount) {
            for (int i=0; i<savedCount; i++) {
                String itemUrls = urls.get(i);
                String imgUrls = imgs.get(i).getUrl();
                if (!itemUrls.equals(imgUrls)) {
                    showSaveDialog(view);
                    break;
                }
            }
        }
        else {
            showSaveDialog(view);
        }

        // Only showSaveDialog sets changed, so the screen closes here only when nothing differs,
        // and the dialog's buttons handle closing in the other case.
        if (!changed) {
            closeActivity();
        }
    }

    private void showSaveDialog(final View view) {

        changed = true;
        DialogHelper helper = new DialogHelper(this);
        helper.showConfirmDialog(2, "温馨提示", "取消", "保存", null, "是否保存当前修改？", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int index) {
                // Index 2 saves the photos, and any other index closes the screen without saving.
                if (index == 2)
                    saveImages(view);
                else
                    closeActivity();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("编辑照片");
        rightBgText.setVisibility(View.VISIBLE);
        rightBgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                // Saving needs at least one non-null image URL. The button stays disabled until
                // the upload response, or until saveImages finds no images.
                String url = joinImageUrls();
                LogUtils.info("imagePath", "url=" + url);
                if (!Base_PermissionActivity.isEmptyText(url)) {

                    view.setEnabled(false);
                    saveImages(view);
                }
                else {
                    CommonUtils.showToast(Mine_PhotoActivity.this, "请上传后再操作");
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                checkChanges(v);
            }
        });

        // 设置拖动九宫格视图的文本回调
        squareController = new DraggableSquareController(squareView, new StringCallback() {
            @Override
            public void onResult(String message) {
                LogUtils.info("jiekoufanhui", "message=" + message);
                // A "0" message shows the upload notice unless suppressPrompt is set, and any
                // other message opens the picker directly. In the notice, result "1" opens the
                // picker, and results "2" and "3" set suppressPrompt.
                if (message.equals("0")) {
                    if (suppressPrompt)
                        return;

                    DialogHelper helper = new DialogHelper(Mine_PhotoActivity.this);
                    helper.showUploadNoticeDialog(Mine_PhotoActivity.this, new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            if (result.equals("1"))
                                pickImage();
                            if (result.equals("2"))
                                suppressPrompt = false;
                            if (result.equals("3"))
                                suppressPrompt = true;
                        }
                    });
                }
                else {
                    pickImage();
                }
            }
        });

        // 填充数据
        ArrayList<Image> imgs = getUserInfo2().getImgs();
        LogUtils.info("imagePath", "初始images=" + imgs.toString());

        if (imgs.size() > 0) {
            initialUrl = imgs.get(0).getUrl();
        }

        // 仅有一张默认图片时不加载
        if(imgs.size() == 1) {
            if(!imgs.get(0).getUrl().equals("/image/default.png")) {
                squareController.setImages(imgs);
            }
        }

        else {
            squareController.setImages(imgs);
        }

        // 设置提示文本
        AppUiHelper.setRulesLink(this, tipText, "温馨提示：拖动照片可进行排序，上传包含清晰面部的个人头像，有助于提升您的曝光度，加速脱单进程。上传个人照片请严格遵守相关法律法规及《社区管理规范》，请勿上传任何涉及色情、低俗、暴力或令人不适的违规内容。请自觉严格遵守规定，共同维护良好社区。");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs the same change check with a null view, which setViewEnabled
            // ignores, and returns false without calling the superclass handling.
            checkChanges(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The shared static imageType is set to "album" on every resume, so it is in place before
        // pickImage runs.
        Base_ResultActivity.imageType = "album";
    }
}

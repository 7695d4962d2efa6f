package com.belbetro.xiaozhenai.activity.base;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.ImageUtils;
import com.belbetro.xiaozhenai.utils.PhotoFileHelper;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收选图/选视频结果的界面基类。单张图片按 imageType 上传, 服务器地址以 TAG_TOUXIANGXUANZE 发出
 * (imageType 为 head_img 时直接设为头像); 多张图片和视频交给子类的 onImagesSelected / onVideoPathSelected。
 */
public class Base_ResultActivity extends Base_PermissionActivity {
    /** 选中的图片做什么用: head_add, head_img, chat, report, album, haopin, public ... */
    public static String imageType = "";
    /** 当前所在的页面标记 */
    public static String currentPage = "";
    public int itemWidth;
    public Handler handler = new Handler(Looper.getMainLooper());

    private int maxImages = 1;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImagesLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> pickVideoLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> onImagePicked(uri));
        pickImagesLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(9),
                uris -> {
                    if (uris != null && !uris.isEmpty()) {
                        onImagesSelected(new ArrayList<>(uris.subList(0, Math.min(maxImages, uris.size()))));
                    }
                });
        pickVideoLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    if (uri != null) {
                        String videoPath = PhotoFileHelper.validateVideo(this, uri);
                        if (videoPath != null && !videoPath.equals("")) {
                            onVideoPathSelected(videoPath);
                        }
                    }
                });
    }

    /** 同一包外的回调也能打开界面 */
    @Override
    public void openActivity(Class<?> pClass) {
        super.openActivity(pClass);
    }

    /** 选一张图片, 按 imageType 上传 */
    public void pickImage() {
        pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    /** 最多选 max 张图片, 结果交给 onImagesSelected */
    public void pickImages(int max) {
        maxImages = Math.max(1, max);
        pickImagesLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    public void selectPhotos(int max) {
        pickImages(max);
    }

    public void pickVideo() {
        pickVideoLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build());
    }

    private void onImagePicked(Uri uri) {
        if (uri == null) {
            return;
        }
        File file = ImageUtils.getCompressedFile(this, uri, 300);
        if (file != null) {
            UserUtil.uploadAvatar(this, file, "", imageType, true, null);
        }
    }

    protected void onImagesSelected(List<Uri> uris) {
    }

    protected void onVideoPathSelected(String videoPath) {
    }

    public String getUcode() {
        return getUserToken();
    }

    public String u() {
        return getUserToken();
    }

    public UserInfo getUserInfo() {
        return getUserInfo2();
    }

    public void finishPage() {
        closeActivity();
    }

    public void I() {
        closeActivity();
    }

    public int dipToPx(float dip) {
        return dpToPx(dip);
    }

    public int dp2px(float dip) {
        return dpToPx(dip);
    }

    /** 状态栏文字深色(true)或浅色 */
    public void shezhineilianse(boolean isLight) {
        setLightStatusBar(isLight);
    }

    public void setStatusBarMode(boolean isLight) {
        setLightStatusBar(isLight);
    }

    /** 顶部视图让出状态栏的高度 */
    public void shezhineizhandkeyi(View view, int viewType) {
        adjustViewForStatusBar(view, viewType);
    }

    public void fitStatusBar(View view, int viewType) {
        adjustViewForStatusBar(view, viewType);
    }

    /** 列表无数据时的图片 */
    public void shezhiwushuju(ImageView imageView) {
        imageView.setImageResource(R.mipmap.common_img_null);
    }
}

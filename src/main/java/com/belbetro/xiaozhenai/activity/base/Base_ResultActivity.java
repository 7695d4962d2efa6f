/*
 * Base class for pages that pick photos or a video with the system photo picker. Three result
 * launchers are registered in onCreate. A single picked image is compressed and uploaded for the
 * current static imageType. Several images are cut down to the requested count, then either posted
 * as files or uploaded one at a time. A video that passes validation goes to onVideoPathSelected.
 * Most other methods are alternative names that forward to methods inherited from the parent
 * class, so pages written against either set of names keep working.
 */
package com.belbetro.xiaozhenai.activity.base;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.ImageUtils;
import com.belbetro.xiaozhenai.utils.PagingListener;
import com.belbetro.xiaozhenai.utils.PhotoFileHelper;
import com.belbetro.xiaozhenai.utils.UserUtil;

import org.simple.eventbus.EventBus;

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
    /** 旧版页面对上传用途和页面标记的叫法: 单张图片上传时的用途, 和当前页面 */
    public static String uploadKey = "", uploadField = "", pageTag = "";
    public int itemWidth;
    /**
     * The handler runs on the main thread, so work posted to it may touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written by pickImages just before launching, and read back when the picker returns its
     * result.
     */
    private int maxImages = 1;
    /** 多选的图片以文件交出 (TAG_DONGTAI_FABU_TUPIAN), 而不是逐张上传 */
    private boolean deliverFiles = false;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImagesLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> pickVideoLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launchers are registered in onCreate because registering after the activity has
        // started throws; calling a pick method before onCreate would find a null launcher.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> onImagePicked(uri));
        // The picker itself allows up to 9 images. The result is then cut to maxImages: with
        // pickImages(3) and 5 images chosen, only the first 3 are kept.
        pickImagesLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(9),
                uris -> {
                    if (uris != null && !uris.isEmpty()) {
                        // The sublist is copied into a new ArrayList, so the result no longer
                        // depends on the picker's list.
                        onImagesSelected(new ArrayList<>(uris.subList(0, Math.min(maxImages, uris.size()))));
                    }
                });
        pickVideoLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    if (uri != null) {
                        // Only a non-null, non-empty path from validateVideo reaches the subclass;
                        // a cancelled pick or a rejected video does nothing.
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
        // A max of 0 or less is raised to 1, so at least one image is always kept.
        maxImages = Math.max(1, max);
        pickImagesLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    public void selectPhotos(int max) {
        pickImages(max);
    }

    /** 选图后逐张上传, 同 selectPhotos */
    public void chooseImage(int max) {
        selectPhotos(max);
    }

    public void selectPicture(int max) {
        selectPhotos(max);
    }

    /** 最多选 max 张图片, 压缩后的文件以 TAG_DONGTAI_FABU_TUPIAN 交给页面 */
    public void choosePhotos(int max) {
        // The flag makes the next multi-image result be delivered as files; onImagesSelected
        // clears it again.
        deliverFiles = true;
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
        // If compression fails the result is null and nothing is uploaded.
        File file = ImageUtils.getCompressedFile(this, uri, 300);
        if (file != null) {
            // The upload uses imageType as it stands at this moment, so a page must set imageType
            // before calling pickImage.
            UserUtil.uploadAvatar(this, file, "", imageType, true, null);
        }
    }

    /** 没有自己处理的页面: choosePhotos 选的图以文件交出, 其余的逐张上传 */
    protected void onImagesSelected(List<Uri> uris) {
        if (deliverFiles) {
            // Clearing the flag first makes file delivery apply to this one result only; later
            // picks upload again.
            deliverFiles = false;
            ArrayList<File> files = new ArrayList<>();
            for (Uri uri : uris) {
                File file = ImageUtils.getCompressedFile(this, uri, 300);
                if (file != null) {
                    files.add(file);
                }
            }
            // Images that fail to compress are dropped, so the posted list can be shorter than the
            // selection, and it is posted even when empty.
            EventBus.getDefault().post(files, "TAG_DONGTAI_FABU_TUPIAN");
            return;
        }
        for (Uri uri : uris) {
            onImagePicked(uri);
        }
    }

    /**
     * Does nothing here, so a chosen video is ignored unless a subclass overrides this.
     */
    protected void onVideoPathSelected(String videoPath) {
    }

    public String getUcode() {
        return getUserToken();
    }

    public UserInfo getUserInfo() {
        return getUserInfo2();
    }

    public void finishPage() {
        closeActivity();
    }

    public int dipToPx(float dip) {
        return dpToPx(dip);
    }

    public int dp2px(float dip) {
        return dpToPx(dip);
    }

    public int dip2px(float dip) {
        return dpToPx(dip);
    }

    public int dp(float dip) {
        return dpToPx(dip);
    }

    /** 返回: 关闭本页 */
    public void goBack() {
        closeActivity();
    }

    public void closePage() {
        closeActivity();
    }

    /** 旧版页面打开界面时带参数 */
    public void openActivity(Class<?> pClass, Bundle bundle) {
        openActivityWithBundle(pClass, bundle);
    }

    /** 状态栏文字深色(true)或浅色, 同 setLightStatusBar */
    public void initStatusBar(boolean dark) {
        setLightStatusBar(dark);
    }

    public void setStatusBarDarkMode(boolean dark) {
        setLightStatusBar(dark);
    }

    public void setStatusBarDarkText(boolean dark) {
        setLightStatusBar(dark);
    }

    /** 状态栏透明, 内容铺到状态栏下 */
    public void setStatusBarTranslucent(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 标题栏让出状态栏的高度, 同 adjustViewForStatusBar */
    public void setupTitleBar(View view, int viewType) {
        adjustViewForStatusBar(view, viewType);
    }

    /** 触点在输入框上方: 该收起键盘 */
    public boolean isTouchOutsideView(View v, MotionEvent event) {
        return shouldHideKeyboard(v, event);
    }

    public boolean isWeixinInstalled() {
        return isWeChatSupported();
    }

    public boolean isWeChatInstalled() {
        return isWeChatSupported();
    }

    /** 旧版页面申请权限的叫法; 获准后回到 onRequestResult / onRequestCompleted */
    public void requestPermission(String[] permissions, int requestCode) {
        checkAndRequestPermissions(permissions, requestCode);
    }

    public void applyPermission(String[] permissions, int requestCode) {
        checkAndRequestPermissions(permissions, requestCode);
    }

    public void checkPermissions(String[] permissions, int requestCode) {
        checkAndRequestPermissions(permissions, requestCode);
    }

    /**
     * A granted permission reaches both legacy hooks, onRequestResult first and then
     * onRequestCompleted.
     */
    @Override
    public void onPermissionGranted(int code) {
        super.onPermissionGranted(code);
        onRequestResult(code);
        onRequestCompleted(code);
    }

    /** 列表的下拉刷新和滚动加载: 下拉时 onRefresh, 每次滚动时 onLoadMore (由页面判断是否到底) */
    public void initRefreshView(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, final PagingListener listener) {
        refreshLayout.setColorSchemeResources(R.color.xiala1, R.color.xiala2, R.color.xiala3, R.color.xiala4);
        refreshLayout.setOnRefreshListener(listener::onRefresh);
        // A layout manager the page set earlier, such as a grid, is kept; a vertical list is used
        // only when none is set.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Every scroll callback calls onLoadMore with no check here, so the listener must
                // decide whether the end has been reached and whether a load is already running.
                listener.onLoadMore();
            }
        });
    }

    /** 旧版页面在这里接获准的权限 */
    public void onRequestResult(int requestCode) {
    }

    public void onRequestCompleted(int requestCode) {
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

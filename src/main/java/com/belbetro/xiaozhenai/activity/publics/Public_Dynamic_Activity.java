/*
 * Composes and publishes a "dynamic" post made of text plus either up to three images or one
 * video, never both at once. Whether images or a video are attached is read back from whether the
 * image grid or the video frame is visible, and that drives the publish button, the exit prompt
 * and which form field carries the upload result. Publishing runs in order: a count request, then
 * the video or image upload, then submitDynamic with the returned id, then the activity closes. A
 * video upload answers through the TAG_VIDEO_ID event, while an image upload answers through a
 * callback.
 */
package com.belbetro.xiaozhenai.activity.publics;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;
import com.belbetro.xiaozhenai.adapter.PhotoGridAdapter;
import com.belbetro.xiaozhenai.aliyun.VideoUploadHelper;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.CommonUtils2;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.MyGridView;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_public_dynamic)
public class Public_Dynamic_Activity extends Base_ActionBarActivity {

    /**
     * Enabled only while updatePublishButton sees text or visible media; its click handler is
     * bound by id to layout_publish, not to this view.
     */
    @ViewInject(R.id.dynamic_public)
    private TextView publishButton;

    @ViewInject(R.id.dynamic_text)
    private EmojiconEditText contentEdit;

    @ViewInject(R.id.dynamic_text_num)
    private TextView countText;

    TextWatcher textWatcher;
    PhotoGridAdapter imageAdapter;

    @ViewInject(R.id.ll_tupian)
    MyGridView imageGrid;
    ArrayList<Uri> selectedImageUris;

    @ViewInject(R.id.ll_shipin)
    FrameLayout videoLayout;

    @ViewInject(R.id.iv_img4)
    ImageView videoThumb;

    String videoPath;

    /**
     * Static, so it is shared by every instance; onResume resets it to 0.
     */
    public static int dynamicCountState;
    Dialog loadingDialog;
    /**
     * Scratch flag that confirmExit and uploadMediaAndPublish recompute from view visibility
     * before each use.
     */
    boolean mediaAttached;
    @ViewInject(R.id.emojicons_layout)
    FrameLayout emojiconsLayout;

    /**
     * Field setup happens here, so the watcher and the empty list exist before onCreate wires them
     * to views.
     */
    public Public_Dynamic_Activity() {
        videoPath = "";
        textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 200, for example 37 characters gives "37/200".
                // It then re-checks the publish button, since clearing the text can disable it.
                Public_Dynamic_Activity.this.countText.setText(
                        editable.length() + "/200");
                Public_Dynamic_Activity.this.updatePublishButton();
            }

            public void beforeTextChanged(
                    CharSequence charSequence,
                    int n,
                    int n2,
                    int n3) {}

            public void onTextChanged(
                    CharSequence charSequence,
                    int n,
                    int n2,
                    int n3) {}
        };

        mediaAttached = false;
        selectedImageUris = new ArrayList<Uri>();
    }

    /**
     * Receives the result of the video upload started in uploadMediaAndPublish. "0" is treated as
     * failure and only closes the loading dialog; any other value is passed on as the video id.
     */
    @Subscriber(tag = "TAG_VIDEO_ID")
    private void onVideoId(String videoId) {
        switch (videoId) {
            case "0":
                try {
                    // Any exception from dismiss, including a NullPointerException when no loading
                    // dialog was ever created, is swallowed.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    return;
                }
                return;
            default:
                submitDynamic(videoId, "");
                return;
        }
    }

    /**
     * The event carries a list position, so remove(int) drops by index, not by Uri. For example,
     * posting 1 with three images removes the second one.
     */
    @Subscriber(tag = "TAG_DONGTAI_SHUAXIN_TUPIAN")
    private void onImageRemoved(int index) {
        this.selectedImageUris.remove(index);
        this.imageAdapter.setUris(this.selectedImageUris);

        // Hiding the grid when it empties matters because visibility is how other methods decide
        // that images are attached.
        if (this.selectedImageUris.size() == 0) {
            this.imageGrid.setVisibility(View.GONE);
        }
        this.updatePublishButton();
    }

    @Subscriber(tag = "TAG_VIDEO_COPY")
    private void onVideoCopy(String param) {
        // Only the "public" tag starts the recorder, which matches the tag passed to
        // copyAssetsAndLoadFilters in pickMedia.
        if (param.equals("public")) {
            VideoUploadHelper.startRecorder(this, 5, 7);
        }
    }

    @Event(R.id.bt_close)
    private void onBackClick(View v) {
        this.confirmExit();
    }

    /**
     * Publishing first sends the user token in a count request; the upload and submit chain starts
     * only when that reply has what == 0.
     */
    @Event(R.id.layout_publish)
    private void onAddDyCountClick(View v) {
        RequestParams params = new RequestParams();
        params.put("ucode", this.getUserToken());

        new RequestHandler(
                this,
                "https://app.example/addDyCount",
                params,
                new RequestHandler.MessageListener() {
                    @Override
                    public void deliver(Message msg) {
                        if (msg.what == 0) {
                            uploadMediaAndPublish();
                        }
                    }
                });
    }

    @Event(R.id.layout_pick_images)
    private void onPickImageClick(View v) {
        this.pickMedia("图片");
    }

    @Event(R.id.layout_pick_video)
    private void onPickVideoClick(View v) {
        this.pickMedia("视频");
    }

    /**
     * Hiding the frame is enough to detach the video, because every check reads visibility;
     * videoPath is left as it is.
     */
    @Event(R.id.layout_remove_video)
    private void onVideoRemoveClick(View v) {
        this.videoLayout.setVisibility(View.GONE);
        this.updatePublishButton();
    }

    @Event(R.id.layout_play_video)
    private void onVideoPlayClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", this.videoPath);
        this.openActivityWithBundle(VodPlayerActivity.class, bundle);
    }

    /**
     * param selects the branch by its literal value; the two click handlers pass the image and
     * video keys.
     */
    private void pickMedia(String param) {
        switch (param) {
            case "图片":
                // Images are blocked while a video is shown, which keeps the two kinds of media
                // exclusive.
                if (this.videoLayout.isShown()) {
                    CommonUtils.showToast(this, "视频、图片不能同时发布哦");
                    return;
                }

                // When the first Uri's path contains "http", no branch below runs and nothing
                // happens. Otherwise the picker is asked for the remaining slots, for example one
                // image already chosen gives pickImages(2).
                if (this.selectedImageUris.size() > 0) {
                    String s = this.selectedImageUris.get(0).getPath();
                    if (!s.contains("http")) {
                        if (this.selectedImageUris.size() < 3) {
                            this.pickImages(3 - this.selectedImageUris.size());
                            return;
                        }
                        CommonUtils.showToast(this, "一次最多添加3张图片哟");
                        return;
                    }
                } else {
                    if (this.selectedImageUris.size() < 3) {
                        this.pickImages(3 - this.selectedImageUris.size());
                        return;
                    }
                    CommonUtils.showToast(this, "一次最多添加3张图片哟");
                }
                break;
            case "视频":
                // A shown video frame makes this branch return quietly, so only one video can be
                // attached.
                if (this.imageGrid.isShown()) {
                    CommonUtils.showToast(this, "视频、图片不能同时发布哦");
                    return;
                }
                if (this.videoLayout.isShown()) {
                    return;
                }
                DialogHelper.showChoiceDialog(this, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Choice 1 picks an existing video. Choice 2 sets the category and
                        // prepares filters for recording, which later arrives back as
                        // TAG_VIDEO_COPY with "public".
                        switch (which) {
                            case 1:
                                pickVideo();
                                return;
                            case 2:
                                AppCache.categoryId = "2";
                                VideoUploadHelper.copyAssetsAndLoadFilters(Public_Dynamic_Activity.this, "public");
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Text alone, or any visible media alone, is enough to enable publishing; an empty text with
     * no media disables it.
     */
    private void updatePublishButton() {
        boolean canPublish = false;
        String text = this.contentEdit.getText().toString();
        if (text != null && !text.equals("")) {
            canPublish = true;
        }
        boolean hasImage = this.imageGrid.isShown();
        boolean hasVideo = this.videoLayout.isShown();
        if (hasImage || hasVideo) {
            canPublish = true;
        }
        if (canPublish) {
            this.publishButton.setEnabled(true);
        } else {
            this.publishButton.setEnabled(false);
        }
    }

    /**
     * Leaves at once when there is nothing to lose. Otherwise it asks first, and only choice 1 in
     * the dialog closes the activity.
     */
    private void confirmExit() {
        boolean hasText = false;
        String text = this.contentEdit.getText().toString();
        if (text != null && !text.equals("")) {
            hasText = true;
        }
        boolean hasVideo = this.videoLayout.isShown();
        // mediaAttached is evaluated afresh here from the visible media views.
        this.mediaAttached = false;
        if (hasVideo) {
            this.mediaAttached = true;
        }
        boolean hasImage = this.imageGrid.isShown();
        if (hasImage) {
            this.mediaAttached = true;
        }

        if (!hasText && !this.mediaAttached) {
            this.closeActivity();
        } else {
            new DialogHelper(this)
                    .showDialog(2, "温馨提示", "毅然离开", "继续编辑", null,
                            "返回将丢失已编辑的内容，确定离开？",
                            new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(int which) {
                                    switch (which) {
                                        case 1:
                                            Public_Dynamic_Activity.this.closeActivity();
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            });
        }
    }

    /**
     * The loading dialog is created here and is dismissed later by whichever callback finishes the
     * chain. With a video, the id arrives through onVideoId; with images, the callback passes the
     * upload result on.
     */
    private void uploadMediaAndPublish() {
        this.loadingDialog = DialogHelper.createLoadingDialog(this, null, false);
        this.loadingDialog.getWindow().setDimAmount(0.2f);
        // Media state is evaluated afresh for every publish attempt
        this.mediaAttached = false;
        if (this.videoLayout.isShown()) {
            this.mediaAttached = true;

            // requestUploadAuth is given the stored videoPath and 2.
            VideoUploadHelper.requestUploadAuth(this, this.videoPath, 2);
        }

        if (this.imageGrid.isShown()) {
            this.mediaAttached = true;
            UserUtil.uploadImages(this, this.selectedImageUris, "dynamic", new StringCallback() {
                @Override
                public void onResult(String result) {
                    switch (result) {
                        case "0":
                            try {
                                Public_Dynamic_Activity.this.loadingDialog.dismiss();
                            } catch (Exception e) {}
                            return;
                        default:
                            Public_Dynamic_Activity.this.submitDynamic(result, "");
                            return;
                    }
                }
            });
        }

        // With no media attached, the post is submitted at once with an empty id.
        if (!this.mediaAttached) {
            Public_Dynamic_Activity.this.submitDynamic("", "");
        }
    }

    /**
     * content is the upload result. It is sent as video_id when the video frame is visible, or as
     * img when the image grid is visible, and with neither it is left out. The text is always
     * sent, even when empty.
     */
    private void submitDynamic(String content, String param) {
        RequestParams params = new RequestParams();
        params.add("ucode", this.getUserToken());
        params.add("text", this.contentEdit.getText().toString());
        if (this.videoLayout.isShown()) {
            params.add("video_id", content);
        }
        if (this.imageGrid.isShown()) {
            params.add("img", content);
        }
        LogUtils.info("huati", "params=" + params.toString());
        new RequestHandler(
                this,
                "https://app.example/addDynamic",
                params,
                new RequestHandler.MessageListener() {
                    @Override
                    public void deliver(Message msg) {
                        try {
                            Public_Dynamic_Activity.this.loadingDialog.dismiss();
                        } catch (Exception e) {}
                        // On what == 0, the server's "msg" is shown as a toast and the activity
                        // closes; on any other value, only the dialog is dismissed.
                        if (msg.what == 0) {
                            String s = msg.getData().getString("msg");
                            CommonUtils.showToast(Public_Dynamic_Activity.this, s);
                            Public_Dynamic_Activity.this.closeActivity();
                        }
                    }
                });
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // For request code 2, a running LocationService is stopped before being started again, so
        // it always restarts rather than carrying on.
        if (requestCode == 2) {
            if (CommonUtils2.isServiceRunning(this, LocationService.class.getName())) {
                this.stopService(new Intent(this, LocationService.class));
            }
            this.startService(new Intent(this, LocationService.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty output path is ignored.
        if (resultCode == RESULT_OK && requestCode == 2001 && data != null) {
            String outputPath = data.getStringExtra("output_path");
            if (outputPath != null && !outputPath.isEmpty()) {
                this.onVideoPathSelected(outputPath);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.actionBar.hide();
        // A static field on Base_ResultActivity, so the value is seen by any code that reads it,
        // not just by this activity.
        Base_ResultActivity.imageType = "public";
        this.contentEdit.addTextChangedListener(this.textWatcher);


        // Three columns after a 44dp margin. For example, a 1080px width with 44dp equal to 132px
        // gives (1080 - 132) / 3 = 316px per cell.
        int imageSize = (this.screenWidth - this.dpToPx(44.0f)) / 3;
        this.imageAdapter = new PhotoGridAdapter(this, this.selectedImageUris, imageSize);
        this.imageGrid.setAdapter(this.imageAdapter);
        // The video frame takes one cell width with a 3:4 shape, for example 316 wide by 316 * 4 /
        // 3 = 421 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize * 4 / 3);
        this.videoLayout.setLayoutParams(params);
        this.emojiconsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //获取当前界面可视部分
                Public_Dynamic_Activity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = Public_Dynamic_Activity.this.getWindow().getDecorView().getRootView().getHeight();
                //此处用来获取键盘的高度
                int heightDifference = screenHeight - r.bottom;
                // The keyboard counts as shown when the hidden part exceeds a third of the root
                // height. For example, a 2400px root with r.bottom 1400 leaves 1000px hidden,
                // which is above 800.
                boolean isKeyboardShow = heightDifference > screenHeight / 3;
                if (isKeyboardShow) {
                    int keyboardHeight = Type.DisplayUtils.getSavedKeyboardHeight(Public_Dynamic_Activity.this);
                    //某些手机竟然没有底部navigation
                    if (Base_PermissionActivity.navigationBarExist) {
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
                        // Layout params are replaced only when the height changes, which avoids
                        // setting the same value on every layout pass.
                        if (emojiconsLayout.getLayoutParams().height != linearParams.height) emojiconsLayout.setLayoutParams(linearParams);
                    } else {
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDifference);
                        if (emojiconsLayout.getLayoutParams().height != linearParams.height) emojiconsLayout.setLayoutParams(linearParams);
                    }

                } else {
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(10.0f));
                    if (emojiconsLayout.getLayoutParams().height != linearParams.height) emojiconsLayout.setLayoutParams(linearParams);
                }
            }
        });

        // The picker opens straight away, and because the list is empty at creation it asks for
        // all 3 images.
        this.pickImages(3 - this.selectedImageUris.size());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is not called, so the default back handling is skipped and
        // leaving only happens through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Public_Dynamic_Activity.dynamicCountState = 0;
        this.updatePublishButton();
    }

    @Override
    protected void onImagesSelected(List<Uri> uris) {
        LogUtils.info("selectImage", "imageUris:" + uris.size());
        // This check only looks at the count before the new picks are added; the picks are
        // appended whole afterwards.
        if (this.selectedImageUris.size() >= 3) {
            CommonUtils.showToast(this, "最多选择三张图片");
            return;
        }
        this.selectedImageUris.addAll(uris);
        this.imageGrid.setVisibility(View.VISIBLE);
        this.imageAdapter.setUris(this.selectedImageUris);

        this.updatePublishButton();
    }

    @Override
    protected void onVideoPathSelected(String videoPath) {
        // The path kept here is what playback and the video upload use, and the shown frame now
        // marks a video as attached.
        this.videoPath = videoPath;
        this.videoLayout.setVisibility(View.VISIBLE);
        ImageLoader2.getInstance().loadRoundedCorner(this, Uri.fromFile(new File(videoPath)), this.videoThumb);
        this.updatePublishButton();
    }
}

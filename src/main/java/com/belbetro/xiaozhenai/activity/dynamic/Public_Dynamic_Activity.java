/*
 * Composes and publishes a post made of text, an optional topic title, an optional city, and one
 * kind of media: a recorded voice clip, photos, or a video. Which media is attached is never
 * stored in a field. It is read from whether the voice row, the photo grid or the video frame is
 * visible, and that visibility drives the toolbar icons, the publish button, which upload runs and
 * which form fields are sent. Event-bus subscribers bring in picked photos, topics, quoted
 * content, location changes and video upload results. Permission grants start photo picking,
 * recording, video picking or recording, and the location service. Publishing first uploads the
 * media. The upload's callback hands the returned id or URL to uploadPublicPost, which sends the
 * form and closes the screen when the reply's what is zero.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.MP3Recorder;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.PhotoGridAdapter;
import com.belbetro.xiaozhenai.entity.YinYong;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.AppUtils;
import com.belbetro.xiaozhenai.utils.AudioCacheUtils;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ImageUploadUtils;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.utils.LocationCache;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.RecordCacheUtils;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.view.LineBreakLayout;
import com.belbetro.xiaozhenai.view.MyGridView;
import com.belbetro.xiaozhenai.view.RoundProgressBar;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_public_dynamic)
public class Public_Dynamic_Activity extends Base_ActionBarActivity {
    //当前已选的媒体类型：1语音，2图片，3视频
    public static int selectedMediaType;
    @ViewInject(R.id.tv_mtime)
    TextView voiceTimeView;
    @ViewInject(R.id.voice_delete)
    ImageView delete_voice;
    @ViewInject(R.id.ll_tupian)
    MyGridView mGridView;
    @ViewInject(R.id.ll_shipin)
    FrameLayout frameLayout;
    @ViewInject(R.id.iv_img4)
    ImageView imageView4;
    @ViewInject(R.id.dynamic_ll_dingwei)
    LinearLayout ll_dingwei;
    @ViewInject(R.id.dynamic_dingwei)
    TextView tv_dingwei;
    @ViewInject(R.id.dynamic_shanchu_dingwei)
    ImageView shanchu_dingwei;
    @ViewInject(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @ViewInject(R.id.tv_voice_time)
    TextView tvVoiceTime;
    @ViewInject(R.id.tv_voice_tip)
    TextView tvVoiceTip;
    @ViewInject(R.id.ll_voice)
    LinearLayout ll_voice;
    @ViewInject(R.id.tv_voice_end)
    ImageView imgYuyin;
    @ViewInject(R.id.iv_tijiao)
    ImageView ivTijiao;
    @ViewInject(R.id.iv_fanhui)
    ImageView ivFanhui;

    @ViewInject(R.id.dynamic_video)
    ImageView publicVideo;
    @ViewInject(R.id.dynamic_voice)
    ImageView publicVoice;
    @ViewInject(R.id.dynamic_photo)
    ImageView publicPhoto;
    @ViewInject(R.id.dynamic_public)
    TextView publicDynamic;
    /**
     * Set once in onCreate to public.mp3 beside the app's files directory. The recorder writes
     * this file, and both players and uploadVoice read it.
     */
    String voicePath;
    PhotoGridAdapter adapter;
    /**
     * Loading dialog created on each publish tap. Every dismiss is wrapped in try/catch, so a
     * result that arrives while it is still null is swallowed.
     */
    Dialog dialogs;
    /**
     * Stays null until a topic arrives on TAG_DONGTAI_XUANZE_HUATI1. deleteVideo counts it as an
     * edit, and it is sent as the "title" field.
     */
    String title;
    MP3Recorder recorder;
    /**
     * Ticks once a second while recording. Each stop path cancels it and sets it to null, and a
     * new Timer is made for the next recording because a cancelled java.util.Timer cannot schedule
     * again.
     */
    Timer timer;
    @ViewInject(R.id.dynamic_remen_huati)
    private LineBreakLayout lineBreakLayout;

    @ViewInject(R.id.dynamic_text_num)
    private TextView mTextNum;

    @ViewInject(R.id.dynamic_text)
    private EmojiconEditText et_content;
    @ViewInject(R.id.emojicons_layout)
    FrameLayout emojicons_layout;
    @ViewInject(R.id.ll_public_voice)
    LinearLayout ll_public_voice;
    @ViewInject(R.id.iv_donghua)
    ImageView iv_donghua;

    /**
     * Height of ll_voice measured on the first layout pass. selectMedia gives emojicons_layout
     * this height when the voice panel opens, so the panel fills the space the keyboard used.
     */
    int softHeight = 0;
    /**
     * Guards the one-time setup in the global layout listener. The photo adapter and the video
     * frame size exist only after that first pass.
     */
    boolean firstLayout = true;
    /**
     * True while the voice panel is open from selectMedia. The layout listener then skips all
     * keyboard-based resizing so the panel keeps its height. Touching the editor or choosing photo
     * or video sets it back to false.
     */
    boolean isVoice = false;
    /**
     * Shows the count as length over 200, for example 15 characters gives "15/200". It then
     * re-checks the publish button, because text alone is enough to enable it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            mTextNum.setText(editable.length() + "/200");
            mSubmitUi();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }
    };
    //0未录制，1录制中，2录制完成
    int voiceStatus = 0;
    /**
     * Set in uploadPublicPost just before the request is created. A media upload that fails with
     * "0" happens before that, so it leaves this false and the user can tap publish again.
     */
    boolean publishLocked = false;
    /**
     * Tells onPublishClick whether any media upload was started. If none was, the post is sent at
     * once with an empty media value.
     */
    boolean publicStatus = false;
    /**
     * Photos to publish. The picker appends to it, delePic removes by index, and a quoted image
     * replaces it. Photo permission 29 passes 3 - files.size() to the picker as the remaining
     * count.
     */
    ArrayList<File> files = new ArrayList<>();
    /**
     * Seconds counted on the timer thread and sent as voice_time. progress runs in step with it
     * for the ring, and currentremainTime is the copy the handler shows.
     */
    int voiceTime = 0;
    private int progress = 0;
    private int currentremainTime = 0;
    /**
     * Created on the main thread, so its messages run there. The timer posts message 0 each
     * second; the count rises to 60, and the tick after that stops. For example, tick 60 shows
     * 60", and tick 61 cancels the timer and calls stopRecording.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (currentremainTime < 60) {
                        currentremainTime++;
                        tvVoiceTime.setText(currentremainTime + "\"");
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        stopRecording();
                    }
                    break;
            }
        }
    };
    /**
     * Local path of the chosen video. The thumbnail, the upload and the player all use it.
     */
    String mMediaPath = "";

    /**
     * Counts non-empty text, a chosen title, or any visible media container as edited. The chosen
     * city does not count. Edited content needs confirmation first; otherwise the screen closes
     * directly.
     */
    private void deleteVideo() {
        String video = et_content.getText().toString();
        boolean hasText = (video == null || video.equals("")) ? false : true;
        String video_title = title;
        boolean hastitle = (video_title == null || video_title.equals("")) ? false : true;
        boolean hasVideo = frameLayout.isShown();
        boolean hasYuyin = ll_public_voice.isShown();
        boolean hasTupian = mGridView.isShown();
        boolean isEdited = hasText;
        if (hastitle) {
            isEdited = true;
        }
        if (hasVideo) {
            isEdited = true;
        }
        if (hasYuyin) {
            isEdited = true;
        }
        if (hasTupian) {
            isEdited = true;
        }
        if (isEdited) {
            DialogUtils dialogUtils = new DialogUtils(this);
            // Only position 1 closes the screen. Any other choice keeps the draft open.
            dialogUtils.showConfirmDialog(2, "温馨提示", "毅然离开", "继续编辑", null, "返回将丢失已编辑的内容，确定离开？", new DialogUtils.ConfirmListener() {
                @Override
                public void onClick(int position) {
                    if (position == 1) {
                        closeActivity();
                    }
                }
            });
        } else {
            closeActivity();
        }
    }

    //移除视频
    @Event(R.id.tv_remove_video)
    private void removeVideo(View view) {
        frameLayout.setVisibility(View.GONE);
        mSubmitUi();
    }

    //删除语音
    @Event(R.id.voice_delete)
    private void deleteVoice(View view) {
        // Stops both players before hiding the row. The mp3 at voicePath is left on disk. The
        // counters go back to zero so the next recording starts from 0".
        RecordCacheUtils.release();
        AudioCacheUtils.release();
        ll_public_voice.setVisibility(View.GONE);
        voiceTime = 0;
        progress = 0;
        currentremainTime = 0;
        voiceStatus = 0;
        tvVoiceTime.setText("0\"");
        mSubmitUi();
    }

    //获取图片加载信息
    @Subscriber(tag = "TAG_DONGTAI_FABU_TUPIAN")
    private void addPic(ArrayList<File> list) {
        // The list is appended, not replacing, so photos picked in several rounds add up.
        LogUtil.log("gridview_item", "photos=" + list.size());
        files.addAll(list);
        mGridView.setVisibility(View.VISIBLE);
        adapter.setData(files);
        mSubmitUi();
    }

    //删除图片加载
    @Subscriber(tag = "TAG_DONGTAI_SHUAXIN_TUPIAN")
    private void delePic(int position) {
        // position must be a valid index into files. Hiding the grid when the list is empty
        // matters because the grid's visibility is what marks photos as attached.
        files.remove(position);
        adapter.setData(files);
        if (files.size() == 0) {
            mGridView.setVisibility(View.GONE);
        }
        mSubmitUi();
    }

    //选择话题
    @Subscriber(tag = "TAG_DONGTAI_XUANZE_HUATI")
    private void getReco(String str) {
        // Edits the user's topic list in place. An unknown topic drops the last entry and goes to
        // the front, so the size stays the same; for example [A,B,C] with D becomes [D,A,B]. The
        // remove expects a non-empty list.
        ArrayList<String> reco = getUserInfo().getReco();
        boolean flag = false;
        for (int i = 0; i < reco.size(); i++) {
            if (reco.get(i).equals(str)) {
                flag = true;
            }
        }
        if (!flag) {
            reco.remove(reco.size() - 1);
            reco.add(0, str);
        }
        lineBreakLayout.setLables_click(reco, str);
    }

    //话题标题
    @Subscriber(tag = "TAG_DONGTAI_XUANZE_HUATI1")
    private void getTitle(String str) {
        title = str;
        mSubmitUi();
    }

    @Subscriber(tag = "TAG_DONGTAI_YINGYONG")
    private void yinyong(YinYong yinYong) {
        // Quoted text replaces the editor content, and the cursor moves to the end.
        String text = yinYong.getWord();
        if ((text != null) && (!text.equals(""))) {
            et_content.setText(text);
            et_content.setSelection(text.length());
        }
        String img = yinYong.getImg();
        if ((img != null) && (!img.equals(""))) {
            // A quoted image replaces any picked photos with one File whose path is the server
            // prefix plus img. That path contains "http", and selectMedia checks for this to stop
            // the picker from opening.
            files.clear();
            File file = new File("https://app.example/" + img);
            files.add(file);
            mGridView.setVisibility(View.VISIBLE);
            adapter.setData(files);
            mSubmitUi();
        }
    }

    //定位
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void getLocation(BDLocation location) {
        // A null location is ignored. Otherwise the city is shown and the delete icon appears,
        // which makes uploadPublicPost include the city.
        if (location != null) {
            tv_dingwei.setText(location.getCity());
            shanchu_dingwei.setVisibility(View.VISIBLE);
            ll_dingwei.setBackgroundResource(R.drawable.shape_public_dynamic_dingwei2);
        }
    }

    //本地处理
    @Subscriber(tag = "TAG_VIDEO_BENDICHULI")
    private void local(String str) {
        // Showing the frame is what marks a video as attached. Glide loads the thumbnail from the
        // local file.
        mMediaPath = str;
        frameLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(Uri.fromFile(new File(str))).into(imageView4);
        mSubmitUi();
    }

    //获取视频加载信息
    @Subscriber(tag = "TAG_VIDEO_COPY")
    private void addVideo(String str) {
        // Only the "public" tag starts compression, matching the tag this screen passes to
        // pickVideo.
        if (str.equals("public")) {
            ImageUploadUtils.compressVideo(this, 5, 7);
        }
    }

    //视频上传结果
    @Subscriber(tag = "TAG_VIDEO_ID")
    private void onVideoId(String videoId) {
        // "0" means the upload failed, so only the loading dialog is closed. Any other value is
        // the video id and is posted.
        switch (videoId) {
            case "0":
                try {
                    dialogs.dismiss();
                } catch (Exception e) {

                }
                break;
            default:
                uploadPublicPost(videoId, "");
                break;
        }
    }

    //语音录制
    @Event(R.id.tv_voice_end)
    private void getVoice(View view) {
        switch (voiceStatus) {
            case 0:
                checkPermission(Constants.PERMISSION_RECORD_AUDIO, 30);
                break;
            case 1:
                stopRecording();
                break;
            case 2:
                RecordCacheUtils.play(this, voicePath, imgYuyin);
                break;
        }
    }

    //点击定位
    @Event(R.id.dynamic_ll_dingwei)
    private void onLocationClick(View view) {
        // Uses the cached city when there is one. Otherwise it requests permission 3, which
        // restarts LocationService, and the city arrives later through TAG_LOCATION_CHANGE.
        BDLocation locationData = LocationCache.getInstance().getLastLocation();
        if (locationData != null) {
            String city = locationData.getCity();
            if (city != null) {
                tv_dingwei.setText(city);
                shanchu_dingwei.setVisibility(View.VISIBLE);
                ll_dingwei.setBackgroundResource(R.drawable.shape_public_dynamic_dingwei2);
            } else {
                checkPermission(Constants.PERMISSION_LOCATION, 3);
            }
        } else {
            checkPermission(Constants.PERMISSION_LOCATION, 3);
        }
    }

    //引用
    @Event(R.id.tv_quote)
    private void onYinYongClick(View view) {
        // The checks run voice, photos, video, and a later match overwrites an earlier one. With
        // nothing attached, the value stays 0 from onResume.
        if (ll_public_voice.isShown()) {
            selectedMediaType = 1;
        }
        if (mGridView.isShown()) {
            selectedMediaType = 2;
        }
        if (frameLayout.isShown()) {
            selectedMediaType = 3;
        }
        openActivity(Dynamic_YinYongActivity.class);
    }

    //点击图片
    @Event(R.id.dynamic_photo)
    private void onPhotoClick(View view) {
        selectMedia("图片");
    }

    //发布
    @Event(R.id.dynamic_public)
    private void onPublishClick(View view) {
        // The enabled state comes from mSubmitUi, so a tap does nothing unless there is text or
        // media.
        if (publishLocked) {
            return;
        }
        if (publicDynamic.isEnabled()) {
            dialogs = DialogUtils.showLoadingDialog(this, null, false);
            publicStatus = false;
            //上传视频
            if (frameLayout.isShown()) {
                publicStatus = true;
                // The result does not come back here. It arrives as TAG_VIDEO_ID in onVideoId,
                // which then posts.
                ImageUploadUtils.uploadVideo(this, mMediaPath, false);
            }
            //上传语音
            if (ll_public_voice.isShown()) {
                publicStatus = true;
                // "0" is failure; any other value is the uploaded voice reference. voiceTime goes
                // with it as a string of seconds, for example 12 ticks gives "12".
                AccountUtils.uploadVoice(this, voicePath, new LabelClickListener() {
                    @Override
                    public void onResult(String position) {
                        switch (position) {
                            case "0":
                                try {
                                    dialogs.dismiss();
                                } catch (Exception e) {

                                }
                                break;
                            default:
                                uploadPublicPost(position, "" + voiceTime);
                                break;
                        }
                    }
                });
            }
            //上传图片
            if (mGridView.isShown()) {
                publicStatus = true;
                // Any result other than "0" is the uploaded image value, sent unchanged as the img
                // field.
                AccountUtils.uploadImages(this, files, "dynamic", new LabelClickListener() {
                    @Override
                    public void onResult(String position) {
                        switch (position) {
                            case "0":
                                try {
                                    dialogs.dismiss();
                                } catch (Exception e) {

                                }
                                break;
                            default:
                                LogUtil.log("huati", "url=" + position);
                                uploadPublicPost(position, "");
                                break;
                        }
                    }
                });
            }
            if (!publicStatus) {
                uploadPublicPost("", "");
            }
        }
    }

    //删除定位
    @Event(R.id.dynamic_shanchu_dingwei)
    private void onDeleteLocationClick(View view) {
        // The delete icon's visibility is the flag uploadPublicPost reads, so hiding it leaves the
        // city out of the post.
        tv_dingwei.setText("显示定位");
        shanchu_dingwei.setVisibility(View.GONE);
        ll_dingwei.setBackgroundResource(R.drawable.shape_public_dynamic_dingwei1);
    }

    //添加视频
    @Event(R.id.dynamic_video)
    private void onVideoClick(View view) {
        selectMedia("视频");
    }

    //点击语音输入
    @Event(R.id.dynamic_voice)
    private void onVoiceClick(View view) {
        selectMedia("语音");
    }

    private void uploadPublicPost(String position, String voice_time) {
        // position means a video id, a voice reference or an image value, depending on which
        // container is visible. The checks below pick the matching field name.
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("text", et_content.getText().toString());
        params.add("title", title);
        if (frameLayout.isShown()) {
            params.add("video_id", position);
        }
        if (ll_public_voice.isShown()) {
            params.add("voice", position);
            params.add("voice_time", voice_time);
        }
        if (mGridView.isShown()) {
            params.add("img", position);
        }

        // The city is read again from LocationCache, not from tv_dingwei, so the latest cached
        // city is sent.
        if (shanchu_dingwei.isShown()) {
            BDLocation bdLocation = LocationCache.getInstance().getLastLocation();
            if (bdLocation != null) {
                String city = bdLocation.getCity();
                if (city != null) {
                    params.add("city", city);
                }
            }
        }
        LogUtil.log("huati", "params=" + params.toString());
        publishLocked = true;
        new HttpRequest(this, "https://app.example/addDynamic", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                try {
                    dialogs.dismiss();
                } catch (Exception e) {

                }
                // publishLocked makes onPublishClick ignore taps while the post is out. A non-zero
                // result clears it so the user can publish again. A zero result shows the server
                // message and closes the screen.
                if (message.what != 0) {
                    publishLocked = false;
                } else {
                    String msg = message.getData().getString("msg");
                    ToastUtil.showShort(Public_Dynamic_Activity.this, msg);
                    closeActivity();
                }
            }
        });
    }

    //返回
    @Event(R.id.tv_back)
    private void onBackClick(View view) {
        deleteVideo();
    }

    //重新录制
    @Event(R.id.tv_rerecord_voice)
    private void reRecordVoice(View view) {
        // Only the recording panel goes back to its initial state. The panel stays open, ready for
        // a new take.
        RecordCacheUtils.release();
        AudioCacheUtils.release();
        resetVoiceUi();
    }

    //确认语音
    @Event(R.id.tv_confirm_voice)
    private void confirmVoice(View view) {
        // Refused when video or photos are attached. Otherwise the attached voice row shows the
        // recorded length and the panel area shrinks to 10dp. Because the row is now visible,
        // mSubmitUi marks voice as present.
        if (!frameLayout.isShown() && !mGridView.isShown()) {
            Glide.with(this).load(R.drawable.voice_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imgYuyin);
            ll_public_voice.setVisibility(View.VISIBLE);
            voiceTimeView.setText(currentremainTime + "\"");
            ivFanhui.setVisibility(View.GONE);
            ivTijiao.setVisibility(View.GONE);
            progress = 0;
            roundProgressBar.setProgress(0);
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(10.0F));
            emojicons_layout.setLayoutParams(slp);
            RecordCacheUtils.release();
            AudioCacheUtils.release();
            mSubmitUi();
        } else {
            ToastUtil.showShort(this, "视频、图片和语音不能同时发布哦");
        }
    }

    //播放已发布的语音
    @Event(R.id.tv_play_voice)
    private void onPlayVoiceClick(View view) {
        // Plays the same file that was just recorded, with the animation in iv_donghua.
        AudioCacheUtils.play(this, voicePath, iv_donghua);
    }

    //播放视频
    @Event(R.id.iv_img4)
    private void onPlayVideoClick(View view) {
        // Passes the local file path as "url" to the player screen.
        Bundle bundle = new Bundle();
        bundle.putString("url", mMediaPath);
        openActivityWithBundle(VodPlayerActivity.class, bundle);
    }

    /**
     * Each branch first refuses if another kind of media is attached. Photos open the picker only
     * when nothing is picked or the first file is local, so a quoted remote image blocks adding
     * more. Voice opens the panel only when no clip is attached yet. Video asks for a source:
     * choice 1 takes request 41, which records, and choice 2 sets videoSource to "2" and takes
     * request 40, which picks.
     */
    private void selectMedia(String type) {
        switch (type) {
            case "图片":
                if (!frameLayout.isShown() && !ll_public_voice.isShown()) {
                    isVoice = false;
                    publicPhoto.setImageResource(R.mipmap.icon_pic);
                    //键盘收起之后调整UI布局
                    LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(10.0F));
                    emojicons_layout.setLayoutParams(slp);
                    if (files.size() > 0) {
                        if (!files.get(0).getPath().contains("http")) {
                            checkPermission(Constants.PERMISSION_PHOTO, 29);
                        }
                    } else {
                        checkPermission(Constants.PERMISSION_PHOTO, 29);
                    }
                } else {
                    ToastUtil.showShort(this, "视频、图片和语音不能同时发布哦");
                }
                break;
            case "语音":
                if (!frameLayout.isShown() && !mGridView.isShown()) {
                    if (!ll_public_voice.isShown()) {
                        isVoice = true;
                        ll_voice.setVisibility(View.VISIBLE);
                        publicVoice.setImageResource(R.mipmap.icon_luyin);
                        //强制关闭键盘
                        AppUtils.hideKeyboard(this, et_content);
                        LogUtil.log("heightDifferences", "heightDifference11111111111111111111111111=" + softHeight);
                        // isVoice was set above, so the layout listener leaves this softHeight
                        // size alone while the keyboard closes.
                        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, softHeight);
                        emojicons_layout.setLayoutParams(slp);
                    }
                } else {
                    ToastUtil.showShort(this, "视频、图片和语音不能同时发布哦");
                }
                break;
            case "视频":
                if (!ll_public_voice.isShown() && !mGridView.isShown()) {
                    if (!frameLayout.isShown()) {
                        new DialogUtils(this);
                        DialogUtils.showVideoSourceDialog(this, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onClick(int i) {
                                switch (i) {
                                    case 1:
                                        isVoice = false;
                                        publicVideo.setImageResource(R.mipmap.icon_video);
                                        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(10.0F));
                                        emojicons_layout.setLayoutParams(slp);
                                        checkPermission(Constants.PERMISSION_VIDEO, 41);
                                        break;
                                    case 2:
                                        isVoice = false;
                                        publicVideo.setImageResource(R.mipmap.icon_video);
                                        LinearLayout.LayoutParams slp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(10.0F));
                                        emojicons_layout.setLayoutParams(slp1);
                                        Constants.videoSource = "2";
                                        checkPermission(Constants.PERMISSION_VIDEO, 40);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.showShort(this, "视频、图片和语音不能同时发布哦");
                }
                break;
        }
    }

    /**
     * Called on the tap in state 1, from the handler at the 60-second limit, and from the layout
     * listener when the keyboard opens mid-recording. Status 2 makes the next tap play the take.
     * The redo and confirm buttons appear.
     */
    private void stopRecording() {
        recorder.stop();
        voiceStatus = 2;
        tvVoiceTip.setText("点击试听");
        ivFanhui.setVisibility(View.VISIBLE);
        ivTijiao.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.voice_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imgYuyin);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //更新媒体图标和发布按钮状态
    private void mSubmitUi() {
        // hasMedia is set by the video check, and the voice and photo checks can only turn it on.
        // The icons mirror each container's visibility.
        String s = et_content.getText().toString();
        boolean hasText = (s == null || s.equals("")) ? false : true;
        boolean hasMedia;
        if (frameLayout.isShown()) {
            publicVideo.setImageResource(R.mipmap.icon_video);
            hasMedia = true;
        } else {
            publicVideo.setImageResource(R.mipmap.icon_video_dis);
            hasMedia = false;
        }

        if (ll_public_voice.isShown()) {
            publicVoice.setImageResource(R.mipmap.icon_luyin);
            hasMedia = true;
        } else {
            publicVoice.setImageResource(R.mipmap.icon_luyin_dis);
        }

        if (mGridView.isShown()) {
            publicPhoto.setImageResource(R.mipmap.icon_pic);
            hasMedia = true;
        } else {
            publicPhoto.setImageResource(R.mipmap.icon_pic_dis);
        }
        if (!hasText && !hasMedia) {
            //不可点击
            publicDynamic.setEnabled(false);
        } else {
            //可点击
            publicDynamic.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarHelper.setup();
        // The same "public" value is passed to pickVideo and is what addVideo checks for.
        Base_ResultActivity.mPublishType = "public";
        publicPhoto.setImageResource(R.mipmap.icon_pic);
        // Asking for photo permission on open leads to request 29, which opens the picker at once
        // with 3 - 0 = 3 free slots.
        checkPermission(Constants.PERMISSION_PHOTO, 29);
        voicePath = getApplicationContext().getFilesDir().getParent() + "/public.mp3";
        delete_voice.setVisibility(View.VISIBLE);
        recorder = new MP3Recorder(new File(voicePath));
        ArrayList<String> reco = getUserInfo().getReco();
        lineBreakLayout.setLables_click(reco, "1");
        //获取文本信息
        et_content.addTextChangedListener(mTextWatcher);
        // Returns false so the editor still handles the touch. Clearing isVoice lets the layout
        // listener size the panel for the keyboard again.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isVoice = false;
                return false;
            }
        });
        // The location starts from the cached value. With no city, the delete icon stays hidden,
        // so no city is sent.
        BDLocation locationData = LocationCache.getInstance().getLastLocation();
        if (locationData != null) {
            String city = locationData.getCity();
            if (city != null) {
                tv_dingwei.setText(city);
                shanchu_dingwei.setVisibility(View.VISIBLE);
                ll_dingwei.setBackgroundResource(R.drawable.shape_public_dynamic_dingwei2);
            } else {
                shanchu_dingwei.setVisibility(View.GONE);
                ll_dingwei.setBackgroundResource(R.drawable.shape_public_dynamic_dingwei1);
            }
        } else {
            ll_dingwei.setBackgroundResource(R.drawable.shape_public_dynamic_dingwei1);
            shanchu_dingwei.setVisibility(View.GONE);
        }
        // Runs on every layout pass of the window, which is how keyboard opening and closing is
        // detected.
        ll_voice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    firstLayout = false;
                    // One third of the width, minus 20dp, sizes each photo cell, and the video
                    // frame is 3 wide by 4 high. For example, a width of 1080px with 20dp equal to
                    // 60px gives 1020/3 = 340, so the frame is 340 by 453.
                    int width = emojicons_layout.getWidth() - dp2px(20.0F);
                    softHeight = ll_voice.getHeight();
                    int width2 = width / 3;
                    adapter = new PhotoGridAdapter(Public_Dynamic_Activity.this, files, width2);
                    mGridView.setAdapter(adapter);
                    LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(width2, width2 * 4 / 3);
                    frameLayout.setLayoutParams(videoLayoutParams);
                }

                //可见区域
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int rootHeight = getWindow().getDecorView().getRootView().getHeight();
                // heightDiff is the root height minus the bottom of the visible frame. For
                // example, a root of 2340 with a bottom of 1400 gives 940, which is more than 780
                // (a third of 2340), so the keyboard counts as open.
                int heightDiff = rootHeight - r.bottom;

                //大于1/3高度 判断为打开输入法
                boolean visible = heightDiff > rootHeight / 3;

                if (isVoice == false) {
                    if (visible) {
                        int heightDifference = Type.Keyboard.getKeyboardHeight(Public_Dynamic_Activity.this);
                        //判断是否有虚拟按键
                        if (Base_PermissionActivity.hasNavigationBar) {
                            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDifference);
                            emojicons_layout.setLayoutParams(slp);
                        } else {
                            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDiff);
                            emojicons_layout.setLayoutParams(slp);
                        }
                        // The keyboard replaces the voice panel, so any recording still running is
                        // stopped.
                        ll_voice.setVisibility(View.GONE);
                        if (recorder.isRecording()) {
                            stopRecording();
                        }
                    } else {
                        // When the keyboard closes, the area shrinks to a 10dp spacer.
                        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(10.0F));
                        emojicons_layout.setLayoutParams(slp);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording, the timer and both players, so nothing keeps running after the
        // screen goes away.
        if (recorder.isRecording()) {
            recorder.stop();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RecordCacheUtils.release();
        AudioCacheUtils.release();
    }

    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for back, so leaving goes through the same draft check as
        // the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteVideo();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icons and publish button after returning from pickers or the quote screen.
        selectedMediaType = 0;
        mSubmitUi();
    }

    //恢复语音录制Ui
    public void resetVoiceUi() {
        // Puts the recorder panel back to state 0 so the next tap asks to record again.
        tvVoiceTime.setText("0\"");
        tvVoiceTip.setText("录制语音");
        ivFanhui.setVisibility(View.GONE);
        ivTijiao.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.voice_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imgYuyin);
        voiceStatus = 0;
        progress = 0;
        roundProgressBar.setProgress(0);
        voiceTime = 0;
        currentremainTime = 0;
    }

    //权限获取后的处理
    @Override
    public void onPermissionGranted(int requestCode) {
        // Request codes: 3 restarts location, 29 picks photos, 30 starts recording, 40 picks a
        // video, and 41 records one.
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 3:
                //重启定位服务
                if (AppUtils.isServiceRunning(this, LocationService.class.getName())) {
                    stopService(new Intent(this, LocationService.class));
                }
                startService(new Intent(this, LocationService.class));
                break;
            //选择图片
            case 29:
                // Asks only for the free slots, for example one photo already picked gives 2.
                selectPhotos(3 - files.size());
                break;
            //开始录音
            case 30:
                voiceStatus = 1;
                tvVoiceTime.setText("0\"");
                tvVoiceTip.setText("结束录制");
                Glide.with(this).load(R.drawable.yuyinluzhizhong).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imgYuyin);
                timer = new Timer();
                // The first tick comes after one second. The counters change on the timer thread,
                // and message 0 hands the displayed count to the main-thread handler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        voiceTime++;
                        progress++;
                        handler.sendEmptyMessage(0);
                        roundProgressBar.setProgress(progress);
                    }
                }, 1000L, 1000L);
                // The timer is already running when start is called. An IOException is only
                // printed, and the panel still shows recording.
                try {
                    recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 40:
                ImageUploadUtils.pickVideo(this, "public");
                break;
            case 41:
                AliyunVideoRecorder.launch(this);
                break;
        }
    }
}

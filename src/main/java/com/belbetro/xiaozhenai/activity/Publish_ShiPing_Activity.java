/*
 * Lets the user record a short video answering a randomly chosen question, waits for it to upload,
 * then posts it to the community. onCreate picks the question into GloableContact.video_tip and
 * starts VideoUtils.copyAssets. The add button opens the recorder only after the TAG_VIDEO_COPY
 * event has set copy_success and the permissions are granted. onActivityResult stores the recorded
 * path in url and passes it to VideoUtils.get_pz_my. After that, TAG_VIDEO_UPLOADEDONGTAI events
 * drive the progress dialog and the preview, and TAG_VIDEO_ID supplies videoid. The publish button
 * checks the input, then sends message 1 to mHandler, which posts the video through MHandler.
 */
package com.belbetro.xiaozhenai.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.VideoUtils;

import java.util.Random;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish_sp)
public class Publish_ShiPing_Activity extends BaseActivity {

    /**
     * Path of the recorded file. Null or empty means there is no video: publishing is refused, the
     * preview click does nothing, and no thumbnail is extracted.
     */
    String url;
    TextView text;
    /**
     * Built once by dialog() on the first 103 event and reused afterwards; text is the progress
     * label inside it and stays null until then.
     */
    Dialog dialog;

    @ViewInject(R.id.video_image)
    ImageView video_image;
    @ViewInject(R.id.delete_video)
    ImageView delete_video;

    @ViewInject(R.id.add_video)
    RelativeLayout add_video;

    @ViewInject(R.id.publish_edittext)
    TextView publish_edittext;

    /**
     * Created while the activity is being constructed, so it uses the main looper. Publishing goes
     * through message 1 so the request runs from the message queue rather than inside the click
     * handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fabushipin();
                    break;
            }
            return false;
        }
    });




    /**
     * Posts ucode, the videoid last delivered by TAG_VIDEO_ID, the user's city and a content
     * string. Only response code 0 is handled: it shows the pending-review tip and closes the
     * screen. Any other code leaves the screen open.
     */
    private void fabushipin(){
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("videoId",videoid);
        params.put("city", getUserInfo().getResources().getCity());
        // The content is built from the question in GloableContact.video_tip, not from what is in
        // publish_edittext; the edit text is only checked for being non-empty.
        params.put("content","Ta回答了问题:\nQA:"+GloableContact.video_tip);

        new MHandler(this, "https://www.app.example/api.php/community/add_video", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Common.tip(Publish_ShiPing_Activity.this, "发布成功等待审核");
                        myfinish();
                        break;
                }
            }
        });
    }

    /**
     * Two checks run before queuing the publish: the text must be non-empty and url must be set.
     * The text starts prefilled with the question, so in practice only an empty url blocks it
     * unless the user clears the field.
     */
    @Event(R.id.bar_right_button)
    private void bar_right_button(View v){
        String content=publish_edittext.getText().toString();
        if(content.length()==0){
            Common.tip(this, "介绍内容不能为空");
            return;
        }
        if(url==null||url.equals("")){
            Common.tip(this, "请上传视频");
            return;
        }
        mHandler.sendEmptyMessage(1);
    }

    @Event(R.id.delete_video)
    private void delete_video(View v){
        // Clearing both url and videoid means a publish attempt is refused until a new video has
        // been recorded and uploaded.
        url = "";
        videoid = null;
        add_video.setVisibility(View.VISIBLE);
        video_image.setVisibility(View.GONE);
        delete_video.setVisibility(View.GONE);
    }

    @Event(R.id.add_video)
    private void add_video(View v){
        // copy_success turns true only when the TAG_VIDEO_COPY event arrives after copyAssets, and
        // nothing resets it, so recording stays blocked only until that first event.
        if (copy_success == true) {
            jump_videorecode();
        } else {
            Common.tip(this, "初始化数据未完成，请稍后再试");
        }
    }

    private void jump_videorecode() {
        // Request code 24 is the one permissionSuccess matches to open the recorder.
        requestPermission(PERMISSIONS,24);
    }

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * When permissionSuccess reports request code 24, the recorder is opened with the arguments 5
     * and 30; other request codes are passed to the superclass only.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode){
            case 24:
                VideoUtils.jumptorecoder(this, 5, 10 * 3);
                break;
        }
    }



    boolean copy_success = false;


    @Subscriber(tag = "TAG_VIDEO_COPY")
    private void TAG_VIDEO_COPY(String eff_dir[]) {
        copy_success = true;
    }

    String videoid;

    @Subscriber(tag = "TAG_VIDEO_ID")
    private void TAG_VIDEO_ID(String vid) {
        videoid=vid;
    }


    @Event(R.id.video_image)
    private void video_image(View v) {
        // With no recorded path the tap is ignored; otherwise the path goes to the player as the
        // "url" extra.
        if (url == null || url.equals("")) {

        } else {
            startActivity(new Intent(this, VodPlayerActivity.class)
                    .putExtra("url", url));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the recorder's result. Both types carry the file path in output_path; type 4001 must
        // also report a duration of at least 5 before the upload starts.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK && data != null) {
                int type = data.getIntExtra("result_type", 0);
                if (type == 4001) {
                    if (data.getLongExtra("duration",0L)>=5){
                        url=data.getStringExtra("output_path");
                        // url is assigned before this call so that a later success event can read
                        // a thumbnail from the same file. When a recording is too short, url keeps
                        // its previous value.
                        VideoUtils.get_pz_my(this,url,false);
                    }else{
                        Toast.makeText(this, "视频时间过短或非视频文件", Toast.LENGTH_SHORT).show();
                    }

                } else if (type == 4002) {
                    url=data.getStringExtra("output_path");
                    VideoUtils.get_pz_my(this, url, false);
                }
            }
        }
    }


    @Subscriber(tag = "TAG_VIDEO_UPLOADEDONGTAI")
    private void TAG_VIDEO_UPLOADEDONGTAI(int progress) {
        switch (progress) {
            case 101:
                // This must be set before dialog.cancel() below, so that the cancel listener does
                // not wipe url and hide the preview.
                issuccess = true;
                Log.i("shipingshangchaun", "上传成功");
                video_image.setVisibility(View.VISIBLE);
                delete_video.setVisibility(View.VISIBLE);
                if (url != null && !url.equals("")) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(url);
                        // Takes the sync frame nearest to 1 microsecond as the thumbnail. The
                        // retriever is released in finally even if reading the frame throws.
                        Bitmap bitmap = media.getFrameAtTime(1l, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        video_image.setImageBitmap(bitmap);
                    } finally {
                        try {
                            media.release();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
                publish_edittext.setText("您回答的问题是:\nQA:"+GloableContact.video_tip);
                add_video.setVisibility(View.GONE);
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;
            case 102:
                Log.i("shipingshangchaun", "上传失败");
                try {
                    // Cancelling here triggers the cancel listener while issuccess is still false
                    // from the 103 event, so url is also cleared to "". The user must then record
                    // again.
                    dialog.cancel();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                add_video.setVisibility(View.VISIBLE);
                video_image.setVisibility(View.GONE);
                delete_video.setVisibility(View.GONE);
                break;
            case 103:
                issuccess = false;
                // The first 103 event builds the dialog; later uploads reshow the same instance,
                // keeping its listener and label.
                if (dialog == null) {
                    dialog();
                } else {
                    dialog.show();
                }
                break;
            default:
                // The label is only set after dialog() has run, which happens on the first 103
                // event.
                text.setText("上传进度 "+progress + "%");
                break;
        }

    }


    @Event(R.id.ontCaptchaClick)
    private void ontCaptchaClick(View v) {
        myfinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        // The question list is split on newlines and one entry is picked at random. If the picked
        // entry is empty, the entry at index 1 is used instead.
        String wenti[]=GloableContact.video_questions.split("\n");
        String c=wenti[new Random().nextInt(wenti.length)];
        if(c.equals("")){
            GloableContact.video_tip=wenti[1];
        }else{
            GloableContact.video_tip=c;
        }


        publish_edittext.setText("您将要回答的问题是:\nQA:"+GloableContact.video_tip);
        // The add button stays blocked until the TAG_VIDEO_COPY event sets copy_success.
        VideoUtils.copyAssets(this);
        set_swip_back();
    }

    /**
     * Tells the dialog's cancel listener whether to keep the uploaded video; 103 resets it and 101
     * sets it.
     */
    boolean issuccess = false;


    /**
     * Builds the progress dialog with an animated icon and a "0%" label. It can be closed with
     * Back but not by touching outside it. If it is cancelled before success, the video is
     * discarded and the add button comes back.
     */
    private void dialog() {
        try {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            ImageView img = (ImageView) v.findViewById(R.id.img_loading);
            text = (TextView) v.findViewById(R.id.msg);
            Animation ani = AnimationUtils.loadAnimation(this, R.anim.ani_loading);
            img.setAnimation(ani);
            text.setText("上传进度 0%");
            dialog = new Dialog(this, R.style.CustomDialog);
            dialog.setContentView(v);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!issuccess) {
                        url = "";
                        add_video.setVisibility(View.VISIBLE);
                        video_image.setVisibility(View.GONE);
                        delete_video.setVisibility(View.GONE);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}

/*
 * Drives an identity verification screen with two tracks: an ID photo and a short video. showinfo
 * reads the cached user resource record and uses its examine and card_car codes to set the status
 * texts, arrows and row click handlers. The photo track runs from permission request 23 to the
 * picture dialog, then onActivityResult, a UCrop crop and addToView. After that it uploads
 * tempFile, stores the returned url, and posts it in sendmessage through handler message 0. The
 * video track requests PERMISSIONS under code 111, opens the recorder, and follows upload progress
 * through the TAG_VIDEO_UPLOADEEND event.
 */
package com.belbetro.xiaozhenai.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.FileUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SPUtils;
import com.belbetro.xiaozhenai.util.SystemUtil;
import com.belbetro.xiaozhenai.util.VideoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish_resource)
public class Publish_ShenFen_Activity extends BaseActivity {
    @ViewInject(R.id.jiantou)
    private ImageView jiantou;
    @ViewInject(R.id.jiantou1)
    private ImageView jiantou1;

    @ViewInject(R.id.ll_shimingrenzheng)
    private LinearLayout ll_shimingrenzheng;
    @ViewInject(R.id.tv_state)
    private TextView tv_state;
    @ViewInject(R.id.tv_shili)
    private TextView tv_shili;
    @ViewInject(R.id.ll_shili)
    private LinearLayout ll_shili;

    @ViewInject(R.id.ll_shipingrenzheng)
    private LinearLayout ll_shipingrenzheng;
    @ViewInject(R.id.sp_state)
    private TextView sp_state;
    @ViewInject(R.id.bt_notip)
    private CheckBox bt_notip;

    /**
     * Timestamped file name such as 1700000000000picture.jpg, set in permissionSuccess(23); both
     * the gallery and the camera results build tempFile from this name under the take-pic path.
     */
    private String picname;
    /**
     * Both are refreshed by showinfo from getUserInfo(); rid is null when there is no resource
     * record, and it is sent as-is in the authentication request.
     */
    Resources resources;
    String rid;
    /**
     * Server URL of the last uploaded ID image; the upload callback writes it and sendmessage
     * reads it, and it stays empty until an upload succeeds.
     */
    String url = "";

    /**
     * Crop destination and upload source; it stays null until a gallery or camera result arrives,
     * and addToView does nothing while it is null.
     */
    private File tempFile = null;
    /**
     * 输出裁剪图片的路径
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Dispatcher for the upload flow: 0 starts the authentication post, 1 marks the photo as under
     * review and disables its row, 3 marks the video as under review, and 4 shows the failure
     * toast. Codes 1 and 3 also change the cached user resources, so a later showinfo shows the
     * pending state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sendmessage();
                    break;
                case 1:
                    getUserInfo().getResources().setExamine("1");
                    tv_state.setText("上传成功，等待审核");
                    ll_shimingrenzheng.setEnabled(false);
                    break;
                case 3:
                    Toast.makeText(Publish_ShenFen_Activity.this, "上传成功,审核成功后将会自动刷新或展示", Toast.LENGTH_LONG).show();
                    getUserInfo().getResources().setCard_car("0");
                    sp_state.setText("上传成功，等待审核");
                    break;
                case 4:
                    Toast.makeText(Publish_ShenFen_Activity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoUtils.copyAssets(Publish_ShenFen_Activity.this);
        try {
            tv_title.setText("认证中心");
            showinfo();

            // The notip checkbox appears only when the launching intent carries a notip extra; it
            // is checked only when the stored preference is "1", so the empty default and "2" both
            // leave it unchecked.
            if (getIntent().hasExtra("notip")) {
                bt_notip.setVisibility(View.VISIBLE);
                String notip = SPUtils.get(Publish_ShenFen_Activity.this, "notip", "").toString();
                if (notip != null && notip.equals("1"))
                    bt_notip.setChecked(true);
                else
                    bt_notip.setChecked(false);

            } else {
                bt_notip.setVisibility(View.GONE);
            }

            // The listener is attached after the initial setChecked, so restoring the saved state
            // neither rewrites the preference nor shows the tip; checking stores "1" and
            // unchecking stores "2".
            bt_notip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SPUtils.put(Publish_ShenFen_Activity.this, "notip", "1");
                        Common.tip(Publish_ShenFen_Activity.this, "操作成功，下次将不再弹出");
                    } else {
                        SPUtils.put(Publish_ShenFen_Activity.this, "notip", "2");
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }


        // This runs outside the try, so the sample link is set up even if the code above throws.
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        tv_shili.setText(getClickableSpan());
        tv_shili.setMovementMethod(LinkMovementMethod.getInstance());
        set_swip_back();
    }

    /**
     * Builds the hint text with the trailing sample label clickable and orange. Both spans cover
     * [s1.length(), s3.length()), so only s2 reacts, and tapping it makes ll_shili visible.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_shili.setVisibility(View.VISIBLE);
            }
        };
        String s1 = "提示:上传身份证件为人像面，照片需清晰无遮挡，无边角缺失，无倒立倾斜，非身份证件将审核不通过。证件照仅供审核，不对外展示。";
        String s2 = "证件示例";
        String s3 = s1 + s2;

        SpannableString spanableInfo = new SpannableString(s3);
        int start = s1.length();
        int end = s3.length();
        Clickable clickable = new Clickable(listener);
        spanableInfo.setSpan(clickable, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff804a")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan, so taps on the span are forwarded to the
     * listener passed in.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Event-bus hook for the login_suc tag; it reruns showinfo so both rows reflect the newly
     * logged-in user.
     */
    @Subscriber(tag = "login_suc")
    private void TAG_LOGINFRESH(String ss) {
        showinfo();
    }

    /**
     * Sets both rows from the resource record, and leaves the screen untouched when the record is
     * null. For the photo, examine "1" means pending and "2" verified; any other value makes the
     * row request camera permissions under code 23. For the video, card_car "0" is pending and
     * gets no click handler, while "1" and any other value make the row start recording.
     */
    private void showinfo() {
        resources = getUserInfo().getResources();

        rid = resources != null ? resources.getRid() : null;
        Logger.i("shenfen1", "resources=" + resources);
        if (resources != null) {
            String examine = resources.getExamine();
            Logger.i("shenfen1", "examine=" + examine);
            switch (examine) {
                case "1":
                    tv_state.setText("审核中");
                    tv_shili.setVisibility(View.GONE);
                    jiantou.setVisibility(View.INVISIBLE);
                    break;
                case "2":
                    tv_state.setText("已认证");
                    tv_shili.setVisibility(View.GONE);
                    jiantou.setVisibility(View.INVISIBLE);
                    break;
                default:
                    jiantou.setVisibility(View.VISIBLE);
                    tv_shili.setVisibility(View.VISIBLE);
                    tv_state.setText("上传身份证正面照");
                    ll_shimingrenzheng.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermission(GloableContact.camera_permissons, 23);

                        }
                    });
                    break;
            }

            // Concatenating with "" turns a null card_car into the text "null", which falls
            // through to the default branch.
            String card_car = "" + resources.getCard_car();
            if (card_car != null) {
                Logger.i("card_work", "card_car=" + card_car);
                switch (card_car) {
                    case "0":
                        sp_state.setText("审核中");
                        jiantou1.setVisibility(View.INVISIBLE);
                        break;
                    case "1":
                        sp_state.setText("已认证");
                        jiantou1.setVisibility(View.VISIBLE);
                        ll_shipingrenzheng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jump_videorecode();
                            }
                        });
                        break;
                    default:
                        jiantou1.setVisibility(View.VISIBLE);
                        sp_state.setText("拍摄短视频");

                        ll_shipingrenzheng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jump_videorecode();
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Routes results after dropping every cancelled one. Codes 0 and 1 crop into tempFile at 5:3,
     * capped at 1200x700. Crop results go to addToView, and 2001 with result_type 4002 passes the
     * recorded output_path to VideoUtils.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (resultcode == RESULT_CANCELED) {
            return;
        }

        Logger.i("resultcode", "resultcode=" + resultcode);
        switch (requestcode) {
            case 0: {
                Logger.i("resultcode", "IMAGE_REQUEST_CODE");
                if (SystemUtil.hasSdcard(this)) {
                    tempFile = new File(FileUtil.getTakepicPath(), picname);
                    Uri uri = data.getData();
                    Uri desti = Uri.fromFile(tempFile);
                    // Gallery result: the picked Uri is the crop source and tempFile is the
                    // destination.
                    UCrop.of(uri, desti).withAspectRatio(5, 3).withMaxResultSize(1200, 700).start(this);
                } else {
                    Common.tip(this, getString(R.string.nosdcartosavePic));
                }
                break;
            }
            case 1: {
                Logger.i("resultcode", "CAMERA_REQUEST_CODE");
                if (SystemUtil.hasSdcard(this)) {
                    tempFile = new File(FileUtil.getTakepicPath(), picname);
                    Uri desti = Uri.fromFile(tempFile);
                    // Here the source and the destination are the same file, so the cropped image
                    // replaces the captured one in place.
                    UCrop.of(Uri.fromFile(tempFile), desti).withAspectRatio(5, 3).withMaxResultSize(1200, 700).start(this);
                } else {
                    Common.tip(this, getString(R.string.nosdcartosavePic));
                }

                break;
            }

            case 2: {
                Logger.i("resultcode", "RESULT_REQUEST_CODE");
                addToView(data);

                break;
            }

            case UCrop.REQUEST_CROP: {
                Logger.i("resultcode", "REQUEST_CROP");
                addToView(data);
                break;
            }
            case 2001: {
                Logger.i("resultcode", "2001");
                if (resultcode == RESULT_OK && data != null) {
                    if (data.getIntExtra("result_type", 0) == 4002) {
                        VideoUtils.get_pz_my(Publish_ShenFen_Activity.this, data.getStringExtra("output_path"), true);
                    }
                }
                break;
            }
        }
    }


    /**
     * Deletes every file recorded by addToView, so the cropped images are kept only as long as
     * this screen; any error during cleanup is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            for (int i = 0; i < filePaths.size(); i++) {
                File file1 = new File(filePaths.get(i));
                if (file1 != null && file1.exists())
                    file1.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores the crop Intent and works only from tempFile. Its path is added to filePaths before
     * uploading, so onDestroy deletes it even if the upload fails.
     */
    private void addToView(Intent data) {
        try {
            if (tempFile != null) {
                filePaths.add(tempFile.getPath());
                if (tempFile != null) {
                    upLoadFileAndSendMessage();
                } else {
                    Common.tip(this, "请先选择证件");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the uploaded image URL with ucode, rid and status 1. When the callback reports what 0,
     * the body's data field is checked: "1" sends handler message 1. A value containing order_num
     * is parsed as JSON and opens OpenPayActivity, with order_num as data and money as data1.
     * Parse errors are ignored.
     */
    private void sendmessage() {
        // The loading dialog is dismissed at the top of the callback, before the result is
        // examined.
        final Dialog dialog_url = DialogUtil.loadingDialog(this, null, false);

        String method = "https://api.example/api.php/Authentication/new_authentication";
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getCode());
        requestParams.put("img", url);
        requestParams.put("rid", rid);
        requestParams.put("status", 1);
        new MHandler(Publish_ShenFen_Activity.this, method, requestParams, false, null, null, true, true, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                try {
                    dialog_url.dismiss();
                } catch (Exception e) {


                }

                switch (message.what) {
                    case 0:
                        Bundle data1 = message.getData();
                        String datastring = data1.getString("data");
                        Logger.i("fabu", "datastring1=" + datastring);
                        if (datastring != null && !datastring.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(datastring);
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    Logger.i("fabu", "data=" + data);
                                    if (data.equals("1")) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    if (data.contains("order_num")) {
                                        JSONObject jsonObject1 = new JSONObject(data);

                                        String pay_ordernum = jsonObject1.getString("order_num");
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("data", pay_ordernum);
                                        bundle2.putString("data1", jsonObject1.getString("money"));
                                        openActivity(OpenPayActivity.class, bundle2, 1);

                                    }
                                }
                            } catch (Exception e) {
                            }


                        }


                        break;

                }


            }
        });
    }

    //刷新界面
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String ss) {

        HttpMethodUtil.method_getUserInfo1(getApplicationContext());
    }

    /**
     * Uploads tempFile under images with type examine. If adding the file throws
     * FileNotFoundException, the dialog closes and handler message 4 is posted. On success the
     * response is parsed into UrlResponse and url is stored before message 0 is sent, so
     * sendmessage reads the new URL.
     */
    private void upLoadFileAndSendMessage() {

        final Dialog dialog_url = DialogUtil.loadingDialog(this, null, false);
        String method2 = "https://api.example/api.php/Fileuploads/uploadimg";
        RequestParams requestParams2 = new RequestParams();

        try {
            requestParams2.put("images", tempFile);
            requestParams2.put("ucode", getCode());
            requestParams2.put("type", "examine");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dialog_url.dismiss();
            handler.sendEmptyMessage(4);
            return;
        }
        new MHandler(Publish_ShenFen_Activity.this, method2, requestParams2, false, null, null, true, true, new MHandler.DataCallBack() {

            @Override
            public void returnMessage(Message message) {
                try {
                    dialog_url.dismiss();
                } catch (Exception e) {
                }

                switch (message.what) {
                    case 0:
                        Bundle data1 = message.getData();
                        Gson gson = new Gson();
                        UrlResponse urlResponse = gson.fromJson((String) data1.get("data"), UrlResponse.class);
                        url = urlResponse.getData().getUrl();

                        handler.sendEmptyMessage(0);

                        break;

                }


            }
        });
    }

    /**
     * Continues each flow once its permissions are granted: 23 picks a fresh timestamped name and
     * opens the picture dialog, and 111 opens the recorder with arguments 5 and 7.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 23:
                picname = System.currentTimeMillis() + "picture.jpg";
                DialogUtil dialog = new DialogUtil(Publish_ShenFen_Activity.this);
                dialog.getpicDialog(Publish_ShenFen_Activity.this, picname);
                break;
            case 111:
                VideoUtils.jumptorecoder(Publish_ShenFen_Activity.this, 5, 7);
                break;
        }
    }

    /**
     * Sets the shared GloableContact.video_tip text, then requests the recording permissions; the
     * recorder itself is opened in permissionSuccess(111).
     */
    private void jump_videorecode() {
        GloableContact.video_tip = "大家好,我叫___,年龄___,来自____。";
        requestPermission(PERMISSIONS, 111);
    }

    /**
     * Requested under code 111: camera, microphone, and external storage read and write.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Handles video upload progress events. 101 sends handler message 3 and leaves the row
     * disabled. 102 sends message 4 and re-enables the row. Every other value, including 100,
     * shows a progress text such as 42% and disables the row, so it ignores taps during the
     * upload.
     */
    @Subscriber(tag = "TAG_VIDEO_UPLOADEEND")
    private void TAG_VIDEO_UPLOADEEND(int progress) {
        switch (progress) {
            case 100:
            default:
                ll_shipingrenzheng.setEnabled(false);
                sp_state.setText("上传进度 " + progress + "%");
                break;
            case 101:
                handler.sendEmptyMessage(3);
                break;
            case 102:
                handler.sendEmptyMessage(4);
                ll_shipingrenzheng.setEnabled(true);
                break;
        }
    }
}

/*
 * Runs a certificate upload screen with six image slots grouped into three pairs, one pair per
 * certification type. On creation it fetches the user's existing records and passes them to
 * handler, which labels each type and disables pairs under review. Tapping a slot stores its
 * number in type, asks for camera permission, then opens a picture dialog. The result goes through
 * a UCrop square crop and is uploaded, and the returned URL is kept in the slot's zj field.
 * btn_edit sends every complete pair, and the reply either closes the screen or opens payment.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.RenZheng;
import com.belbetro.xiaozhenai.entity.ShiLiSH;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.FileUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout, binds the ViewInject fields to its views and routes clicks to the
 * Event methods.
 */
@ContentView(R.layout.activity_public__shi_li_)
public class Publish_ShiLi_Activity extends BaseActivity {

    /**
     * Slots pair by type: image1 and image2 are type "1", image3 and image4 are type "2", image5
     * and image6 are type "3". handler and btn_edit both rely on this pairing.
     */
    @ViewInject(R.id.image1)
    private ImageView image1;
    @ViewInject(R.id.image2)
    private ImageView image2;
    @ViewInject(R.id.image3)
    private ImageView image3;
    @ViewInject(R.id.image4)
    private ImageView image4;
    @ViewInject(R.id.image5)
    private ImageView image5;
    @ViewInject(R.id.image6)
    private ImageView image6;

    @ViewInject(R.id.tishi1)
    private TextView tishi1;
    @ViewInject(R.id.tishi2)
    private TextView tishi2;
    @ViewInject(R.id.tishi3)
    private TextView tishi3;

    @ViewInject(R.id.tv_fangchan)
    private TextView tv_fangchan;
    @ViewInject(R.id.tv_qiche)
    private TextView tv_qiche;
    @ViewInject(R.id.tv_rongyu)
    private TextView tv_rongyu;

    @ViewInject(R.id.getShiliPrice)
    private TextView getShiliPrice;

    /**
     * Filled only in the onCreate status callback and read only by handler case 0, which is sent
     * after the parse succeeds.
     */
    ArrayList<ShiLiSH> listData;

    /**
     * For each record, status "1" adds the suffix 审核中 and disables both slots of that type so they
     * can't be replaced; any other status adds 审核过. For example, type "2" with status "1" disables
     * image3 and image4 and sets tv_qiche to 车辆认证(审核中).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    for (int i = 0; i < listData.size(); i++) {
                        String content = "(审核过)";
                        Boolean shz = listData.get(i).getStatus().equals("1");
                        if (shz) {
                            content = "(审核中)";
                            switch (listData.get(i).getType()) {
                                case "1":
                                    image1.setEnabled(false);
                                    image2.setEnabled(false);
                                    break;
                                case "2":
                                    image3.setEnabled(false);
                                    image4.setEnabled(false);
                                    break;
                                case "3":
                                    image5.setEnabled(false);
                                    image6.setEnabled(false);
                                    break;
                            }
                        }
                        // Every record relabels its type whatever its status; types other than
                        // "1", "2" and "3" are skipped.
                        switch (listData.get(i).getType()) {
                            case "1":
                                tv_fangchan.setText("房产认证" + content);
                                break;
                            case "2":
                                tv_qiche.setText("车辆认证" + content);
                                break;
                            case "3":
                                tv_rongyu.setText("荣誉认证" + content);
                                break;
                        }

                    }

                    break;
            }
        }
    };
    /**
     * Slot number 1 to 6 of the photo in progress, set on tap. The upload callback reads it only
     * when the reply arrives, so the URL goes to the slot tapped most recently.
     */
    int type = 0;
    /**
     * Built in permissionSuccess and reused in onActivityResult, so the file created for the
     * capture and the crop target are the same path.
     */
    String picname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status request is sent on creation. Only result code 0 with non-empty data is
        // parsed, and parse errors are swallowed, so the labels keep their layout text.
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        new MHandler(this, "https://www.api-host.example/api.php/Authentication/strength_info", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        String data = message.getData().getString("data");
                        if (data != null && !data.equals("")) {
                            try {
                                //解析
                                listData = new Gson().fromJson(data, new TypeToken<List<ShiLiSH>>() {
                                }.getType());
                                // The parsed list is handed to handler, which applies it to the
                                // views in handleMessage.
                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.getStackTrace();

                            }
                        }
                        break;
                }
            }
        });

        tv_title.setText("实力认证");

        String str1 = "温馨提示:上传的身份证、房产证、名字、头像需一致。";
        String str2 = "温馨提示:上传的身份证、行驶证、名字、头像需一致。";
        String str3 = "温馨提示:上传的身份证、荣誉证书、名字、头像需一致。";
        // The price comes from the cached user info.
        getShiliPrice.setText("3、每项认证一次"+getUserInfo().getShiliPrice()+"元，请确保您提交证件的真实性；");
        tishi1.setText(str1);
        tishi2.setText(str2);
        tishi3.setText(str3);

        set_swip_back();
    }

    /**
     * Each slot handler does the same two steps with its own number; the picture flow continues in
     * permissionSuccess only once request 33 is granted.
     */
    @Event(R.id.image1)
    private void image1(View view) {
        type = 1;
        requestPermission(GloableContact.camera_permissons, 33);
    }

    @Event(R.id.image2)
    private void image2(View view) {
        type = 2;
        requestPermission(GloableContact.camera_permissons, 33);
    }

    @Event(R.id.image3)
    private void image3(View view) {
        type = 3;
        requestPermission(GloableContact.camera_permissons, 33);
    }

    @Event(R.id.image4)
    private void image4(View view) {
        type = 4;
        requestPermission(GloableContact.camera_permissons, 33);
    }

    @Event(R.id.image5)
    private void image5(View view) {
        type = 5;
        requestPermission(GloableContact.camera_permissons, 33);
    }

    @Event(R.id.image6)
    private void image6(View view) {
        type = 6;
        requestPermission(GloableContact.camera_permissons, 33);
    }

    @Event(R.id.btn_edit)
    private void btn_edit(View view) {
        // A type is added only when both its URLs are set. For example, with zj1, zj2 and zj5
        // filled, only the type "1" entry is sent and zj5 is dropped without notice.
        ArrayList<ArrayList<RenZheng>> rzs = new ArrayList<ArrayList<RenZheng>>();
        if (!zj1.equals("") && !zj2.equals("")) {
            ArrayList<RenZheng> ALrz = new ArrayList<RenZheng>();
            ALrz.add(new RenZheng("identity_card", zj1));
            ALrz.add(new RenZheng("img", zj2));
            ALrz.add(new RenZheng("type", "1"));
            rzs.add(ALrz);
        }
        if (!zj3.equals("") && !zj4.equals("")) {
            ArrayList<RenZheng> ALrz = new ArrayList<RenZheng>();
            ALrz.add(new RenZheng("identity_card", zj3));
            ALrz.add(new RenZheng("img", zj4));
            ALrz.add(new RenZheng("type", "2"));
            rzs.add(ALrz);
        }
        if (!zj5.equals("") && !zj6.equals("")) {
            ArrayList<RenZheng> ALrz = new ArrayList<RenZheng>();
            ALrz.add(new RenZheng("identity_card", zj5));
            ALrz.add(new RenZheng("img", zj6));
            ALrz.add(new RenZheng("type", "3"));
            rzs.add(ALrz);
        }
        if (rzs.size() == 0) {
            Common.tip(this, "请选择证件");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("ucode", getCode());
            // rzs.toString() is ArrayList's bracketed, comma-joined text of the nested lists,
            // built from each RenZheng's toString.
            requestParams.put("jsontext", rzs.toString());
            new MHandler(this, "https://www.api-host.example/api.php/Authentication/strength_certification", requestParams, false, null, null, true, true, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            String datastring = message.getData().getString("data");
                            Logger.i("requestParams", "datastring=" + datastring);
                            if (datastring != null && !datastring.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(datastring);
                                    if (jsonObject.has("data")) {
                                        String data = jsonObject.getString("data");
                                        Logger.i("requestParams", "data=" + data);
                                        // The two checks are independent. "1" shows success and
                                        // closes the screen. A value containing order_num is
                                        // parsed as an object and opens OpenPayActivity with
                                        // request code 1, passing order_num as "data" and money as
                                        // "data1".
                                        if (data.equals("1")) {
                                            Common.tip(Publish_ShiLi_Activity.this, "上传成功");
                                            myfinish();
                                        }
                                        if (data.contains("order_num")) {
                                            JSONObject obj = new JSONObject(data);
                                            String pay_ordernum = obj.getString("order_num");
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putString("data", pay_ordernum);
                                            //传价格
                                            bundle2.putString("data1", obj.getString("money"));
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
    }

    /**
     * An event posted with this tag from elsewhere in the app closes this screen.
     */
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String str) {
        myfinish();
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 33:
                // A millisecond-timestamp prefix gives each capture its own file name.
                picname = System.currentTimeMillis() + "shili.jpg";
                new DialogUtil(this).getpicDialog(this, picname);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Cancelled results are ignored, so tempFile and picname keep their earlier values.
        if (resultcode != RESULT_CANCELED) {
            switch (requestcode) {
                // Code 0 returns a content URI in the intent, which is cropped into tempFile. Both
                // crop paths force a 1:1 ratio with at most 480 by 480 pixels, and the result
                // returns as UCrop.REQUEST_CROP.
                case 0:
                    if (SystemUtil.hasSdcard(this)) {
                        tempFile = new File(FileUtil.getTakepicPath(), picname);
                        Uri uri = data.getData();
                        UCrop.of(uri, Uri.fromFile(tempFile))
                                .withAspectRatio(1, 1)
                                .withMaxResultSize(480, 480).start(this);
                    } else {
                        Common.tip(this, getString(R.string.nosdcartosavePic));
                    }
                    break;
                // Code 1 expects the photo already written at picname and crops that file in
                // place, since source and destination are the same file.
                case 1:
                    if (SystemUtil.hasSdcard(this)) {
                        tempFile = new File(FileUtil.getTakepicPath(), picname);
                        UCrop.of(Uri.fromFile(tempFile), Uri.fromFile(tempFile))
                                .withAspectRatio(1, 1)
                                .withMaxResultSize(480, 480).start(this);
                    } else {
                        Common.tip(this, getString(R.string.nosdcartosavePic));
                    }

                    break;
                // Code 2 and the crop result both upload tempFile as it is.
                case 2:
                    addToView();
                    break;
                case UCrop.REQUEST_CROP:
                    addToView();
                    break;
            }
        }
    }

    /**
     * Set only in cases 0 and 1 when storage is available; while it is null, addToView shows a tip
     * instead of uploading.
     */
    private File tempFile = null;

    private void addToView() {
        try {
            if (tempFile != null) {
                upLoadFileAndSendMessage();
            } else {
                Common.tip(this, "请先选择证件");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Server URLs for slots 1 to 6, filled by the upload callback; an empty string means that slot
     * has no upload yet.
     */
    String zj1 = "";
    String zj2 = "";
    String zj3 = "";
    String zj4 = "";
    String zj5 = "";
    String zj6 = "";

    private void upLoadFileAndSendMessage() {
        // A non-cancelable loading dialog covers the upload. It is dismissed right away if the
        // file can't be opened, or otherwise once the callback runs.
        Dialog dialog_url = DialogUtil.loadingDialog(this, null, false);
        dialog_url.setCancelable(false);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("images", tempFile);
            requestParams.put("ucode", getCode());
            requestParams.put("type", "examine");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dialog_url.dismiss();
            return;
        }
        new MHandler(this, "https://www.api-host.example/api.php/Fileuploads/uploadimg", requestParams, false, null, null, true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        Bundle data = message.getData();
                        Gson gson = new Gson();
                        // The reply's data string is parsed into UrlResponse; its URL is a server
                        // path that setview joins to the host.
                        UrlResponse urlResponse = gson.fromJson((String) data.get("data"), UrlResponse.class);
                        String url = urlResponse.getData().getUrl();
                        switch (type) {
                            case 1:
                                zj1 = url;
                                setview(image1, url);
                                break;
                            case 2:
                                zj2 = url;
                                setview(image2, url);
                                break;
                            case 3:
                                zj3 = url;
                                setview(image3, url);
                                break;
                            case 4:
                                zj4 = url;
                                setview(image4, url);
                                break;
                            case 5:
                                zj5 = url;
                                setview(image5, url);
                                break;
                            case 6:
                                zj6 = url;
                                setview(image6, url);
                                break;
                        }
                        break;
                }
                // Dismissal sits outside the switch, so the dialog closes whatever result code
                // arrives.
                try {
                    dialog_url.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    private void setview(ImageView imageView, String url) {
        // The stored path is appended directly to the host string and shown with the application's
        // shared image options.
        ImageLoader.getInstance().displayImage("https://www.api-host.example" + url, imageView, MyApplication.getInstance().options);
    }


}

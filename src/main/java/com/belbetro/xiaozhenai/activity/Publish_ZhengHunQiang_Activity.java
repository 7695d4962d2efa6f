/*
 * Creates a matrimonial post with text and up to three photos, uploading the photos one by one
 * before creating the post and opening payment. list backs the photo grid: picked photos followed
 * by one trailing placeholder tile with an empty url, which is added after the first layout.
 * Adapter events open the picker (TAG_ZH_XUANZHETUPIAN) or remove a tile (TAG_ZH_SHUAXIN), and
 * picked photos are compressed and inserted before the placeholder. Publishing copies list into
 * list_upload and uploads its head repeatedly, collecting the returned URLs in images. When only
 * the placeholder is left, message 1 sends the post, and the returned order number and amount open
 * OpenPayActivity.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.ShowZHAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.temp.MyZH;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.Type;
import com.belbetro.xiaozhenai.util.ZHQFB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish_zh)
public class Publish_ZhengHunQiang_Activity extends BaseActivity {

    @ViewInject(R.id.zh_gallery)
    GridView zh_gallery;

    /**
     * Created in the first onGlobalLayout, so it is null until the grid has been laid out.
     */
    ShowZHAdapter showzhadapter;

    @ViewInject(R.id.publish_edittext)
    EmojiconEditText publish_edittext;

    /**
     * Message 1 is sent by the upload chain once every photo has a URL; it starts the post
     * request.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fabuzhenghun();
                    break;
            }
            return false;
        }
    });


    /**
     * Sends ucode, city, the typed text and the joined image URLs. The loading dialog is dismissed
     * on any response code. Only code 0 continues: its data is parsed as ZHQFB and the order
     * number and money open OpenPayActivity with request code 1. Parse errors are swallowed, which
     * leaves the screen as it is.
     */
    private void fabuzhenghun(){
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("city", getUserInfo().getResources().getCity());
        params.put("content",publish_edittext.getText().toString());
        // The List toString output is turned into a comma list. For example, "[u1, u2]" loses its
        // spaces and brackets and becomes "u1,u2". Any space inside a URL is removed as well.
        String szZNimages = images.toString();
        szZNimages = szZNimages.replace(" ","");
        szZNimages = szZNimages.replace("[","");
        szZNimages = szZNimages.replace("]","");
        params.put("images",szZNimages);

        new MHandler(this, "https://www.app.example/api.php/Matrimonial/create", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                try {
                    dialog_pzh.dismiss();
                } catch (Exception e) {
                }
                switch (msg.what) {
                    case 0:
                        String datastring=msg.getData().getString("data");// 返回订单号//金额
                        Logger.i("zhenghunqiang", "datastring="+datastring);
                        if(datastring !=null && !datastring.equals("null")
                                && !datastring.equals("")){
                            try {
                                ZHQFB fabu = new Gson().fromJson(datastring,
                                        new TypeToken<ZHQFB>() {}.getType());
                                //执行支付
                                Bundle bundle = new Bundle();
                                bundle.putString("data", fabu.getOrder_num()); //order_num
                                bundle.putString("data1", fabu.getMoney());//money
                                openActivity(OpenPayActivity.class,bundle,1);
                            }catch (Exception exception){

                            }
                        }
                        break;
                }
            }
        });
    }



    /**
     * list holds the photos plus the placeholder, which is kept last. list_upload is a working
     * copy consumed by the upload chain. photo is a temporary buffer used only in
     * onActivityResult.
     */
    ArrayList<MyZH> list = new ArrayList<>();
    ArrayList<MyZH> list_upload = new ArrayList<>();
    ArrayList<MyZH> photo = new ArrayList<>();
    @Subscriber(tag = "tag_refresh_source")
    private void  rec_refreshinfo(String msg){
        myfinish();
    }



    @Event(R.id.bar_right_button)
    private void bar_right_button(View v) {
        String content=publish_edittext.getText().toString();
        if(content.length()==0){
            Common.tip(this, "介绍内容不能为空");
            return;
        }
        // A size of 1 means the list holds only the placeholder tile, so no photo has been picked.
        if (list.size() == 1) {
            Common.tip(this, "请上传照片");
            return;
        }
        // URLs from an earlier failed attempt are dropped, and list_upload is refilled from list,
        // so each publish uploads every photo again from the start.
        images.clear();
        list_upload.clear();
        list_upload.addAll(list);
        dialog_pzh = DialogUtil.loadingDialog(Publish_ZhengHunQiang_Activity.this,null,false);
        upLoadFileAndSendMessage();
    }


    @Event(R.id.ontCaptchaClick)
    private void ontCaptchaClick(View v) {
        myfinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        set_swip_back();
        // The tile width needs the grid's measured width, so setup waits for layout and removes
        // the listener so that it runs once. For example, a width of 720 gives 240 px tiles. The
        // placeholder is built from R.raw.add_pic with an empty url.
        ViewTreeObserver vto2 = zh_gallery.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                zh_gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = zh_gallery.getWidth();
                int new_w = (w / 3);
                InputStream is = getResources().openRawResource(R.raw.add_pic);
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                list.add(new MyZH(mBitmap, ""));
                showzhadapter = new ShowZHAdapter(Publish_ZhengHunQiang_Activity.this, list, new_w);
                zh_gallery.setAdapter(showzhadapter);
            }
        });
    }

    @Subscriber(tag = "TAG_ZH_XUANZHETUPIAN")
    private void home_complete(int position) {
        requestPermission(GloableContact.camera_permissons,25);
    }

    @Subscriber(tag = "TAG_ZH_SHUAXIN")
    private void TAG_ZH_SHUAXIN(int position) {
        // The position comes from the adapter event and indexes straight into list.
        list.remove(position);
        showzhadapter.update(list);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode){
            case 25:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                // The picker limit is 4 minus the list size, and the list includes the
                // placeholder, so the total is capped at three photos. With one photo (size 2),
                // two more may be picked.
                intent.setPhotoCount(4-list.size());
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    photo.clear();
                    ArrayList<String> photos =
                            data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Each picked path gets a compressed copy in a "compressimage" folder beside
                    // it; for example, /a/b.jpg becomes /a/compressimage/b.jpg with 150 passed to
                    // the compressor. If compression throws, the original path and bitmap are used
                    // instead.
                    for (int i = 0; i < photos.size(); i++) {
                        String path = photos.get(i);
                        try{
                            int lastSlash = path.lastIndexOf("/");
                            String path1 = path.substring(0, lastSlash);
                            String path2 = path.substring(lastSlash + 1);
                            String path3 = path1+"/compressimage/"+path2;
                            String url = BitmapUtils.compressImagetoString(path,path3,150);
                            photo.add(new MyZH(BitmapFactory.decodeFile(url), url));
                        }catch (Exception e){
                            Logger.i("fabu", "压缩图片异常");
                            photo.add(new MyZH(BitmapFactory.decodeFile(path), path));
                            e.getStackTrace();
                        }

                    }
                    for (int i = 0; i<photo.size();i++){
                        // Inserting at list.size()-1 places each photo just before the
                        // placeholder, keeping the add tile last.
                        list.add(list.size()-1,photo.get(i));
                    }
                    photo.clear();
                    showzhadapter.update(list);
                }
        }
    }


    Dialog dialog_pzh;

    ArrayList<String>   images = new ArrayList<String>();

    /**
     * Uploads list_upload.get(0) with type "zhq". On success it stores the URL, removes that entry
     * and repeats while more than the placeholder remains, then sends message 1. For example, [p1,
     * p2, add] uploads p1, then p2, and then, with [add] left, posts. On failure the dialog is
     * closed, images is cleared and a tip is shown.
     */
    private void upLoadFileAndSendMessage() {
        RequestParams requestParams = new RequestParams();
        String file = list_upload.get(0).getUrl();
        File uploadFile = new File(file);
        try {
            // A missing file is only logged; the request is still sent without it.
            requestParams.put("images", uploadFile);
            requestParams.put("ucode", getCode());
            requestParams.put("type", "zhq");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        new MHandler(this, "https://www.app.example/api.php/Fileuploads/uploadimg", requestParams, false, null, null, true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        Gson gson = new Gson();
                        UrlResponse urlResponse = gson.fromJson((String) bundle.get("data"), UrlResponse.class);
                        String url = urlResponse.getData().getUrl();
                        images.add(url);
                        if (list_upload != null) {
                            list_upload.remove(0);
                            if (list_upload.size() > 1) {
                                upLoadFileAndSendMessage();
                            } else {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                        break;
                    default:
                        try {
                            dialog_pzh.dismiss();
                        } catch (Exception e) {
                        }
                        images.clear();
                        Common.tip(Publish_ZhengHunQiang_Activity.this, "上传图片失败，请稍后再试！");
                        break;
                }
            }
        });
    }


    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen loses focus.
        super.onPause();
        Type.SystemUtils.hideSoftInput(publish_edittext);
    }
}

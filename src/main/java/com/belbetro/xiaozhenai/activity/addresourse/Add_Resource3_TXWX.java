/*
 * Third step of adding profile data. It takes the RequestParams built by earlier steps from the
 * launching intent, lets the user pick a head image, and submits everything through
 * UserUtil.editResources. A picked image arrives as an event tagged TAG_TOUXIANGXUANZE, which
 * stores its path both in headImgPath and in the "head_img" param and shows a rounded preview.
 * upload opens waitDialog; a later TAG_LOGINFRESH event dismisses it and, for types "5" or "6",
 * moves on via navigateAfterLogin. Leaving by the back key logs the user out.
 */
package com.belbetro.xiaozhenai.activity.addresourse;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.UserUtil;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_resource3_txwx)
public class Add_Resource3_TXWX extends Base_ResultActivity {
    @ViewInject(R.id.ib_backs)
    public LinearLayout ib_backs;
    @ViewInject(R.id.iv_shili)
    public ImageView iv_shili;
    @ViewInject(R.id.iv_header)
    public ImageView iv_header;
    @ViewInject(R.id.fl_shangchaun)
    public View fl_shangchaun;
    /**
     * Replaced in onCreate by the params passed in the intent, so this first instance only lives
     * until then.
     */
    RequestParams params = new RequestParams();
    Dialog waitDialog;
    String headImgPath = "";

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void loginFresh(String type) {
        // Wrapped in try because waitDialog is only assigned by upload, so an event arriving
        // before any upload meets a null dialog.
        try {
            waitDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (type.equals("5") || type.equals("6")) {
            navigateAfterLogin(this);
        }
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void chosehead(String data) {
        // Null or empty paths are ignored, which leaves the previous choice and params untouched.
        if (data != null && !data.equals("")) {
            headImgPath = data;
            params.put("head_img", data);
            fl_shangchaun.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().transform(
                    new CenterCrop()
            );
            Glide.with(this)
                    .asBitmap()
                    .load("https://api.example/" + data)
                    .apply(requestOptions)
                    .into(new BitmapImageViewTarget(iv_header) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // super shows the plain bitmap first, and the next lines replace it
                            // with a drawable clipped to 10dp rounded corners.
                            super.setResource(resource);
                            // 将Bitmap转换成圆角图片
                            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedDrawable.setCornerRadius(dpToPx(10));
                            iv_header.setImageDrawable(roundedDrawable);
                        }
                    });
        }
    }

    private void upload() {
        // Kept in waitDialog so that loginFresh can dismiss it when the result event arrives.
        waitDialog = DialogHelper.showLoadingDialog(this, null, true);
        LogUtils.info("handle", "params2" + params.toString());
        UserUtil.editResources(Add_Resource3_TXWX.this, params, null, "添加资料");
    }

    @Event(R.id.ib_backs)
    private void ib_backsOn(View view) {
        closeActivity();
    }

    @Event(R.id.iv_header)
    private void iv_headerOn(View view) {
        // The static imageType must be set before pickImage so that the pick is tagged as a head
        // image.
        imageType = "head_add";
        pickImage();
    }

    private void alert() {
        FormUtils.logout(Add_Resource3_TXWX.this, true);
        closeActivity();
    }

    @Event(R.id.tv_next)
    private void tv_nextOn(View view) {
        // headImgPath stays empty until chosehead receives a non-empty path, so this tells whether
        // an image was picked.
        boolean isHas = headImgPath != null && !headImgPath.equals("");
        if (!isHas) {
            DialogHelper dialogHelper = new DialogHelper(this);
            DialogHelper.showOptionDialog(this, new StringCallback() {
                @Override
                public void onResult(String result) {
                    // "1" submits without a head image, with head_img still the empty string from
                    // onCreate. "2" reopens the picker. Any other result does nothing.
                    switch (result) {
                        case "1":
                            upload();
                            break;
                        case "2":
                            Base_ResultActivity.imageType = "head_add";
                            pickImage();
                            break;
                    }
                }
            });
        } else {
            upload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        adjustViewForStatusBar(ib_backs,2);
        params = (RequestParams) getIntent().getSerializableExtra("params");
        LogUtils.info("handle", "params1" + params.toString());
        // Reset to empty so that a submission without a picked image still sends the key.
        params.put("head_img", "");
        // Picks the sample avatar by whether the text of the params contains 男.
        boolean isMale = params != null && params.toString().contains("男");
        if (isMale) {
            iv_shili.setImageResource(R.mipmap.login_avatar_man);
        } else {
            iv_shili.setImageResource(R.mipmap.login_avatar_woman);
        }

        int paddingDp = 48;
        int width = screenWidth - dpToPx(paddingDp * 2);
        // Keeps the sample image at a 1035:393 ratio inside 48dp side margins. For example,
        // screenWidth 1080 at density 3 gives width 1080 − 288 = 792 and height 792·393/1035 =
        // 300.
        int height = width * 393 / 1035;
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(width, height);
        avatarParams.setMargins(0, dpToPx(16), 0, dpToPx(15));
        iv_shili.setLayoutParams(avatarParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击的是返回键
            // Returns false after alert, so the default handler never sees the key and back logs
            // out instead of simply finishing.
            alert();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Form for adding a theme entry built from a Life passed in the intent. When the theme equals
 * "自建主题", a title field is shown; otherwise the Life's theme is sent as the title. imagePath
 * starts as the Life's image and is replaced by paths arriving on the TAG_TOUXIANGXUANZE event;
 * each path is shown as a rounded preview loaded from the server. Submit checks the fields, posts
 * to addInterest, and on success reloads the user's info and closes with a slide-down animation.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.entity.Life;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.Type;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加自建主题
 **/
@ContentView(R.layout.dialog_life_shili_add)
public class Mine_AddLife_Activity extends Base_ResultActivity {

    @ViewInject(R.id.tv_shili)
    private TextView shiliText;

    @ViewInject(R.id.ll_biaoti)
    private LinearLayout titleLayout;

    @ViewInject(R.id.biaoti)
    private EditText titleEdit;

    @ViewInject(R.id.neirong)
    private EditText contentEdit;

    @Event(R.id.iv_close)
    private void onCloseClick(View v) {
        closeActivity();
    }

    /**
     * Used by the close button, the back key and a successful submit, so every exit plays the same
     * slide-out animation.
     */
    protected void closeActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @ViewInject(R.id.add_img)
    private ImageView imageView;

    @Event(R.id.ll_add_img)
    private void onPickImageClick(View v) {
        pickImage();
    }

    String imagePath = "";

    @Event(R.id.bt_commit)
    private void onSubmitClick(View v) {
        String title = titleEdit.getText().toString();

        // A title is required only while the title row is visible, which onCreate decides from the
        // Life's theme.
        if (titleLayout.isShown() && (title == null || title.equals(""))) {
            ToastUtil.showToast(this, "请输入标题");
            return;
        }

        // An image must come from the Life or from the selection event before the request is sent.
        if (imagePath == null || imagePath.equals("")) {
            ToastUtil.showToast(this, "请选择图片");
            return;
        }

        String content = contentEdit.getText().toString();
        if (content == null || content.equals("")) {
            ToastUtil.showToast(this, "请输入内容");
            return;
        }

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        // The theme comes from the typed title when that row is visible, and otherwise from the
        // label showing the Life's theme.
        if (titleLayout.isShown()) {
            params.add("theme", title);
        } else {
            params.add("theme", shiliText.getText().toString());
        }
        // Sends the server-relative path as it is; the same string is appended to the base URL for
        // the preview.
        params.add("img", imagePath);
        params.add("text", content);
        new HttpRequest(this, "https://app.example/addInterest", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    // The user's info is reloaded before the form closes. A failed request leaves
                    // the form open with its input intact.
                    ServerApi.loadMyInfo(Mine_AddLife_Activity.this);

                    closeActivity();
                }
            }
        });
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String event) {
        // Stored before the preview loads, so submit uses the new path even if the image download
        // fails.
        imagePath = event;
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop());//变换
        Glide.with(this)
                .asBitmap()
                .load("https://app.example/" + event)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        // The radius is 10 passed through dp2px, applied to the centre-cropped
                        // bitmap.
                        circularBitmapDrawable.setCornerRadius(dp2px(10.0F));
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // Requires a "life" extra; without it, getTheme throws a NullPointerException.
        Life life = (Life) i.getSerializableExtra("life");
        String title = life.getTheme();
        shiliText.setText(title);

        if (title.equals("自建主题")) {
            titleLayout.setVisibility(View.VISIBLE);

            Type.DisplayUtils.showKeyboard(titleEdit);

        } else {
            titleLayout.setVisibility(View.GONE);

            Type.DisplayUtils.showKeyboard(contentEdit);
        }

        imagePath = life.getImg();
        // With no preset image the method stops here, leaving the preview empty until a selection
        // event arrives.
        if (imagePath == null || imagePath.equals("")) return;

        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop());//变换
        Glide.with(this)
                .asBitmap()
                .load("https://app.example/" + imagePath)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(dp2px(10.0F));
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            // Back closes through closeActivity and returns false, so the default back handling in
            // super.onKeyDown is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the static page marker shared through Base_ResultActivity each time this form comes
        // to the front.
        Base_ResultActivity.currentPage = "add_life";
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Only request code 26 goes on to the image picker once permission is granted.
        if (requestCode == 26) {
            pickImage();
        }
    }
}

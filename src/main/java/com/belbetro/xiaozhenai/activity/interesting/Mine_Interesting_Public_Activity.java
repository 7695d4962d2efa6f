/*
 * Lets the user create an interest entry by picking a category, typing a title and choosing a
 * cover image, then posts all three to the addHobby endpoint. The category grid is filled from
 * UserUtils.getInterestingTitles, and its callback writes the chosen id into cid. Tapping the
 * cover asks for permissions under request code 26; once they are granted, onPermissionGranted
 * opens the photo picker. The subscriber on tag TAG_TOUXIANGXUANZE stores the image path it
 * receives in imgUrl and loads it into the cover view. The action bar's right text runs submit,
 * which reads cid and imgUrl.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.InterestingTitleAdapter;
import com.belbetro.xiaozhenai.entity.Interesting_Title;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.utils.ValueCallback;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.default_public_taidu_dialog)
public class Mine_Interesting_Public_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.iv_fengmian)
    private ImageView iv_fengMian;
    public int type = 1;
    /**
     * Category id chosen in the grid. It starts empty, so submit refuses to send until the adapter
     * callback in onCreate sets it.
     */
    public String cid="";
    @ViewInject(R.id.et_biaoti)
    private EditText et_BiaoTi;
    /**
     * Request code 26 is matched again in onPermissionGranted, so the two values must change
     * together.
     */
    @Event(R.id.iv_fengmian)
    private void onTouxiang(View view) {
        checkAndRequestPermissions(AppConfig.PERMISSIONS,26);
    }
    private void finishActivity() {
        finishPage();
    }
    private void onConfirmClick(View view) {
        submit();
    }

    //需要提交的图片地址
    String imgUrl="";
    public boolean submiting = false;

    /**
     * 向服务器提交数据
     */
    private void submit() {
        String img = imgUrl;
        // Checks run in the order category, title, cover and stop at the first failure, so only
        // one toast shows per tap.
        if (cid == null || cid.equals("")) {
            ToastUtils.show(this, "请选择类型");
            return;
        }
        String title = et_BiaoTi.getText().toString();
        // Only exact equality with "" is rejected, so a title of spaces alone passes.
        if (title == null || title.equals("")) {
            ToastUtils.show(this, "请输入标题");
            return;
        }
        if(img==null||img.equals("")){
            // Only this branch hides the keyboard before its toast.
            Type.DisplayUtils.hideKeyboard(et_BiaoTi);
            ToastUtils.show(this,"请选择封面图片");
            return;
        }
        // img carries the path exactly as the event delivered it, without the base URL that
        // onGettouxiang adds for Glide.
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode",getUcode());
        requestParams.add("cid", cid);
        requestParams.add("title", title);
        requestParams.add("img", img);

        new HttpRequest(this, "https://api.example/addHobby", requestParams, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Only what == 0 counts as success and closes the screen; for any other value this
                // callback does nothing, and the entered data stays on screen.
                if (msg.what == 0) {
                    ToastUtils.show(Mine_Interesting_Public_Activity.this, "提交成功，审核通过后自动展示");
                    finishActivity();
                }
            }
        });
    }

    @ViewInject(value = R.id.multiply_title)
    private MyGridView multiply_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("创建兴趣");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this::onConfirmClick);
        //请求网络数据
        UserUtils.getInterestingTitles(this, "0", new ValueCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(ArrayList<Interesting_Title> value) {
                // An empty list leaves the grid without an adapter, so no category can be chosen
                // and submit keeps stopping at the cid check.
                if (value.size() > 0) {
                    InterestingTitleAdapter adapter = new InterestingTitleAdapter(Mine_Interesting_Public_Activity.this, value, new ValueCallback<String>() {
                        @Override
                        public void onResult(String value) {
                            // Each tap overwrites cid, so the last category tapped is the one
                            // submitted.
                            cid = value;
                        }
                    });
                    multiply_title.setAdapter(adapter);
                }
            }
        });

    }

    /**
     * The path is stored before the image loads, so submit can send it even if the Glide load
     * fails.
     */
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onGettouxiang(String uri) {
        //设置圆角
        imgUrl=uri;
        // CenterCrop fills the cover view first, and setResource below then rounds the cropped
        // bitmap.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());
        Glide.with(this)
                .asBitmap()
                .load("https://api.example/" + uri)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(iv_fengMian) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The superclass shows the plain bitmap first; the following lines replace
                        // it with a copy that has a 10dp corner radius, converted to pixels for
                        // the screen density.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        //设置圆角角度
                        float cornerRadius = dpToPx(10.0F);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        iv_fengMian.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Other request codes only reach the superclass handling.
        if(requestCode ==26){
            selectPhotos(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishPage and returns false, so the key is never passed on to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate, so the shared static name points back
        // to this screen after returning from another page.
        Base_ResultActivity.currentPage = "add_hobby";
    }
}

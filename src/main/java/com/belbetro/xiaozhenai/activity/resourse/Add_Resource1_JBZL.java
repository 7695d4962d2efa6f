/*
 * Runs the first step of filling in a profile: nickname, sex, avatar, and WeChat authorization. It
 * collects the values in a RequestParams that is passed to Add_Resource2_XXZL. Click handlers and
 * event-bus subscribers each write their field into params and update the UI. updateNextButton
 * keeps the next button clickable only when a name and a sex are both set. Avatar and WeChat
 * authorization are optional: if either is missing, onNextClick asks through an options dialog
 * before moving on. Avatar picking goes through startChooser and onPickResult with request code
 * 24, and the chosen path comes back on the TAG_TOUXIANGXUANZE event.
 */
package com.belbetro.xiaozhenai.activity.resourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_resource1_jbzl)
public class Add_Resource1_JBZL extends Base_ActionBarActivity {
    @ViewInject(R.id.ll_sexnv)
    public LinearLayout femaleSexLayout;
    @ViewInject(R.id.iv_sexnv)
    public ImageView femaleSexIcon;
    @ViewInject(R.id.tv_sexnv)
    public TextView femaleSexText;
    @ViewInject(R.id.et_name)
    public EmojiconEditText nameInput;
    @ViewInject(R.id.tv_renzheng)
    public TextView authStatusText;
    @ViewInject(R.id.tv_qurenzheng)
    public TextView authActionText;
    @ViewInject(R.id.tv_next)
    public ImageView nextButton;
    @ViewInject(R.id.tv_guifan)
    public TextView rulesText;
    @ViewInject(R.id.fl_image)
    public FrameLayout avatarContainer;
    @ViewInject(R.id.iv_header)
    public ImageView avatarImage;
    @ViewInject(R.id.tv_mianbutishi)
    public TextView tipText;
    @ViewInject(R.id.ll_sexnan)
    public LinearLayout maleSexLayout;
    @ViewInject(R.id.iv_sexnan)
    public ImageView maleSexIcon;
    @ViewInject(R.id.tv_sexnan)
    public TextView maleSexText;

    /**
     * Replaced with a fresh instance in onCreate. The watcher and handlers read this field each
     * time they run, so they write into whichever instance is current.
     */
    RequestParams params = new RequestParams();

    /**
     * Each edit to the name updates the button state and keeps nack_name in params equal to the
     * text field.
     */
    SimpleTextWatcher nameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
            params.put("nack_name", s.toString());
        }
    };
    /**
     * 0 means no sex chosen yet, 1 means male, and 2 means female. Only the "not 0" check gates
     * the next button.
     */
    int selectedSex = 0;
    String avatarUrl = "";
    boolean authorized = false;

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String imagePath) {
        if (imagePath == null || imagePath.equals("")) {
            return;
        }
        // Keeps the relative path for the avatar check in onNextClick and sends it as head_img.
        // The image itself is loaded by joining that path to the server base.
        avatarUrl = imagePath;
        params.put("head_img", imagePath);
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop());

        Glide.with(this)
                .asBitmap()
                .load("https://app-server.example/" + imagePath)
                .apply(options)
                .into(new BitmapImageViewTarget(avatarImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The plain bitmap is set first, then replaced with a drawable whose
                        // corners are rounded by 10 dp.
                        super.setResource(resource);
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(Add_Resource1_JBZL.this.getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(dpToPx(10.0F));
                        avatarImage.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }

    @Subscriber(tag = "TAG_UNIONID")
    private void onUnionIdReceived(String unionId) {
        // Only a non-empty id is bound.
        if (!unionId.equals("")) {
            AccountUtils.bindUnionId(this, unionId);
        }
    }

    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void onWeChatAuthorized(String result) {
        // Marks the account as authorized whatever the result string holds.
        authorized = true;
        authStatusText.setText("已授权");
        authActionText.setVisibility(View.GONE);
    }

    @Event(R.id.fl_image)
    private void onAvatarClick(View v) {
        // Request code 24 must match the check in onPickResult.
        startChooser(Constants.PICK_AVATAR_ACTION, 24);
    }

    @Event(R.id.iv_name_clear)
    private void onClearNameClick(View v) {
        nameInput.setText("");
        updateNextButton();
    }

    @Event(R.id.ll_sexnan)
    private void onMaleClick(View v) {
        // Stores the sex label in params, then swaps the highlight so exactly one option looks
        // selected. onFemaleClick mirrors this.
        selectedSex = 1;
        params.put("sex", "男");
        maleSexLayout.setBackgroundResource(R.drawable.shape_add_sex2);
        maleSexIcon.setImageResource(R.mipmap.bg_nan_pre);
        maleSexText.setTextColor(Color.parseColor("#ffffff"));
        femaleSexLayout.setBackgroundResource(R.drawable.shape_add_sex1);
        femaleSexIcon.setImageResource(R.mipmap.bg_nv);
        femaleSexText.setTextColor(Color.parseColor("#666666"));
        updateNextButton();
    }

    @Event(R.id.ll_sexnv)
    private void onFemaleClick(View v) {
        selectedSex = 2;
        params.put("sex", "女");
        maleSexLayout.setBackgroundResource(R.drawable.shape_add_sex1);
        maleSexIcon.setImageResource(R.mipmap.bg_nan);
        maleSexText.setTextColor(Color.parseColor("#666666"));
        femaleSexLayout.setBackgroundResource(R.drawable.shape_add_sex3);
        femaleSexIcon.setImageResource(R.mipmap.bg_nv_pre);
        femaleSexText.setTextColor(Color.parseColor("#ffffff"));
        updateNextButton();
    }

    /**
     * The next button is clickable only when the name is non-empty and a sex is chosen.
     * onNextClick reads isClickable as its gate, so this method decides whether the user can
     * advance.
     */
    private void updateNextButton() {
        boolean hasName;
        String name = nameInput.getText().toString();
        if (name != null && !name.equals("")) {
            hasName = true;
        } else {
            hasName = false;
        }
        boolean hasSex;
        if (selectedSex != 0) {
            hasSex = true;
        } else {
            hasSex = false;
        }
        if (hasName && hasSex) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_default_bg_circle_next2);
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_default_bg_circle_next1);
        }
    }


    private void exitPage() {
        ActivityUtil.exit(this, true);
        finishActivity();
    }

    @Event(R.id.tv_next)
    private void onNextClick(View v) {
        boolean hasAvatar;
        if (avatarUrl != null && !avatarUrl.equals("")) {
            hasAvatar = true;
        } else {
            hasAvatar = false;
        }
        // When the avatar or WeChat authorization is missing, the user picks from a dialog. Label
        // "1" continues, but only if the button is clickable, and label "2" stays on the page.
        if (!hasAvatar || !authorized) {
            new DialogUtils(this);
            DialogUtils.showOptions(Add_Resource1_JBZL.this, new LabelClickListener() {
                @Override
                public void onLabelClick(String button) {
                    switch (button) {
                        case "1":
                            if (nextButton.isClickable()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("params", params);
                                openPage(Add_Resource2_XXZL.class, bundle);
                                return;
                            } else {
                                return;
                            }
                        case "2":
                            return;
                    }
                    return;
                }
            });
        } else {
            if (nextButton.isClickable()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", params);
                openPage(Add_Resource2_XXZL.class, bundle);
            }
        }
    }

    @Event(R.id.tv_qurenzheng)
    private void onWeChatAuthClick(View v) {
        // Stops with a toast when WeChat isn't installed. Otherwise it sends an auth request
        // asking for the snsapi_userinfo scope. authorized changes only through the
        // TAG_UNIONID_SHOUQUAN subscriber or the stored Is_wx flag.
        if (!isWeChatInstalled()) {
            ToastUtil.show(Add_Resource1_JBZL.this, "检测到您尚未安装微信，请确认后再试");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "authorization_code";
        MyApplication.wxApi.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Base_PermissionActivity.requestPermission("login",Add_Resource1_JBZL.this);
        nextButton.setClickable(false);
        // Starts from empty params holding ucode and an empty head_img, so a form submitted
        // without an avatar still carries the key.
        params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("head_img", "");

        headerTitleView.setText("填写资料");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        // The avatar box is one third of the screen width and 4/3 of that tall. For example, a
        // 1080 px wide screen gives a 360 × 480 box, centred horizontally because gravity 1 is
        // CENTER_HORIZONTAL.
        width /= 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 4 / 3);
        layoutParams.setMargins(0, dpToPx(30.0F), 0, 0);
        layoutParams.gravity = 1;
        avatarContainer.setLayoutParams(layoutParams);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        UserInfo userInfo = getUserInfo();

        // Pre-fills the nickname and authorization state from the stored user. Is_wx equal to "1"
        // counts as authorized.
        if (userInfo != null) {
            params.put("nack_name", userInfo.getNack_name());
            nameInput.setText(userInfo.getNack_name());
            String unionid = userInfo.getIs_wx();
            if (unionid != null && unionid.equals("1")) {
                authorized = true;
                authStatusText.setText("已授权");
                authStatusText.setTextColor(Color.parseColor("#333333"));
                authActionText.setVisibility(View.GONE);
            } else {
                authorized = false;
                authStatusText.setText("未授权");
                authStatusText.setTextColor(Color.parseColor("#999999"));
                authActionText.setVisibility(View.VISIBLE);
            }
        }
        // The watcher is attached after the name is pre-filled, so that setText does not run it.
        // nack_name is put into params directly above instead.
        nameInput.addTextChangedListener(nameWatcher);
        String d = "上传的头像及填写的昵称需遵守相关法律法规和《社区管理规范》，违规将进行相应处理。";
        Constants.setRichText(this, rulesText, d);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key leaves the page through exitPage, the same route as the header
        // back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onPickResult(int requestCode) {
        super.onPickResult(requestCode);
        // Sets head_img as the result key before opening the image picker, only for the avatar
        // request code 24.
        if (requestCode == 24) {
            Base_ResultActivity.resultKey = "head_img";
            chooseImage(1);
        }
    }
}

/*
 * Runs a paid real-name and face verification flow. The submit handler checks the typed name and
 * 18-character ID number and posts them with the user code; on result 0 it opens a pay dialog. A
 * "tag_pay_success" bus event then calls startFaceVerify. That method sends the same two fields
 * plus the face SDK meta info, reads the certifyId from the reply and starts the SDK check with a
 * custom guide page. A "TAG_LOGINFRESH" event either closes the page or re-runs refreshAuthView,
 * which locks the form once the user's examine value is "2".
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.BaseBundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.VIP_JiaGe;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting4_AboutActivity;
import com.belbetro.xiaozhenai.entity.ExamineFace;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_mine_examine)
public class Mine_ExamineActivity extends Base_ResultActivity {
    /**
     * The button text doubles as state: bt_submit stops early when it reads "已认证", which only
     * refreshAuthView sets.
     */
    @ViewInject(R.id.bt_submit)
    private TextView submitButton;

    /**
     * nameInput and et_check_name are injected from the same view id, so bt_submit and
     * startFaceVerify read one text field; idCardEdit with et_check_shenfenzheng and faceImage
     * with iv_image pair up the same way.
     */
    @ViewInject(R.id.et_check_name)
    private EditText nameInput;

    @ViewInject(R.id.et_check_shenfenzheng)
    private EditText idCardEdit;

    @ViewInject(R.id.iv_image)
    private ImageView faceImage;

    @ViewInject(R.id.ll_back)
    private View backView;

    /**
     * refreshAuthView hides this view once verified and shows it otherwise.
     */
    @ViewInject(R.id.yiyuanrengzheng)
    private View yiyuanrengzheng;

    /**
     * Receives the styled notice built in onCreate.
     */
    @ViewInject(R.id.dsddsdsdassds)
    private TextView noticeText;
    String str_avatar="";
    boolean authChecked = false;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void update(String str) {
        // "10086" leads to the same finishPage() call as the back button. Any other string refreshes the
        // view with 2.
        if(str.equals("10086")){
            finishPage();
        }else {
            refreshAuthView(2);
        }
    }

    /**
     * Payment success is what starts face verification; startFaceVerify reads the name and ID
     * again from the inputs, so they must still hold the submitted values.
     */
    @Subscriber(tag = "tag_pay_success")
    private void getpaysuccess(String str) {
        startFaceVerify();
    }

    @Event(R.id.bt_submit)
    private void bt_submit(View v){
        // Blocks a second submission once refreshAuthView has marked the user verified.
        if(submitButton.getText().toString().equals("已认证")){
            return;
        }
        if (nameInput.getText().toString().equals("")) {
            CommonUtils.showToast(Mine_ExamineActivity.this, "请输入真实姓名");
            return;
        }
        // Only length is checked, so any 18 characters pass; an empty field or one of 17 or 19
        // characters gets the toast.
        if (idCardEdit.getText().toString().equals("") || idCardEdit.getText().toString().length() != 18) {
            CommonUtils.showToast(Mine_ExamineActivity.this, "请输入身份证号");
            return;
        }
        RequestParams params=new RequestParams();
        params.put("ucode",getUcode());
        params.put("username", nameInput.getText().toString());
        params.put("userid", idCardEdit.getText().toString());
        // The listener branches on msg.what; codes other than 0 and 10006 are ignored here.
        new RequestHandler(Mine_ExamineActivity.this,
                "https://service.example/faceVerify", params,
                new RequestHandler.MessageListener() {
                    @Override
                    public void deliver(Message msg) {
                        BaseBundle bundle = msg.getData();
                        switch (msg.what) {
                            case 0:
                            {
                                VIP_JiaGe jiage=new VIP_JiaGe();
                                jiage.setTitle("实名认证");
                                // Price is passed as the string "1"; the dialog's callback hands
                                // the chosen pay type to payOrder with the fixed argument "28".
                                jiage.setPrice("1");
                                DialogHelper dialogHelper=new DialogHelper(Mine_ExamineActivity.this);
                                dialogHelper.showPayDialog(Mine_ExamineActivity.this,jiage, "认证", new ResultCallback<Integer>() {
                                    @Override
                                    public void onResult(Integer payType) {
                                        ServerApi.payOrder(Mine_ExamineActivity.this, "28", payType);
                                    }
                                });
                            }
                            break;
                            case 10006:
                            {
                                // Appending "" makes a missing "msg" key show the text "null"
                                // instead of failing.
                                String reasonMsg = bundle.getString("msg");
                                CommonUtils.showToast(Mine_ExamineActivity.this, reasonMsg + "");
                            }
                            break;

                        }
                    }
                });
    }

    @Event(R.id.ll_back)
    private void ll_back(View v){
        finishPage();
    }
    @ViewInject(R.id.ll_back)//页面左上角返回区域
    private View ll_back;
    @ViewInject(R.id.et_check_name)
    private EditText et_check_name;
    @ViewInject(R.id.et_check_shenfenzheng)
    private EditText et_check_shenfenzheng;
    @ViewInject(R.id.iv_image)
    private ImageView iv_image;
    String avatar = "";//认证引导页头图
    boolean show = false;//软件盘是否弹出
    /**
     * 关于监听事件
     *
     * @param v
     */
    @Event(value = R.id.ll_about)
    private void about(View v) {
        openActivity(Setting4_AboutActivity.class);
    }
    //手动控制键盘的隐藏
    private void hideKeyboard() {
        // toggleSoftInput flips the current keyboard state rather than forcing it closed, so the
        // call depends on show matching what is on screen.
        if (show) {
            //隐藏
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * 启动人脸识别引导页。
     */
    public void startFaceVerify() {
        // JSON for setCustomUIConfig; avatar is spliced in as the bannerImg value, and the string
        // is built before the request so the callback can capture it.
        String MSG = "{\"guideConfig\": {\"loadingPageColor\": \"#00ffffff\",\"titleColor\": \"#0b0721\",\"bannerImg\": \""
                + avatar
                + "\",\"agrtUnSelColor\": \"\",\"agrtSelBgColor\": \"#9288ff\",\"agrtAgreeColor\": \"#660b0721\",\"agrtColor\": \"#9288ff\",\"agrtBotTipsColor\": \"#660b0721\",\"startBtnColor\": \"#ffffff\",\"startBtnBgColor\": \"#766BF2\",\"exitBtnBgColor\": \"#0d0b0721\",\"exitBtnColor\": \"#990b0721\"}}";
        // The SDK's device meta string is sent to the server, which uses it to create the
        // certifyId read back below.
        String metaInfo = ZIMFacade.getMetaInfos(this);
        //将这个metaInfo字符串传递给服务端，由服务端调用认证初始化并获取返回值中的certifyId值
        RequestParams params = new RequestParams();
        params.put("ucode",getUcode());
        params.put("username",et_check_name.getText().toString());
        params.put("userid",et_check_shenfenzheng.getText().toString());
        params.put("metaInfo", metaInfo);
        new RequestHandler(Mine_ExamineActivity.this, "https://api.example/initfaceverify", params,
                new RequestHandler.MessageListener() {
                    @Override
                    public void deliver(Message msg) {
                        Bundle bundle = msg.getData();
                        switch (msg.what) {
                            case 0:
                                String data = bundle.getString("data");
                                // An empty or missing "data" ends the flow with no message to the
                                // user.
                                if (data==null||data.equals("")) {
                                    return;
                                }
                                Gson gson = new Gson();
                                ExamineFace examineFace = gson.fromJson(data,
                                        new TypeToken<ExamineFace>() {
                                        }.getType());
                                String certifyId=examineFace.getResultObject().getCertifyId();
                        ZIMFacade zimFacade = ZIMFacadeBuilder.create(Mine_ExamineActivity.this);
                        //这里需要将服务端返回的信息原封不动的传递过去
                        // 设置定制页面
                        int ret = zimFacade.setCustomUIConfig(0, MSG);
                        // The return code is only logged; verification goes ahead whatever it is.
                        Log.i("base64", "customUIErrMsg:" + ret);
                        Map<String, String> extParams = new HashMap<>();
                        //通过extParams传递项目中的自定义参数
                        zimFacade.verify(certifyId, true, extParams,
                                new ZIMCallback() {
                                    @Override
                                    public boolean response(ZIMResponse response) {
                                                // Only code 1000 counts as success; a null response
                                                // or any other code shows the failure toast.
                                                if (response != null && 1000 == response.code) {
                                                CommonUtils.showToast(Mine_ExamineActivity.this, "认证成功");
                                                et_check_name.setText("");
                                                et_check_shenfenzheng.setText("");
                                                // After 500 ms user info is fetched with 10086, the
                                                // same value update() compares against before
                                                // finishing the page.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ServerApi.fetchMyInfo(Mine_ExamineActivity.this, "", 10086);
                                                    }
                                                }, 500L);
                                            } else {
                                                CommonUtils.showToast(Mine_ExamineActivity.this, "认证失败");
                                            }
                                            // Returns true for both success and failure.
                                            return true;
                                    }
                                });
                                break;
                            case 10006:
                                String request = bundle.getString("request");
                                // Only a "request" value of "1" calls handleRequestCode; other
                                // values leave the page as is.
                                if("1".equals(request)) {
                                    ServerApi.handleRequestCode(Mine_ExamineActivity.this);
                                }
                                break;
                            // Any code other than 0 and 10006 clears both inputs, so the user must
                            // type them again.
                            default:
                                //刷新认证
                                et_check_name.setText("");
                                et_check_shenfenzheng.setText("");
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
       // Installed at creation so the getMetaInfos and create calls made later in startFaceVerify
       // run after it.
       ZIMFacade.install(this);
        // 注册监听
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                show = false;
            }
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                show = true;
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // screenWidth is the full screen width in pixels. It is used as the image width.
        final int screenWidth = dm.widthPixels;
        //背景图片1125*870
        fitStatusBar(ll_back, 4);//顶部状态栏适配
        // Keeps the header image at the 1125:870 aspect ratio with integer division; a 1080 px
        // screen gives 1080 * 870 / 1125 = 835 px height.
        ConstraintLayout.LayoutParams paramsUserMoney = new ConstraintLayout.LayoutParams(screenWidth, screenWidth * 870 / 1125);
        iv_image.setLayoutParams(paramsUserMoney);
        // Sets the initial button text and input lock from the stored user info before any event
        // arrives.
        refreshAuthView(1);

        // The span offsets below are character indexes into this exact text, so editing it means
        // recounting them.
        SpannableString spannableString = new SpannableString("温馨提示：\n" +
                "1. 点击“申请认证”，即表示您本人自愿同意使用真人实名认证功能。本平台承诺保障您的隐私安全，实名采集信息仅用于认证审核，其他用户不可见，详细前往《隐私政策》中查看。\n" +
                "2. 实名认证为第三方认证，无论认证成功与失败均不支持退款。认证需要输入身份证号及对应姓名，并通过供应商阿里云采集面部信息，请确保身份信息是本人，感谢理解。");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                //点击后的逻辑
                Intent intent = new Intent(Mine_ExamineActivity.this, WebViewActivity.class);
                // "data" carries the page title and "url" the page to load.
                intent.putExtra("data","隐私政策");
                intent.putExtra("url","https://api.example/privacyagreement.html");
                startActivity(intent);
            }
            // 在updateDrawState方法中，我们可以设置ClickableSpan的文本颜色和下划线。
            @Override
            public void updateDrawState(TextPaint ds) {
                // The base call applies the default link style first, then the color and underline
                // are overridden.
                super.updateDrawState(ds);
                //设置超链接文本颜色
                ds.setColor(Color.parseColor("#8676F4"));
                //设置是否存在下划线
                ds.setUnderlineText(false);
            }
        };
        //设置“温馨提示”字体大小
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.your_font_size_in_sp));
        // 0..5 covers the five characters of "温馨提示：". The link span below uses 79..85: the 6
        // characters of the first line with its newline, 3 for "1. " and 70 more reach the opening
        // bracket, leaving the six characters of "《隐私政策》".
        spannableString.setSpan(sizeSpan, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //《隐私政策》超链接
        spannableString.setSpan(clickableSpan, 79, 85, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 将SpannableString设置到TextView中
        noticeText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would be drawn but never receive taps.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard as the page pauses, subject to the show flag.
        hideKeyboard();
    }

    /** 按用户的认证状态刷新界面: examine 为 "2" 时已认证 */
    private void refreshAuthView(int from) {
        // A null user is treated as unverified, leaving the form editable.
        UserInfo user = getUserInfo2();
        boolean verified = user != null && "2".equals(user.getExamine());
        submitButton.setText(verified ? "已认证" : "申请认证");
        nameInput.setEnabled(!verified);
        idCardEdit.setEnabled(!verified);
        yiyuanrengzheng.setVisibility(verified ? View.GONE : View.VISIBLE);
    }
}

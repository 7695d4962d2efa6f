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

@ContentView(R.layout.activity_mine_examine)
public class Mine_ExamineActivity extends Base_ResultActivity {
    @ViewInject(R.id.bt_submit)
    private TextView submitButton;

    @ViewInject(R.id.et_check_name)
    private EditText nameInput;

    @ViewInject(R.id.et_check_shenfenzheng)
    private EditText idCardEdit;

    @ViewInject(R.id.iv_image)
    private ImageView faceImage;

    @ViewInject(R.id.ll_back)
    private View backView;

    @ViewInject(R.id.yiyuanrengzheng)
    private View yiyuanrengzheng;

    @ViewInject(R.id.dsddsdsdassds)
    private TextView dsddsdsdassds;
    String str_avatar="";
    boolean authChecked = false;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void update(String str) {
        // "10086" leads to the same I() call as the back button. Any other string refreshes the
        // view with 2.
        if(str.equals("10086")){
            I();
        }else {
            refreshAuthView(2);
        }
    }

    @Subscriber(tag = "tag_pay_success")
    private void getpaysuccess(String str) {
        // The payload is ignored, so any post on this tag starts face verification.
        startFaceVerify();
    }

    @Event(R.id.bt_submit)
    private void bt_submit(View v){
        // The button label doubles as the verification state. Once it reads "已认证", taps return
        // here and no request is sent.
        if(submitButton.getText().toString().equals("已认证")){
            return;
        }
        if (nameInput.getText().toString().equals("")) {
            CommonUtils.showToast(Mine_ExamineActivity.this, "请输入真实姓名");
            return;
        }
        // Only input exactly 18 characters long passes, and its characters are not checked here.
        if (idCardEdit.getText().toString().equals("") || idCardEdit.getText().toString().length() != 18) {
            CommonUtils.showToast(Mine_ExamineActivity.this, "请输入身份证号");
            return;
        }
        RequestParams params=new RequestParams();
        params.put("ucode",u());
        params.put("username", nameInput.getText().toString());
        params.put("userid", idCardEdit.getText().toString());
        new RequestHandler(Mine_ExamineActivity.this,
                "https://service.example/faceVerify", params,
                new RequestHandler.MessageListener() {
                    @Override
                    public void handleResponse(Message msg) {
                        BaseBundle bundle = msg.getData();
                        // Codes other than 0 and 10006 are dropped without feedback.
                        switch (msg.what) {
                            // Code 0 does not finish verification. It opens a payment dialog, and
                            // face verification starts only when the "tag_pay_success" event
                            // arrives.
                            case 0:
                            {
                                VIP_JiaGe jiage=new VIP_JiaGe();
                                jiage.setTitle("实名认证");
                                jiage.setPrice("1");
                                DialogHelper dialogHelper=new DialogHelper(Mine_ExamineActivity.this);
                                dialogHelper.showPayDialog(Mine_ExamineActivity.this,jiage, "认证", new ResultCallback<Integer>() {
                                    @Override
                                    public void onPaymentSelected(Integer payType) {
                                        ServerApi.payOrder(Mine_ExamineActivity.this, "28", payType);
                                    }
                                });
                            }
                            break;
                            case 10006:
                            {
                                String reasonMsg = bundle.getString("msg");
                                // Appending "" turns a missing message into the text "null" rather
                                // than passing null to the toast.
                                CommonUtils.showToast(Mine_ExamineActivity.this, reasonMsg + "");
                            }
                            break;

                        }
                    }
                });
    }

    @Event(R.id.ll_back)
    private void ll_back(View v){
        I();
    }
}

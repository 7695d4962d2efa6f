/*
 * Collects feedback text and submits it with a loading dialog, closing the screen on success.
 * submit posts content, ucode and type "2" to the feedback endpoint and reacts only to a success
 * code. Both the title-bar back arrow and the hardware back key go through
 * prometToGiveupSubmitinfo. It asks for confirmation before discarding typed text and closes at
 * once when the field is empty.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈页面
 *
 */
@ContentView(R.layout.activity_feedback)
public class SettingFeedbackActivity extends BaseActivity {
    @ViewInject(R.id.et_msg)
    private EditText et_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("反馈意见");
        // Reroutes the back arrow so unsent text is not lost silently.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prometToGiveupSubmitinfo();
            }
        });
        set_swip_back();
    }

    @Event(R.id.common_rightbtn)
    private void onSubmitClick(View view) {
        submit();
    }

    private void submit() {
        // Trimmed, so text made only of whitespace is rejected as empty.
        final String msg = et_msg.getText().toString().trim();
        if (msg.length() == 0) {
            Common.tip(this, "请输入反馈意见");
            return;
        }
        // Shown before the request and dismissed in the callback for every result code.
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.put("content", msg);
        SubmitParams.put("ucode", getCode());
        SubmitParams.put("type","2");
        new MHandler(this, "/api.php/userback/add", SubmitParams, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                dialog.dismiss();
                // Only what 0 counts as success. Any other code just closes the dialog and leaves
                // the text so the user can retry.
                switch (msg.what){
                    case 0:
                        Common.tip(SettingFeedbackActivity.this, getString(R.string.feedback_suc));
                        myfinish();
                        break;
                    default:break;
                }
            }
        });
    }

    /**
     * super is not called, so back never closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        prometToGiveupSubmitinfo();
    }

    public void prometToGiveupSubmitinfo() {
        if (et_msg.getText() == null) {
            return;
        }
        // This check is not trimmed, unlike submit, so "  " still triggers the discard prompt.
        if (!et_msg.getText().toString().equals("")) {
            DialogUtil alertDlg = new DialogUtil(this);
            alertDlg.commonDialog2(2, null, getString(R.string.cancel), getString(R.string.sure), null, getString(R.string.isgiveup),
                    new DialogUtil.DialogCallBack() {
                        @Override
                        public void resulthandlerI(int arg) {
                            // Only a result of 2 closes the screen; any other result keeps the
                            // user on the page with the text intact.
                            if (arg == 2) {
                                myfinish();
                            }
                        }
                    });
            return;
        } else {
            myfinish();
        }

    }

}

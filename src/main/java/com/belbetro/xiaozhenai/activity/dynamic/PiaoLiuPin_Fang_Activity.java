/*
 * Lets the user write a short text, pick one of three bottle types with radio buttons, and submit
 * it as a new bottle to the addBottle endpoint. The radio group's listener keeps the shared type
 * field in step with the checked button, and postBottle reads that field when it builds the
 * request. onCreate also stretches the title bar under the status bar and keeps a live character
 * counter below the text box.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fangpiaoliuping)
public class PiaoLiuPin_Fang_Activity extends Base_ResultActivity {


    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(R.id.et_aboutme_content)
    TextView et_aboutme_content;
    @ViewInject(R.id.aboutme_text_num)
    TextView aboutme_text_num;
    @ViewInject(R.id.tv_cuipaopao)
    TextView tv_cuipaopao;
    @ViewInject(R.id.paopao_saixuan)
    RadioGroup paopao_saixuan;

    @ViewInject(R.id.paopao1)
    RadioButton paopao1;
    @ViewInject(R.id.paopao2)
    RadioButton paopao2;
    @ViewInject(R.id.paopao3)
    RadioButton paopao3;

    @Event(R.id.tv_fang_back)
    private void onBackClick(View v) {
        closeActivity();
    }
    /**
     * Bottle type sent to the server as a digit string; it starts at "1" and only the radio
     * listener in onCreate rewrites it.
     */
    String type="1";


    @Event(R.id.tv_cuipaopao)
    private void onSubmitClick(View v) {
        // Any non-empty text passes, including text made only of spaces; an empty box shows a
        // toast and sends nothing.
        if (et_aboutme_content.getText().toString().length()>0)
                postBottle(v);
        else
            ToastUtil.showToast(PiaoLiuPin_Fang_Activity.this, "请输入内容后再试");
    }


    /**
     * Posts a new bottle with the entered text and the selected type.
     */
    public void postBottle(final View v) {
        // Disabling the submit view blocks repeat taps while the request is pending; the callback
        // re-enables it for every delivered result, success or not.
        v.setEnabled(false);
        RequestParams params = new RequestParams();

        params.add("ucode", getUserToken());
        params.add("type", type);
        // The same type value is sent under both the type and the label keys.
        params.add("label", type);

        params.add("text", et_aboutme_content.getText().toString());
        new RequestHandler(PiaoLiuPin_Fang_Activity.this, "https://api.example/addBottle", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                v.setEnabled(true);
                // Only a result with what equal to 0 closes the screen; any other result leaves
                // the text in place so the user can retry.
                if (msg.what == 0) {
                    String toastText = msg.getData().getString("msg");

                    // A null or empty server message skips the toast, but the screen still closes.
                    if (toastText != null && !toastText.equals("")) {
                        ToastUtil.showToast(PiaoLiuPin_Fang_Activity.this, toastText);
                    }

                   closeActivity();

                }
            }
        });
    }




        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);


            setLightStatusBar(false);
            ll_title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this run once; each height change triggers
                    // another layout pass, and a listener left attached would add the status bar
                    // height again each time.
                    ll_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // getIdentifier returns 0 when the system dimen is not found, which leaves the
                    // height at 0 and falls through to the 60 pixel fallback below.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight = 0;
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    if (statusBarHeight < 1) statusBarHeight = 60;
                    // For example, a 150 px title with a 72 px status bar becomes 222 px tall with
                    // 72 px of top padding, so its content keeps its size and sits below the
                    // status bar.
                    ll_title.getLayoutParams().height = ll_title.getHeight() + statusBarHeight;
                    ll_title.setPadding(0, statusBarHeight, 0, 0);
                }
            });

            et_aboutme_content.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows the current length against 200, for example 35 characters
                    // give "35/200"; nothing here stops input past 200.
                    aboutme_text_num.setText(s.length() + "/200");
                }
            });


            paopao_saixuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id, including -1 when the selection is cleared, matches no
                    // case and leaves type unchanged.
                    switch (checkedId) {
                        case R.id.paopao1:
                            type="1";
                            break;
                        case R.id.paopao2:
                            type = "2";
                            break;
                        case R.id.paopao3:
                            type = "3";
                            break;
                    }
                }
            });
        }

    }

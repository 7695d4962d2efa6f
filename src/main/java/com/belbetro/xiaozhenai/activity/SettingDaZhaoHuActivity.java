/*
 * Lets the user edit a greeting text and switch it on or off, then save both with one request.
 * onCreate fills the editor and checkbox from the stored user info, wires the save button and the
 * checkbox, and attaches a watcher that keeps a character counter current. The checkbox state
 * decides whether the editor can be typed in. A "login_suc" event shows a success tip and, when
 * the greeting is on, reloads the stored text into the editor.
 */
package com.belbetro.xiaozhenai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 打招呼设置
 */
@ContentView(R.layout.activity_setting_dazhaohu)
public class SettingDaZhaoHuActivity extends BaseActivity {
    @ViewInject(R.id.setting_et_dazhaohu)
    private EditText setting_et_dazhaohu;
    @ViewInject(R.id.cb_setting_dazhaohu)
    private CheckBox cb_setting_dazhaohu;
    /**
     * Counter label that textWatcher rewrites after every edit.
     */
    @ViewInject(R.id.setting_tv_num)
    private TextView setting_tv_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("打招呼");
        // Refreshes the inherited userInfo; when it is null the editor and checkbox keep their
        // layout defaults.
        userInfo = getUserInfo();
        // The watcher is attached before setText below so the counter already reflects the
        // preloaded greeting.
        setting_et_dazhaohu.addTextChangedListener(textWatcher);
        if(userInfo != null){
            setting_et_dazhaohu.setText(userInfo.getHi_text()+"");
            // "0" means off; any other value counts as on. The editor is disabled here by hand
            // because the checkbox listener is only registered further down and does not fire for
            // this initial setChecked.
            if(userInfo.getHi_open().equals("0")){
                cb_setting_dazhaohu.setChecked(false);
               setting_et_dazhaohu.setEnabled(false);
            }else{
                cb_setting_dazhaohu.setChecked(true);
                // Puts the cursor at the trimmed length, so for "hello  " (7 chars) it lands at 5,
                // just before the trailing spaces.
                setting_et_dazhaohu.setSelection(setting_et_dazhaohu.getText().toString().trim().length());
            }
        }
        ib_rightbtn.setVisibility(View.VISIBLE);
        ib_rightbtn.setText("保存");
        ib_rightbtn.setTextSize(14);
        ib_rightbtn.setTextColor(Color.parseColor("#ff804a"));
        ib_rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type becomes the hi_open value sent to the server. Empty text forces 0,
                // otherwise the checkbox decides; for example, "hi" with the box checked sends
                // hi_open "1" and hi_text "hi".
                int type;
                final String name = setting_et_dazhaohu.getText().toString();
                if (name == null || name.equals("")) {
                    // Unchecking here also fires the listener below, which disables the editor.
                    cb_setting_dazhaohu.setChecked(false);
                    type = 0;
                } else {
                    if (cb_setting_dazhaohu.isChecked()) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                }
                HttpMethodUtil.method_editUserInfo1(SettingDaZhaoHuActivity.this, "hi_open", "" + type, "hi_text", name);
            }
        });
        // Keeps the editor enabled only while the box is checked, and moves the cursor to the end
        // of the trimmed text when it is turned on.
        cb_setting_dazhaohu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setting_et_dazhaohu.setEnabled(true);
                    setting_et_dazhaohu.setSelection(setting_et_dazhaohu.getText().toString().trim().length());
                } else {
                    setting_et_dazhaohu.setEnabled(false);
                }
            }
        });
        set_swip_back();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the editor rather than s; length counts every character, including spaces.
            String content = setting_et_dazhaohu.getText().toString();
            setting_tv_num.setText(content.length()+ "/5");
        }
    };

    /**
     * Tip and reload run only when a "login_suc" event arrives. Any exception, such as getUserInfo
     * returning null, is caught and ignored.
     */
    @Subscriber(tag = "login_suc")
    private void logfresh(String bundle) {
        try {
            Common.tip(this, "设置成功");
            if(cb_setting_dazhaohu.isChecked()){
                setting_et_dazhaohu.setText(getUserInfo().getHi_text());
                setting_et_dazhaohu.setSelection(setting_et_dazhaohu.getText().toString().trim().length());
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }
}

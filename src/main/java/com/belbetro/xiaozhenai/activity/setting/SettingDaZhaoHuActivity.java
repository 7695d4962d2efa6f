/*
 * Lets the user edit a custom greeting and send it to the server, with a live "n/100" counter
 * under the editor. onCreate fills the editor from the cached user info and locks it while the
 * greeting's status is "2". It also wires the title-bar button to post the text to upHi. A
 * successful reply only triggers ServerApi.loadMyInfo; the success toast and closing happen when a
 * TAG_LOGINFRESH event reaches onLoginRefreshed. Every exit goes through hideKeyboardAndFinish,
 * which hides the keyboard first and closes the screen 400 ms later.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.Type;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_dazhaohu)
public class SettingDaZhaoHuActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.setting_et_dazhaohu)
    private EditText inputEditText;

    @ViewInject(R.id.setting_tv_num)
    private TextView countTextView;

    @ViewInject(R.id.setting_shenghe)
    private TextView auditStatusView;

    /**
     * Refreshes the counter after every edit, including text set from code; for example, 12
     * characters show as "12/100".
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = inputEditText.getText().toString();
            countTextView.setText(content.length() + "/100");
        }
    };


    private void onBackClick(View view) {
        hideKeyboardAndFinish();
    }

    /**
     * Called when an event tagged TAG_LOGINFRESH is posted on the event bus, and this is the only
     * place the save is confirmed to the user; any exception from the toast or the close is caught
     * and not rethrown.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefreshed(String ignored) {
        try {
            CommonUtils.showToast(this, "设置成功");
            hideKeyboardAndFinish();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Hides the soft keyboard, then closes 400 ms later; the Handler is bound to the calling
     * thread's looper, which is the main thread for every caller here.
     */
    private void hideKeyboardAndFinish() {
        Type.DisplayUtils.hideKeyboard(inputEditText);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        }, 400);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("自定义打招呼");
        // When this is null, nothing below touches the editor, so it keeps its layout defaults and
        // the counter is not updated.
        UserInfo userInfo = getUserInfo2();
        inputEditText.addTextChangedListener(textWatcher);
        // 下面是有关审核的部分
        if (userInfo != null) {
            inputEditText.setText(userInfo.getHi_text() + "");
            inputEditText.setSelection(inputEditText.getText().toString().trim().length());
            String status = userInfo.getHi_status();
            String text = userInfo.getHi_text();
            // Status "2" locks the greeting: the audit notice shows, the counter is greyed and
            // editing is off; any other value, or null, leaves it editable.
            boolean isPending = status != null && status.equals("2");
            // 让该布局显示
            if (isPending) {
                auditStatusView.setVisibility(View.VISIBLE);
                countTextView.setTextColor(Color.parseColor("#999999"));
                inputEditText.setEnabled(false);
            } else {
                auditStatusView.setVisibility(View.INVISIBLE);
                inputEditText.addTextChangedListener(textWatcher);
                countTextView.setTextColor(Color.parseColor("#cccccc"));
                inputEditText.setEnabled(true);
                inputEditText.setSelection(inputEditText.getText().toString().trim().length());
            }
            // Setting the text again after the watcher is attached refreshes the counter. The
            // cursor goes to the end of the trimmed text, so with trailing spaces it lands before
            // them.
            inputEditText.setText(text + "");
            inputEditText.setSelection(inputEditText.getText().toString().trim().length());
        }

        rightBgText.setVisibility(View.VISIBLE);
        rightBgText.setOnClickListener(view -> {
            String text = inputEditText.getText().toString();
            // The button stays disabled until the response arrives, so only one save runs at a
            // time; it is re-enabled whatever the result.
            view.setEnabled(false);

            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.put("text", text);
            params.put("type", "1");
            new RequestHandler(this, "https://api.dating.example/upHi", params, new HttpRequest.ResponseCallback() {
                @Override
                public void onResponse(Message msg) {
                    // what == 0 counts as success, and only then is the user info reloaded; the
                    // screen itself does not close here.
                    if (msg.what == 0) {
                        ServerApi.loadMyInfo(SettingDaZhaoHuActivity.this);
                    }
                    view.setEnabled(true);
                }
            });
        });
        backLayout.setOnClickListener(this::onBackClick);
    }

    /**
     * The back key is consumed so the keyboard is hidden and the delayed close runs instead of the
     * default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboardAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground, not only on an explicit exit.
     */
    @Override
    public void onPause() {
        super.onPause();
        Type.DisplayUtils.hideKeyboard(inputEditText);
    }
}

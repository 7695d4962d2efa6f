/*
 * Edits the user's greeting text passed in as a Hi extra. When its status is "2", the text is
 * shown read-only and the send view is hidden; otherwise a watcher keeps a length counter against
 * 50. Sending posts the text with type 1 and, on what 0, closes the screen after hiding the
 * keyboard; the back key and the back button use the same delayed close.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.entity.Hi;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.Type;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页的打招呼设置
 */
@ContentView(R.layout.activity_home_dazhaohu)
public class Home_SayHiActivity extends Base_PermissionActivity {

    @ViewInject(R.id.setting_et_dazhaohu)
    private EmojiconEditText contentEditText;

    @ViewInject(R.id.button2)
    private View sendButton;

    @ViewInject(R.id.setting_tv_num)
    private TextView countText;

    /**
     * True when the passed Hi has status "2"; it decides whether the editor accepts input and
     * whether the cursor is moved.
     */
    boolean isReviewing = false;

    @Event(value = R.id.setting_iv_send)
    private void onSendClick(final View v) {
        // The clicked view stays disabled until the response callback, which re-enables it whether
        // or not the request succeeded.
        v.setEnabled(false);

        String text = contentEditText.getText().toString();  //内容

        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.put("text", text);
        params.put("type", "1");

        new HttpRequest(this, "https://api.dating.example/upHi", params, new HttpRequest.ResponseCallback() {

            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    exitWithAnimation();
                }
                v.setEnabled(true);
            }
        });

    }

    /**
     * Hides the keyboard, then finishes 400 ms later with slide_top_out used for both the enter
     * and exit animations.
     */
    private void exitWithAnimation() {
        Type.DisplayUtils.hideKeyboard(contentEditText);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.slide_top_out, R.anim.slide_top_out);
            }
        }, 400);
    }

    @Event(value = R.id.iv_back_left)
    private void onBackClick(View v) {
        exitWithAnimation();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = contentEditText.getText().toString();
            // The counter shows the current length against 50 but does not limit input.
            countText.setText(text.length() + "/50");
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Hi hi = (Hi) getIntent().getSerializableExtra("hi");  //获取招呼
        if (hi != null) {
            String status = hi.getHi_status();  //招呼消息的状态，2：审核中
            String text = hi.getHi_text();

            isReviewing = (status != null) && status.equals("" + 2);
            if (isReviewing) {
                sendButton.setVisibility(View.INVISIBLE);
                countText.setText("审核中");
                countText.setTextColor(Color.parseColor("#999999"));
                contentEditText.setEnabled(false);
            } else {
                // The watcher is attached before the setText below, so the initial text already
                // updates the counter.
                contentEditText.addTextChangedListener(textWatcher);
                countText.setTextColor(Color.parseColor("#cccccc"));
                contentEditText.setEnabled(true);
                sendButton.setVisibility(View.VISIBLE);
            }
            contentEditText.setText("" + text);
            if (!isReviewing) {
                // The cursor goes to the trimmed length, so for "ab  " it lands after "ab".
                contentEditText.setSelection(contentEditText.getText().toString().trim().length());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            // Returning true consumes the back key, so only the delayed exit closes the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is also hidden whenever the screen pauses.
        Type.DisplayUtils.hideKeyboard(contentEditText);
    }
}

/*
 * Checks the stored guardian password to turn youth mode off, and offers a recovery link that
 * wipes the mode settings and logs the user out. onCreate reads the stored password once into
 * jianhumima, mirrors the four-character input into four boxes and colours the warning text. The
 * check runs only when the tv_kaiguan button is pressed. A correct entry writes an empty string
 * under xza_qsnmm_ plus the uid, which the entry screen reads as the mode being off.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.Type;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qingshaonian2)
public class Setting7_QSN2Activity extends Base_ActionBarActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_zhaohui)
    TextView tv_zhaohui;
    @ViewInject(R.id.tv_num1)
    TextView tv_num1;
    @ViewInject(R.id.tv_num2)
    TextView tv_num2;
    @ViewInject(R.id.tv_num3)
    TextView tv_num3;
    @ViewInject(R.id.tv_num4)
    TextView tv_num4;
    @ViewInject(R.id.ll_back)
    View ll_back;
    @ViewInject(R.id.et_mima)
    EditText et_mima;

    //    监护模式密码
    String jianhumima = "";

    @Event(R.id.tv_kaiguan)
    private void onVerifyClick(View view) {
        String mima1 = et_mima.getText().toString();
        // 如果原密码相同
        String userId = getUserInfo2().getUid();
        // This fails whenever no password is stored, because jianhumima is read once in onCreate
        // and an empty value never matches. A wrong entry clears the field, which also blanks the
        // boxes through the watcher.
        if (!jianhumima.equals("") && jianhumima.equals(mima1)) {
            // An empty string is written rather than the key being removed, which matches the
            // emptiness check the entry screen applies to this key.
            SharedPrefs.put(this, "xza_qsnmm_" + userId, "");
            // 关闭青少年模式成功
            closeActivity();
        } else {
            CommonUtils.showToast(this, "密码错误，请重新输入");
            et_mima.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        Type.DisplayUtils.showKeyboard(et_mima);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        shezhiheader(ll_back);

        String uid = getUserInfo2().getUid();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str1 = "忘记了？";
        String str2 = "找回密码";
        builder.append(str1 + str2);
        ClickableSpan protocol1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 找回密码
                SharedPrefs.put(Setting7_QSN2Activity.this, "xza_qingshaonian_" + uid, "");
                SharedPrefs.put(Setting7_QSN2Activity.this, "xza_qsnmm_" + uid, "");
                EventBus.getDefault().post("", "TAG_UNIONID");
                FormUtils.logout(Setting7_QSN2Activity.this, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Both parts are four characters, so the link covers positions 4 to 8, the last half of
        // the eight-character text.
        builder.setSpan(protocol1, str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")), str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_zhaohui.setMovementMethod(LinkMovementMethod.getInstance());
        tv_zhaohui.setText(builder);

        // Read only once, so a password changed elsewhere while this screen is open is not seen.
        jianhumima = SharedPrefs.get(this, "xza_qsnmm_" + uid, "").toString();

        tv_num1.setOnClickListener(this);
        tv_num2.setOnClickListener(this);
        tv_num3.setOnClickListener(this);
        tv_num4.setOnClickListener(this);

        et_mima.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable + "";
                // Mirrors the input the same way as the set-password screen but has no delayed
                // step, so reaching four characters submits nothing.
                switch (input.length()) {
                    case 1:
                        tv_num1.setText(input.charAt(0) + "");
                        tv_num2.setText("");
                        tv_num3.setText("");
                        tv_num4.setText("");
                        break;
                    case 2:
                        tv_num2.setText(input.charAt(1) + "");
                        tv_num3.setText("");
                        tv_num4.setText("");
                        break;
                    case 3:
                        tv_num3.setText(input.charAt(2) + "");
                        tv_num4.setText("");
                        break;
                    case 4:
                        tv_num4.setText(input.charAt(3) + "");
                        break;
                    default:
                        tv_num1.setText("");
                        tv_num2.setText("");
                        tv_num3.setText("");
                        tv_num4.setText("");
                        break;
                }
            }
        });

        String cc = "当前为青少年模式，本平台禁止未满18岁的用户使用。若您为成人，需关闭青少年模式，请输入之前设置的监护密码。";
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        builder2.append(cc);
        // The first sentence of cc, up to and including its full stop, is 25 characters, so the
        // range 0–25 colours exactly that sentence.
        builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")), 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(builder2);

        // The keyboard for et_mima is requested 200 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Type.DisplayUtils.showKeyboard(et_mima);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that was opened for et_mima when the screen is destroyed.
        Type.DisplayUtils.hideKeyboard(et_mima);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never passed to the superclass, so the activity's
        // default back handling does not run on this screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

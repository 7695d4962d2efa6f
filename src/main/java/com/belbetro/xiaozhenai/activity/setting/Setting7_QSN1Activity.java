/*
 * Sets the guardian password in two passes over a four-character entry. The first complete entry
 * is kept in mima and the field is cleared for confirmation; after the second complete entry the
 * save button appears. Four TextViews mirror the characters of et_mima one per box, and tapping
 * any box reopens the keyboard. Saving with a matching confirmation stores the password under
 * xza_qsnmm_ plus the uid, which turns the mode on as far as the entry screen is concerned, then
 * moves on to the verify screen.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_qingshaonian1)
public class Setting7_QSN1Activity extends Base_ActionBarActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_kaiguan)
    TextView tv_kaiguan;
    @ViewInject(R.id.et_mima)
    EditText et_mima;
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

    //    第一次输入密码内容;
    String mima = "";

    /**
     * Returns to the first pass. Clearing the text fires the watcher's default branch, which sees
     * the title already reset and empties mima, so both entries must be typed again.
     */
    private void resetInput() {
        tv_title.setText("设置监护密码");
        tv_kaiguan.setVisibility(View.GONE);
        et_mima.setText("");
    }

    @Event(R.id.tv_quxiao)
    private void onCancelClick(View view) {
        // During the confirmation pass, cancel goes back to the first pass instead of leaving the
        // screen.
        if (tv_title.getText().equals("确认监护密码")) {
            resetInput();
        } else {
            closeActivity();
        }
    }

    @Event(R.id.tv_kaiguan)
    private void onSaveClick(View view) {
        String mima1 = et_mima.getText().toString();
        String userId = getUserInfo2().getUid();
        // An empty mima means no first entry was recorded, and that is rejected even when the
        // field is also empty.
        if (!mima.equals("") && mima.equals(mima1)) {
            // A non-empty value under this key is what the entry screen treats as the mode being
            // on, and what the verify screen compares against.
            SharedPrefs.put(this, "xza_qsnmm_" + userId, mima1);
            // 开启青少年模式成功
            openActivity(Setting7_QSN2Activity.class);
            closeActivity();
        } else {
            CommonUtils.showToast(this, "密码不一致，请重新输入");
            resetInput();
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

        tv_num1.setOnClickListener(this);
        tv_num2.setOnClickListener(this);
        tv_num3.setOnClickListener(this);
        tv_num4.setOnClickListener(this);

        et_mima.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable + "";
                // Each case fills only the newest box and clears the boxes after it, so it relies
                // on earlier callbacks having filled the boxes before it. Deleting a character,
                // for example going from 3 to 2, lands in case 2 and blanks boxes 3 and 4.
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
                        // After 200 ms, a first complete entry switches to the confirmation title,
                        // blanks the boxes and the field, then stores editable's text in mima. A
                        // second complete entry, when mima is already set, only makes the save
                        // button visible.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mima.equals("")) {
                                    tv_title.setText("确认监护密码");
                                    tv_num1.setText("");
                                    tv_num2.setText("");
                                    tv_num3.setText("");
                                    tv_num4.setText("");
                                    et_mima.setText("");
                                    mima = editable.toString();
                                } else {
                                    tv_kaiguan.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 200);
                        break;
                    // A length of 0, or any length above 4, blanks all boxes. Only during the
                    // first pass does it also discard the recorded first entry.
                    default:
                        if (tv_title.getText().toString().equals("设置监护密码")) {
                            mima = "";
                        }
                        tv_num1.setText("");
                        tv_num2.setText("");
                        tv_num3.setText("");
                        tv_num4.setText("");
                        break;
                }
            }
        });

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
}

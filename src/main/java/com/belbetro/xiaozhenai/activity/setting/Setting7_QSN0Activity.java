/*
 * Entry screen for youth mode, with a notice containing two links and one button whose label shows
 * whether a guardian password is stored for the current user. onResume reads the preference
 * xza_qsnmm_ plus the uid every time the screen comes back, so the label is current after the set
 * or clear screens finish. The button then uses that label to open either the set-password screen
 * or the verify-and-turn-off screen.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qingshaonian0)
public class Setting7_QSN0Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_kaiguan)
    TextView tv_kaiguan;
    @ViewInject(R.id.tv_content2)
    TextView tv_content2;

    /**
     * Filled from getUserInfo2 in onCreate, and onResume uses it as the suffix of the preference
     * key.
     */
    String userId;

    @Event(R.id.tv_kaiguan)
    private void onNext(View view) {
        // The route depends on the button text, so this literal must match the label set in
        // onResume character for character.
        String buttonText = tv_kaiguan.getText().toString();
        // 开启青少年模式
        if (buttonText.equals("开启青少年模式")) {
            openActivity(Setting7_QSN1Activity.class);
        }
        // 关闭青少年模式
        else {
            openActivity(Setting7_QSN2Activity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("青少年模式");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The prefix is 7 characters and the two bracketed titles are 11 and 15 characters, with
        // one joining character between them. That makes a 34-character string in which the titles
        // sit at 7–18 and 19–34, the ranges used by the spans below.
        builder.append("更多信息可阅读" + "《青少年内容行为规范》" + "及" + "《中华人民共和国未成年保护法》");
        ClickableSpan protocol1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 青少年内容行为规范
                openActivity(Setting7_QSN3Activity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the link underline; the link colour comes from the separate
                // ForegroundColorSpan set on the same range.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan protocol2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 中华人民共和国未成年保护法
                Intent intent = new Intent(Setting7_QSN0Activity.this, WebViewActivity.class);
                intent.putExtra("data", "中华人民共和国未成年保护法");
                intent.putExtra("url", "https://www.gov.cn/banshi/2005-05/26/content_982.htm");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Editing the text above means recounting these ranges.
        builder.setSpan(protocol1, 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(protocol2, 19, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")), 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")), 19, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_content2.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content2.setText(builder);

        // userId must be set here, before the first onResume, because onResume builds the
        // preference key from it.
        userId = getUserInfo2().getUid();
    }

    @Override
    public void onResume() {
        super.onResume();
        String qingshaonian = SharedPrefs.get(this, "xza_qsnmm_" + userId, "").toString();
        // An empty or missing value means the mode is off. The verify screen writes an empty
        // string to this key to turn the mode off.
        if (Base_PermissionActivity.isEmptyText(qingshaonian)) {
            tv_kaiguan.setText("开启青少年模式");
        } else {
            tv_kaiguan.setText("关闭青少年模式");
        }
    }
}

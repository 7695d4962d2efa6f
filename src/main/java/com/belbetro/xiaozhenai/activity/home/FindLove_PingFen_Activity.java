/*
 * Screen for giving another user a score from 5 to 10 and writing an impression of them. Its
 * inputs are static fields set by setData before launch. onCreate reads findLove and evaluate
 * directly, so setData must have been called first. Picking a score sends it to the Scoring
 * endpoint at once and reports the reply through callback.onScored. The impression text is sent by
 * SubmitClickListener, and each way of leaving (cancel, back, or a successful submit) goes through
 * finishWithResult, which calls callback.onClose before finishing.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.entity.Evaluate;
import com.belbetro.xiaozhenai.entity.FindLove;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.FindLoveCallback;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import org.xutils.view.annotation.ContentView;

/**
 * 用户评价
 */
@ContentView(R.layout.dialog_all_pingta)
public class FindLove_PingFen_Activity extends Base_ResultActivity {


    /**
     * Static, so these values outlive any single screen and are replaced only by the next setData
     * call.
     */
    public static FindLove findLove;

    public static FindLoveCallback callback;

    public static Evaluate evaluate;


    private void setRadioButtonsDisabled(RadioButton rb_pre1,RadioButton rb_pre2,RadioButton rb_pre3,RadioButton rb_pre4,RadioButton rb_pre5,RadioButton rb_pre6){
        rb_pre1.setEnabled(false);
        rb_pre2.setEnabled(false);
        rb_pre3.setEnabled(false);
        rb_pre4.setEnabled(false);
        rb_pre5.setEnabled(false);
        rb_pre6.setEnabled(false);
        rb_pre1.setClickable(false);
        rb_pre2.setClickable(false);
        rb_pre3.setClickable(false);
        rb_pre4.setClickable(false);
        rb_pre5.setClickable(false);
        rb_pre6.setClickable(false);
    }


    /**
     * Must be called before the activity starts, because onCreate and bindEvaluate dereference all
     * three values.
     */
    public static void setData(FindLove findLove, Evaluate evaluate, FindLoveCallback callback) {
        FindLove_PingFen_Activity.findLove = findLove;
        FindLove_PingFen_Activity.evaluate = evaluate;
        FindLove_PingFen_Activity.callback = callback;
    }


    /**
     * Package-private so EvaluateResponseListener can close the keyboard after a successful
     * submit. Flag 0 means no special hide conditions.
     */
    final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Sends ucode, the score as a string and the target uid. For example, score 7 is sent as "7".
     * Only code 0 with non-empty data reaches callback.onScored, so failed or empty replies are
     * dropped without notice.
     */
    private void submitScore(final int score,String uid){
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode",getUcode());
        requestParams.put("score",score+"");
        requestParams.put("uid",uid);
        new HttpRequest(FindLove_PingFen_Activity.this,"https://service.example/Scoring", requestParams, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what==0){
                    String result=msg.getData().getString("data");
                    if (!TextUtils.isEmpty(result)){
                        callback.onScored(result,score+"");
                    }
                }
            }
        });
    }

    /**
     * evaluate.getPre() holds comma-separated preset impressions, which fill rb_pre1 to rb_pre6 in
     * order. Entries past the sixth fall to the default branch and are ignored, and buttons beyond
     * the list keep their layout text. For example, "a,b,c" with existing text "b" fills three
     * buttons and checks rb_pre2. An empty list splits into one empty string, which blanks
     * rb_pre1.
     */
    private void bindEvaluate(final FindLove findLove, Evaluate evaluate) {
        final TextView tv_queding = (TextView) findViewById(R.id.tv_queding);
        final EditText et_zijiyinxiang = (EditText) findViewById(R.id.et_zijiyinxiang);
        et_zijiyinxiang.setCursorVisible(true);
        MutilRadioGroup ll=(MutilRadioGroup) findViewById(R.id.ll_xitongyingxiang);

        final String[] options=evaluate.getPre().split(",");

        final RadioButton rb_pre1 =(RadioButton) findViewById(R.id.rb_pre1);
        final RadioButton rb_pre2 =(RadioButton) findViewById(R.id.rb_pre2);
        final RadioButton rb_pre3 =(RadioButton) findViewById(R.id.rb_pre3);
        final RadioButton rb_pre4 =(RadioButton) findViewById(R.id.rb_pre4);
        final RadioButton rb_pre5 =(RadioButton) findViewById(R.id.rb_pre5);
        final RadioButton rb_pre6 =(RadioButton) findViewById(R.id.rb_pre6);

        final String text= evaluate.getText();
        // Only non-empty existing text is prefilled. Because this happens before the text watcher
        // is added, the submit button's first visibility comes from the layout.
        if (text!=null&&!text.equals("")){
            et_zijiyinxiang.setText(text);
        }

        for (int i = 0; i < options.length; i++) {
            String option =options[i];
            switch (i) {
                case 0:
                    rb_pre1.setText(options[i]);
                    // Buttons are checked before the group listener is registered, so restoring a
                    // previous choice does not rewrite the text field.
                    if (option.equals(text)) {
                        rb_pre1.setChecked(true);
                    }
                    break;
                case 1:
                    rb_pre2.setText(options[i]);
                    if (option.equals(text)) {
                        rb_pre2.setChecked(true);
                    }
                    break;
                case 2:
                    rb_pre3.setText(options[i]);
                    if (option.equals(text)) {
                        rb_pre3.setChecked(true);
                    }
                    break;
                case 3:
                    rb_pre4.setText(options[i]);
                    if (option.equals(text)) {
                        rb_pre4.setChecked(true);
                    }
                    break;
                case 4:
                    rb_pre5.setText(options[i]);
                    if (option.equals(text)) {
                        rb_pre5.setChecked(true);
                    }
                    break;
                case 5:
                    rb_pre6.setText(options[i]);
                    if (option.equals(text)) {
                        rb_pre6.setChecked(true);
                    }
                    break;
                default:
            }
        }


        /***
         * 系统印象监听事件
         */
        ll.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup mutilRadioGroup, int i) {
                // Choosing a preset replaces the text field with that preset's text. rb_pre1 reads
                // options[0], which always exists and equals the text it was given.
                switch (i) {
                    case R.id.rb_pre1:
                        et_zijiyinxiang.setText(options[0]);
                        break;
                    case R.id.rb_pre2:
                        et_zijiyinxiang.setText(rb_pre2.getText());
                        break;
                    case R.id.rb_pre3:
                        et_zijiyinxiang.setText(rb_pre3.getText());
                        break;
                    case R.id.rb_pre4:
                        et_zijiyinxiang.setText(rb_pre4.getText());
                        break;
                    case R.id.rb_pre5:
                        et_zijiyinxiang.setText(rb_pre5.getText());
                        break;
                    case R.id.rb_pre6:
                        et_zijiyinxiang.setText(rb_pre6.getText());
                        break;
                    default:
                }
            }
        });


        /***
         * 评价框监听事件
         */
        et_zijiyinxiang.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // The submit button is shown only while the field holds at least one character.
                // INVISIBLE keeps its space in the layout and stops it from taking taps.
                if (arg0.length() > 0) {
                    tv_queding.setVisibility(View.VISIBLE);
                } else {
                    tv_queding.setVisibility(View.INVISIBLE);
                }
            }
        });


        /***
         * 提交监听事件(评价)
         */
        tv_queding.setOnClickListener(new SubmitClickListener(this,et_zijiyinxiang,findLove));

    }

    /**
     * 返回
     */
    public void finishWithResult() {
        // The callback hears onClose before the activity finishes.
        callback.onClose();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("degree", "onCreate");

        final MutilRadioGroup rg = (MutilRadioGroup) findViewById(R.id.item_self_rg);
        RadioButton rb1 = (RadioButton) findViewById(R.id.self_rb5);
        RadioButton rb2 = (RadioButton) findViewById(R.id.self_rb6);
        RadioButton rb3 = (RadioButton) findViewById(R.id.self_rb7);
        RadioButton rb4 = (RadioButton) findViewById(R.id.self_rb8);
        RadioButton rb5 = (RadioButton) findViewById(R.id.self_rb9);
        RadioButton rb6 = (RadioButton) findViewById(R.id.self_rb10);

        // A null or "0" score means the user has not been scored yet. Values "5" to "10" check
        // self_rb5 to self_rb10, and any other value checks nothing.
        String degree=findLove.getIs_score();
        if (degree!=null&&!degree.equals("0")){
            switch (degree){
                case "5":
                    rb1.setChecked(true);
                    break;
                case "6":
                    rb2.setChecked(true);
                    break;
                case "7":
                    rb3.setChecked(true);
                    break;
                case "8":
                    rb4.setChecked(true);
                    break;
                case "9":
                    rb5.setChecked(true);
                    break;
                case "10":
                    rb6.setChecked(true);
                    break;
                default:
            }
        }


        // Registered after the stored score is restored, so only a choice made by the user sends a
        // request. Picking a different button sends a new score each time.
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup mutilRadioGroup, int i) {
                switch (i) {
                    case R.id.self_rb5:
                        submitScore(5,findLove.getUid());
                        break;
                    case R.id.self_rb6:
                        submitScore(6,findLove.getUid());
                        break;
                    case R.id.self_rb7:
                        submitScore(7,findLove.getUid());
                        break;
                    case R.id.self_rb8:
                        submitScore(8,findLove.getUid());
                        break;
                    case R.id.self_rb9:
                        submitScore(9,findLove.getUid());
                        break;
                    case R.id.self_rb10:
                        submitScore(10,findLove.getUid());
                        break;
                    default:
                }
            }
        });
        // Static findLove and evaluate must already be set, because bindEvaluate dereferences
        // both.
        bindEvaluate(findLove, evaluate);
        findViewById(R.id.quexiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        Constants.setGuidelineText(this, (TextView) findViewById(R.id.tv_guifan), "填写印象评价请遵守相关法律法规和《社区管理规范》，以免违规。");
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through finishWithResult, so the callback hears onClose, and the event
        // is returned as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

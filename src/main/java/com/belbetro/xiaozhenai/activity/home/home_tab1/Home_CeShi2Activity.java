/*
 * Runs a two-choice quiz whose questions arrive as JSON in the "data" intent extra, showing one
 * question at a time and sending each answer to the server before moving on. currendIndex is the
 * shared cursor: showQuestion renders the question it points to, submitAnswer reports the answer
 * for it and advances it, and onPreviousClick moves it back. While a request is pending, both
 * options are disabled. After the last answer is accepted, fetchResult loads the result, hands it
 * to Home_CeShi3Activity and closes this screen.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.entity.CeShi;
import com.belbetro.xiaozhenai.entity.CeShi_JG;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mine_ceshi2)
public class Home_CeShi2Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.clscende123)
    private View contentLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_timu_num)
    private TextView tv_timu_num;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar_top;
    @ViewInject(R.id.tv_daan1)
    private RadioButton daan1;
    @ViewInject(R.id.tv_daan2)
    private RadioButton daan2;
    /**
     * Questions parsed once in onCreate; currendIndex is the zero-based position in this list and
     * must stay within its bounds, because every method reads arrayList.get(currendIndex).
     */
    ArrayList<CeShi>arrayList;
    int currendIndex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        adjustViewForStatusBar(contentLayout,2);
        String json=getIntent().getStringExtra("data");
        arrayList=new Gson().fromJson(json, new TypeToken<List<CeShi>>(){}.getType());
        // Only the checked transition submits. showQuestion also calls setChecked(false), which
        // fires this listener with isChecked false, so resetting the options never sends an
        // answer.
        daan1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    daan1.setTextColor(getResources().getColor(R.color.textz4d));
                    submitAnswer("a");
                }
            }
        });
        daan2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    daan2.setTextColor(getResources().getColor(R.color.textz4d));
                    submitAnswer("b");
                }
            }

        });
        showQuestion(0);
    }

    @Event(R.id.iv_return)
    private void onPreviousClick(View v){
        // On the first question, the back button leaves the screen; on any later one it shows the
        // previous question with both options cleared.
        if (currendIndex==0){
            closeActivity();
        }else{
            currendIndex--;
            showQuestion(2);
        }
    }

    private void showQuestion(int i){

        // The index is zero-based, so the number shown is one higher: index 0 displays "1".
        tv_timu_num.setText((currendIndex + 1) + "");//设置题目编号

        CeShi question = arrayList.get(currendIndex);

        tv_title.setText(question.getTitle() + "");//设置题目

        String a=formatOptionText(question.getA());
        String b=formatOptionText(question.getB());
        daan1.setText(a);
        daan2.setText(b);

        // Progress counts the current question as done, e.g. question index 2 of 20 shows 3/20.
        progressBar_top.setMax(arrayList.size());
        progressBar_top.setProgress(currendIndex + 1);

        // Clearing both options lets the next question start unanswered and lets either option be
        // picked again.
        daan1.setChecked(false);
        daan2.setChecked(false);
    }

    private void submitAnswer(String selected){
        //答案选择好了，然后开始上传
        daan1.setEnabled(false);
        daan2.setEnabled(false);

        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUserToken());
        requestParams.put("mid", arrayList.get(currendIndex).getMid());
        requestParams.put("selected", selected);

        new RequestHandler(this, "https://api.example/mbtiSelected", requestParams, new RequestHandler.MessageListener() {
            @Override
            public void deliver(final Message msg) {
                //让答案显示一会
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(msg.what==0){
                            currendIndex++;
                            if(currendIndex<arrayList.size()){
                                showQuestion(1);//下一题

                            }else{
                                // Stepping back keeps currendIndex on the last question, so it
                                // still indexes a valid element while the result is requested.
                                currendIndex--;

                                //所有题都答完了，请求结果
                                fetchResult("");
                            }


                        }


                        // On failure, the selection is cleared so the user can answer again;
                        // colors and enabled state are restored after success and failure alike.
                        if(msg.what!=0){
                            daan1.setChecked(false);
                            daan2.setChecked(false);
                        }
                        daan1.setTextColor(getResources().getColor(R.color.text333));//文本颜色
                        daan2.setTextColor(getResources().getColor(R.color.text333));

                        daan1.setEnabled(true);
                        daan2.setEnabled(true);
                    }
                }, 50);
            }
        });
    }

    private void fetchResult(String uid){
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUserToken());
        requestParams.put("uid", uid);

        new RequestHandler(this, "https://api.example/mbtiPage", requestParams, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {

                // Navigation happens only for code 0 with non-empty data; otherwise this screen
                // stays on the last question.
                if (msg.what == 0) {
                    String json=msg.getData().getString("data");
                    if (!Base_PermissionActivity.isEmptyText(json)) {
                        CeShi_JG ceShi_jg = new Gson().fromJson(json,new TypeToken<CeShi_JG>(){}.getType());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ceshi",ceShi_jg);
                        // Home_CeShi3Activity shows its retry view whenever the "uid" extra is
                        // present, so adding it here makes that view visible.
                        bundle.putSerializable("uid","");
                        openActivityWithBundle(Home_CeShi3Activity.class,bundle);
                        closeActivity();
                    }
                }

            }
        });
    }

    /**
     * Breaks an option into lines of at most 7 and 5 characters, with any remainder on a third
     * line. A 10-character text becomes 7 + "\n" + 3; a 15-character text becomes 7 + "\n" + 5 +
     * "\n" + 3.
     */
    public String formatOptionText(String text) {
        if (text.length() <= 7) {
            return text;  // 不需要换行
        }

        StringBuilder formattedText = new StringBuilder();
        String part1 = text.substring(0, Math.min(7, text.length()));
        String part2 = text.substring(7);

        if (part2.length() <= 5) {
            formattedText.append(part1).append("\n").append(part2);
        } else {
            String part2Line1 = text.substring(7, Math.min(12, text.length()));
            String part2Line2 = text.substring(12);
            formattedText.append(part1)
                    .append("\n")
                    .append(part2Line1)
                    .append("\n")
                    .append(part2Line2);
        }

        return formattedText.toString();
    }
}

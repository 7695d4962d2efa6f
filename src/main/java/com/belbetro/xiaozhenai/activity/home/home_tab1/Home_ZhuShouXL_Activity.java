/*
 * Lets the user edit six training text fields for the assistant, starting from a Tab1_ZhuShouXL
 * object passed in the launching intent under "edit_page". onCreate copies that object's jindu
 * into the disabled progress bar and its label, and its six values into the edit fields. The
 * top-right image clears the fields on screen only. The template button fills just the last field
 * from the server. Save posts all six fields as p1 to p6 with the user token, then closes the
 * activity. A keyboard listener shows the completion view shortly after the keyboard opens and
 * hides it at once when the keyboard closes.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShouXL;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.view.TextProgressBar;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_zhushouxl)
public class Home_ZhuShouXL_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_wancheng)
    View completeView;
    @ViewInject(R.id.seek_wanchengdu)
    TextProgressBar progressBar;
    @ViewInject(R.id.tv_jindu)
    TextView progressText;
    @ViewInject(R.id.et_chenghu)
    EmojiconEditText nickEdit;
    @ViewInject(R.id.et_gongzuo)
    EmojiconEditText jobEdit;

    @ViewInject(R.id.ll_danshen)
    EmojiconEditText partnerEdit;
    @ViewInject(R.id.ll_xingge)
    EmojiconEditText personalityEdit;
    @ViewInject(R.id.et_aihao)
    EmojiconEditText hobbyEdit;
    @ViewInject(R.id.et_lingyiban)
    EmojiconEditText oneLineEdit;

    /**
     * Only the views are cleared and nothing is sent, so the stored values stay until saveTemplate
     * posts the empty fields.
     */
    private void resetFields(View view) {
        progressText.setText("训练度0%");
        progressBar.setProgress(0);
        nickEdit.setText("");
        jobEdit.setText("");

        partnerEdit.setText("");
        personalityEdit.setText("");
        hobbyEdit.setText("");
        oneLineEdit.setText("");
    }

    @Event(R.id.tv_moban)
    private void fillTemplate(View view) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        // The handler writes the returned "data" string into the last field only, without checking
        // res.what; the other five fields keep their current text.
        new HttpRequest(this, "https://api.example/aiMoban", params, new HttpRequest.ResponseHandler() {
            @Override
            public void deliver(Message res) {
                oneLineEdit.setText(res.getData().getString("data"));
            }
        });
    }
    @Event(R.id.tv_save)
    private void saveTemplate(View view) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        // The p1 to p6 order matches the getP1 to getP6 order that onCreate uses to fill the same
        // fields, so a saved page reloads into the same boxes.
        params.put("p1",nickEdit.getText().toString());
        params.put("p2",jobEdit.getText().toString());

        params.put("p3",partnerEdit.getText().toString());
        params.put("p4",personalityEdit.getText().toString());
        params.put("p5",hobbyEdit.getText().toString());
        params.put("p6",oneLineEdit.getText().toString());
        new HttpRequest(this, "https://api.example/editAiRes", params, new HttpRequest.ResponseHandler() {
            @Override
            public void deliver(Message res) {
                // The activity closes whenever a response is delivered, without checking res.what.
                closeActivity();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("训练助手");
        newRightImage.setVisibility(View.VISIBLE);
        newRightImage.setOnClickListener(view->resetFields(view));
        // Disabled so the bar only displays the jindu value and cannot be dragged.
        progressBar.setEnabled(false);
        // The extra is dereferenced straight away, so the launching intent must carry a
        // Tab1_ZhuShouXL under "edit_page".
        Tab1_ZhuShouXL editPage = (Tab1_ZhuShouXL) getIntent().getSerializableExtra("edit_page");
        int jindu = editPage.getJindu();
        progressBar.setProgress(jindu);
        progressText.setText("训练度" + jindu + "%" );
        // The "" + concatenation turns each value into a String, so a null value appears as the
        // text null.
        nickEdit.setText("" + editPage.getP1());
        jobEdit.setText("" + editPage.getP2());
        partnerEdit.setText("" + editPage.getP3());
        personalityEdit.setText("" + editPage.getP4());
        hobbyEdit.setText("" + editPage.getP5());
        oneLineEdit.setText("" + editPage.getP6());

        // 键盘弹出时延迟显示完成按钮，收起时隐藏
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            // Read by the delayed runnable. If the keyboard hides within the 200 ms delay, this
            // flag is already false, so the completion view stays gone.
            private boolean keyboardShown;

            @Override
            public void onKeyboardShown(int keyboardSize) {
                keyboardShown = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (keyboardShown) {
                            completeView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }

            @Override
            public void onKeyboardHidden(int keyboardSize) {
                keyboardShown = false;
                completeView.setVisibility(View.GONE);
            }
        });

    }
}

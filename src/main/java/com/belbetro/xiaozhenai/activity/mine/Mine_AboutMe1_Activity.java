/*
 * Shows the user's unanswered 'about me' questions one at a time in a single card. onCreate starts
 * keyboard tracking and requests the question list; a non-empty reply fills problems, and
 * addProblemView inflates the card for problems.get(0). Typing writes the answer into one shared
 * RequestParams, the next button posts it through AnswerClickListener, and AnswerResponseListener
 * drops the answered head and reloads the card. The pid field ties these steps together, since
 * loadExcellentDemo reads it to fetch the example text for the question on screen.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.Problem;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.Type;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_guanyuwo)
public class Mine_AboutMe1_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_guanyuwo)
    private LinearLayout ll_guanyuwo;

    /**
     * Kept current by the SoftKeyboardWatcher listener set up in onCreate, and read by
     * toggleKeyboard.
     */
    boolean keyboardVisible = false;

    /**
     * When a TAG_LOGINFRESH event arrives after every question has been answered, the screen hides
     * the keyboard and closes; while questions are left it stays open.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String action) {
        if (problems.size() == 0) {
            toggleKeyboard();
            closeActivity();
        }
    }

    /**
     * Questions still to answer, head first; the head is the one shown in the card.
     */
    ArrayList<Problem> problems = new ArrayList<>();

    private void addProblemView() {
        // This one params object serves the whole card: the watcher below sets content,
        // AnswerResponseListener replaces pid, and each click sends what it holds at that moment.
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.put("type", "0");

        View view = LayoutInflater.from(this)
                .inflate(R.layout.activity_mine_jiyu_one, null);
        TextView aboutme_title = view.findViewById(R.id.aboutme_title);
        EmojiconEditText et_aboutme_content = view.findViewById(R.id.et_aboutme_content);
        TextView aboutme_text_num = view.findViewById(R.id.aboutme_text_num);
        TextView aboutme_next = view.findViewById(R.id.aboutme_next);
        LinearLayout ll_aboutme_next = view.findViewById(R.id.ll_aboutme_next);
        LinearLayout ll_huanyihuan = view.findViewById(R.id.ll_huanyihuan);
        TextView lbl_details = view.findViewById(R.id.lbl_details);
        // ll_huanyihuan only reloads the example text for the current pid; the question itself
        // does not change.
        ll_huanyihuan.setOnClickListener((v) -> {
            onNextClick(lbl_details, v);
        });

        et_aboutme_content.setVisibility(View.VISIBLE);
        aboutme_text_num.setVisibility(View.VISIBLE);
        if (et_aboutme_content.getText().toString().equals("")) {
            ll_aboutme_next.setEnabled(false);
            ll_aboutme_next.setBackgroundResource(R.drawable.shape_circle_feise);
        } else {
            ll_aboutme_next.setEnabled(true);
            ll_aboutme_next.setBackgroundResource(R.drawable.btn_default_normal_botton);
        }

        // The button starts disabled whatever the box holds, and only the watcher below enables
        // it.
        ll_aboutme_next.setEnabled(false);
        ll_aboutme_next.setBackgroundResource(R.drawable.shape_circle_feise);

        aboutme_title.setText(problems.get(0).getTitle());
        et_aboutme_content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length out of 100, e.g. 37 characters give 37/100. An
                // empty box disables the button and switches it to the shape_circle_feise
                // background.
                aboutme_text_num.setText(s.length() + "/100");
                if (s.length() > 0) {
                    ll_aboutme_next.setEnabled(true);
                    ll_aboutme_next.setBackgroundResource(R.drawable.btn_default_normal_botton);
                } else {
                    ll_aboutme_next.setEnabled(false);
                    ll_aboutme_next.setBackgroundResource(R.drawable.shape_circle_feise);
                }

                params.put("content", s + "");
            }
        });
        // pid must be set before loadExcellentDemo runs, because that method reads the field
        // rather than taking it as an argument.
        pid = problems.get(0).getPid();
        loadExcellentDemo(lbl_details);

        params.put("pid", pid);
        ll_aboutme_next.setOnClickListener(new AnswerClickListener(this, params, aboutme_title, lbl_details, aboutme_next, et_aboutme_content, ll_aboutme_next));

        ll_guanyuwo.addView(view);
    }

    /**
     * toggleSoftInput flips the keyboard state, so it is only called while the keyboard is known
     * to be shown; calling it while hidden would open the keyboard.
     */
    private void toggleKeyboard() {
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 以下方法也可用于隐藏输入法键盘
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void loadProblems() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        new RequestHandler(this, "https://server.example/problem", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg2) {
                Bundle data = msg2.getData();
                switch (msg2.what) {
                    case 0:
                        String json = data.getString("data");
                        LogUtils.info("dispatchTouchEvent", "data=" + json);
                        Gson gson = new Gson();
                        ArrayList<Problem> list = gson.fromJson(json, new TypeToken<List<Problem>>() {
                        }.getType());
                        // A null or empty list leaves problems untouched and adds no card, so
                        // addProblemView never gets an empty list from here. clear() before addAll
                        // keeps a repeated reply from doubling the queue.
                        if (list != null && list.size() > 0) {
                            problems.clear();
                            problems.addAll(list);
                            addProblemView();
                        }
                        break;
                    // For reply code 10006 the msg string is shown as a toast; other codes are
                    // ignored.
                    case 10006:
                        String msg = data.getString("msg");
                        CommonUtils.showToast(Mine_AboutMe1_Activity.this, msg);
                        break;
                }
            }
        });
    }

    /**
     * Question id used by the demo request and by the card's params; it stays empty until the
     * first list arrives.
     */
    String pid = "";

    private void onNextClick(TextView lbl_details, View view) {
        loadExcellentDemo(lbl_details);
    }

    /**
     * Package-level bridge that lets AnswerResponseListener, a separate class, reach the private
     * loadExcellentDemo.
     */
    static void requestExcellentDemo(Mine_AboutMe1_Activity activity, TextView lbl_details) {
        activity.loadExcellentDemo(lbl_details);
    }

    private void loadExcellentDemo(final TextView lbl_details) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.put("pid", pid);
        // On success the data string is put into lbl_details as plain text, without parsing.
        new RequestHandler(this, "https://server.example/excellentDemo", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg2) {
                Bundle data = msg2.getData();
                switch (msg2.what) {
                    case 0:
                        String json = data.getString("data");
                        lbl_details.setText(json);
                        break;
                    case 10006:
                        String msg = data.getString("msg");
                        CommonUtils.showToast(Mine_AboutMe1_Activity.this, msg);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("关于我");
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The measured height is saved under new_KeyboardHeight only when it differs from
                // the saved value.
                if (keyboardHeight != Type.DisplayUtils.getSavedKeyboardHeight(Mine_AboutMe1_Activity.this)) {
                    SharedPrefs.put(Mine_AboutMe1_Activity.this, "new_KeyboardHeight", keyboardHeight);
                }
                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                keyboardVisible = false;
            }
        });
        loadProblems();
    }
}

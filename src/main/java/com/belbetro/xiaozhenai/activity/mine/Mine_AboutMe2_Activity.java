/*
 * Shows every 'about me' question at once as editable cards and saves all the answers together.
 * onCreate requests the list; a non-empty reply fills problems and posts message 0 to loadHandler,
 * which builds one RequestParams per question in pendingParams, each holding that question's
 * current answer. If the user info's problem value is set and not "0", it shows the save button
 * and one card per question; otherwise it shows only the first card. Editing a card replaces its
 * slot in pendingParams, and the save button posts every slot, then closes the screen once the
 * last one succeeds.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.Problem;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.MusicPlayer;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;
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

import pl.droidsonroids.gif.GifDrawable;

@ContentView(R.layout.activity_mine_guanyuwo)
public class Mine_AboutMe2_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_guanyuwo)
    private LinearLayout ll_guanyuwo;

    /**
     * Set by the SoftKeyboardWatcher listener, and checked before each toggleSoftInput call so the
     * keyboard is only toggled while it is shown.
     */
    boolean keyboardVisible = false;

    /**
     * problems becomes non-empty in this class only after a question list arrives, so this closes
     * the screen only before that happens.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String action) {
        if (problems.size() == 0) {
            if (keyboardVisible) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 以下方法也可用于隐藏输入法键盘
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
            closeActivity();
        }
    }

    ArrayList<Problem> problems = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the activity, so the card building in
     * handleMessage runs on that thread after loadProblems posts message 0.
     */
    Handler loadHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Index i in pendingParams matches index i in problems because both are filled
                    // in the same order; addProblemViews relies on this when it calls
                    // set(position, ...).
                    for (int i = 0; i < problems.size(); i++) {
                        RequestParams params = new RequestParams();
                        params.put("ucode", getUserToken());
                        params.put("pid", problems.get(i).getPid());
                        params.put("type", problems.get(i).getType());
                        params.put("content", problems.get(i).getContent());

                        pendingParams.add(params);
                    }
                    String problem = getUserInfo2().getProblem();
                    // A null or "0" problem value takes the else branch: only the first card is
                    // built, and this code does not show the save button.
                    if (null != problem && !problem.equals("0")) {
                        rightBgText.setVisibility(View.VISIBLE);
                        rightBgText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // All requests go out at once, one per slot, and null slots are
                                // skipped.
                                for (int i = 0; i < pendingParams.size(); i++) {
                                    RequestParams params = pendingParams.get(i);
                                    if (null != params) {
                                        LogUtils.info("dispatchTouchEvent", "params=" + params.toString());

                                        int index = i;
                                        // index is copied on each pass so each reply knows which
                                        // slot it belongs to.
                                        new RequestHandler(Mine_AboutMe2_Activity.this, "https://server.example/addMyAnswer", params, new RequestHandler.MessageListener() {
                                            @Override
                                            public void deliver(Message msg) {
                                                Bundle data = msg.getData();
                                                switch (msg.what) {
                                                    case 0:
                                                        // Only the reply for the last slot closes the
                                                        // screen. Example with three slots: as soon as index
                                                        // 2 succeeds, the info reload and the close run,
                                                        // whether or not slots 0 and 1 have replied; their
                                                        // successes do nothing more.
                                                        if (index == pendingParams.size() - 1) {
                                                            ServerApi.loadMyInfo(Mine_AboutMe2_Activity.this);
                                                            if (keyboardVisible) {
                                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                // 以下方法也可用于隐藏输入法键盘
                                                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                                            }
                                                            closeActivity();
                                                        }
                                                        break;
                                                    case 10006:
                                                        String msg2 = data.getString("msg");
                                                        CommonUtils.showToast(Mine_AboutMe2_Activity.this, msg2);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        addProblemViews(problems.size());
                    } else {
                        addProblemViews(1);
                    }
                    break;
            }
        }
    };

    /**
     * One prepared request per question, filled by loadHandler before any card exists.
     */
    ArrayList<RequestParams> pendingParams = new ArrayList<>();

    /**
     * count must not exceed problems.size(). Callers pass either that size or 1, and loadProblems
     * only posts message 0 for a non-empty list.
     */
    private void addProblemViews(int count) {
        for (int i = 0; i < count; i++) {
            // Each card has its own params, which go into pendingParams only once the user edits
            // that card; until then the slot built in loadHandler, with the saved content, is what
            // gets sent.
            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.put("pid", problems.get(i).getPid());

            View view = LayoutInflater.from(this)
                    .inflate(R.layout.activity_mine_jiyu_more, null);
            TextView aboutme_title = view.findViewById(R.id.aboutme_title);
            TextView aboutme_text_num = view.findViewById(R.id.aboutme_text_num);
            EmojiconEditText et_aboutme_content = view.findViewById(R.id.et_aboutme_content);

            Problem problem = problems.get(i);
            aboutme_title.setText(problem.getTitle());
            String content = problem.getContent();
            // Saved answers are filled in before the watcher is attached, so the prefill neither
            // updates the counter nor replaces the slot.
            if (null != content && !content.equals("")) {
                et_aboutme_content.setText(problem.getContent());
                et_aboutme_content.setVisibility(View.VISIBLE);
                aboutme_text_num.setVisibility(View.VISIBLE);
            } else {
                et_aboutme_content.setVisibility(View.VISIBLE);
                aboutme_text_num.setVisibility(View.VISIBLE);
            }

            int position = i;
            et_aboutme_content.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows length/100, e.g. 12 characters give 12/100. Every edit
                    // sets content and type "0", then puts this card's params into its slot.
                    aboutme_text_num.setText(s.length() + "/100");
                    params.put("content", s + "");
                    params.put("type", "0");

                    pendingParams.set(position, params);
                }
            });

            ll_guanyuwo.addView(view);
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
                        if (list != null && list.size() > 0) {
                            problems.clear();
                            problems.addAll(list);
                            loadHandler.sendEmptyMessage(0);
                        }
                        break;
                    case 10006:
                        String msg = data.getString("msg");
                        CommonUtils.showToast(Mine_AboutMe2_Activity.this, msg);
                        break;
                }
            }
        });

    }

    /**
     * With location left at {0, 0}, the check reduces to a touch whose y is below -10.
     */
    private boolean isOutsideTouch(MotionEvent event) {
        int[] location = new int[]{0, 0};

        return event.getY() < (location[1] - 10);
    }

    GifDrawable gifPlayer;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutsideTouch(ev)) {
                //按下的坐标在顶部位置之上时停止播放
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (gifPlayer != null && gifPlayer.isPlaying()) {
                                gifPlayer.stop();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("关于我");
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Stores the new keyboard height only when it differs from the saved one.
                if (keyboardHeight != Type.DisplayUtils.getSavedKeyboardHeight(Mine_AboutMe2_Activity.this)) {
                    SharedPrefs.put(Mine_AboutMe2_Activity.this, "new_KeyboardHeight", keyboardHeight);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared MusicPlayer when the screen is destroyed.
        MusicPlayer.release();
    }
}

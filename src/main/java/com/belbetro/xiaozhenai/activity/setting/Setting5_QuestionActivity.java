/*
 * Shows a list of frequently asked questions fetched from the server, and each row expands in
 * place to reveal its answer. loadQuestions runs from onCreate and sends the user token. It parses
 * the returned JSON array into ChangJian items and, when the list is non-empty, passes it to
 * handler as a what-0 message. handler then rebuilds the container with one inflated row per item.
 * The contact link below the list opens the about screen.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.ChangJian;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 常见问题
 */
@ContentView(R.layout.activity_setting_help)
public class Setting5_QuestionActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.ll_changjianwenti)
    private LinearLayout ll_changjianwenti;

    /**
     * It is created during field initialisation with the no-argument constructor, so it is bound
     * to the looper of the thread that builds the activity. The request callback reaches the views
     * only through messages sent here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Only what 0 is handled, and its obj is the list built in loadQuestions.
                    ArrayList<ChangJian> changJians = (ArrayList<ChangJian>) msg.obj;
                    // Clearing first means a repeated load replaces the rows instead of adding a
                    // second copy after them.
                    ll_changjianwenti.removeAllViews();
                    for (int i = 0; i < changJians.size(); i++) {
                        final View root = LayoutInflater.from(Setting5_QuestionActivity.this).inflate(R.layout.item_mine_fankui, null);

                        TextView tv_title = root.findViewById(R.id.tv_title);
                        final ImageView iv_jiantou = root.findViewById(R.id.iv_jiantou);
                        final TextView tv_text = root.findViewById(R.id.tv_text);
                        final LinearLayout ll_text = root.findViewById(R.id.ll_text);

                        ChangJian changJian = changJians.get(i);

                        String title = changJian.getTitle();

                        tv_title.setText(title);
                        tv_text.setText(changJian.getText());

                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isShown is false while the answer is hidden, so each tap
                                // switches between collapsed (down arrow) and expanded (up arrow).
                                // The starting state comes from the item layout.
                                if (ll_text.isShown()) {
                                    ll_text.setVisibility(View.GONE);
                                    iv_jiantou.setImageResource(R.mipmap.down_arrow);
                                } else {
                                    ll_text.setVisibility(View.VISIBLE);
                                    iv_jiantou.setImageResource(R.mipmap.up_arrow);
                                }
                            }
                        });

                        ll_changjianwenti.addView(root);
                    }
                    break;
            }
        }
    };

    @Event(R.id.tv_lianxiwomen)
    private void goToAbout(View view) {
        openActivity(Setting4_AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("常见问题");
        loadQuestions();
    }

    /**
     * 常见问题
     */
    private void loadQuestions() {
        RequestParams request = new RequestParams();
        // The user token is the only request parameter, sent under the key ucode.
        request.add("ucode", getUserToken());

        new RequestHandler(this, "https://service.example/matters", request, new RequestHandler.MessageListener() {

            @Override
            public void deliver(Message msg) {
                // Only a what-0 result with a non-empty data string is used. Any other result,
                // empty data, a null parse or an empty array leaves the current rows as they are.
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");//获取data
                    LogUtils.info("opinion", "data=" + data);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // data must be a JSON array whose objects map onto ChangJian, so that
                        // getTitle and getText return the row's question and answer.
                        ArrayList<ChangJian> changJians = gson.fromJson(data, new TypeToken<List<ChangJian>>() {
                        }.getType());
                        if (changJians != null && changJians.size() > 0) {
                            Message msg2 = new Message();
                            msg2.what = 0;
                            msg2.obj = changJians;
                            handler.sendMessage(msg2);
                        }
                    }
                }
            }
        });
    }
}

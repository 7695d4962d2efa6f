/*
 * Fetches quick message phrases for a chat partner from a remote endpoint and shows each one as a
 * tappable row; a tap passes the row's trimmed text to a ResultCallback. newInstance puts the
 * callback in a static field and the partner id in the arguments. onCreate copies that id into the
 * static toUid before onViewCreated starts the request. Because both fields are static, every
 * instance shares them: the most recently created fragment decides which id is sent and which
 * callback receives taps. A reload button repeats the request.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.entity.Chat;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResultCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.more_button)
public class Chat_ZhaoHuFragment extends BaseFragment {

    /**
     * Shared by all instances. onCreate sets it from the touid argument, or to an empty string
     * when there are no arguments.
     */
    static String toUid;

    public static Chat_ZhaoHuFragment newInstance(String touid, ResultCallback listener) {
        // Replaces the callback of any earlier instance, since the field is static.
        talkListener = listener;
        Chat_ZhaoHuFragment fragment = new Chat_ZhaoHuFragment();
        Bundle args = new Bundle();
        args.putString("touid", touid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("viewpager","1");
        // The system restores arguments when it recreates a fragment, so toUid is read here rather
        // than in newInstance.
        if (getArguments() != null) {
            toUid = getArguments().getString("touid");
        }else {
            toUid = "";
        }

    }

    @ViewInject(R.id.lldsaddas)
    LinearLayout talkContainer;

    @ViewInject(R.id.cl_zhaohu)
    View chatRootView;

    static ResultCallback talkListener;

    @Event(value = {R.id.tv_reload})
    private void onReloadClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reload:
                loadTalkButtons();
                break;
        }
    }

    private void loadTalkButtons() {
        RequestParams params = new RequestParams();
        params.put("ucode",getToken());
        params.put("uid",toUid);
        new RequestHandler(activity, "https://service.example/isMediaButton", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Only a what of 0 changes the view; on failure nothing changes here, and the
                // reload button can retry.
                if (msg.what == 0x0) {
                    String data = msg.getData().getString("data");
                    LogUtils.info("viewpager","3");
                    // The response is parsed as a single Chat object, and its talk_rand array
                    // supplies the phrases.
                    final Chat chat = new Gson().fromJson(data, new TypeToken<Chat>() {
                    }.getType());

                    LogUtils.info("isMediaButton","chat="+chat.toString());

                    String[] talk = chat.getTalk_rand();


                    LogUtils.info("isMediaButton","talk="+talk.length);

                    if (talk.length > 0) {
                        LogUtils.info("isMediaButton","111111111111111");
                        // Old rows are removed only when a non-empty array arrives, so an empty
                        // reply keeps the previous phrases on screen.
                        talkContainer.removeAllViews();
                        for (int i=0;i<talk.length;i++){
                            final View relationView = LayoutInflater.from(activity).inflate(R.layout.chat_pop_item, null);
                            TextView tv_title = relationView.findViewById(R.id.tv_title);
                            LogUtils.info("isMediaButton","talk[i]="+talk[i]);
                            tv_title.setText(talk[i]);
                            // Each click reads its own row's title and checks talkListener at
                            // click time, so taps after the callback is cleared do nothing.
                            relationView.findViewById(R.id.ll_fasong).setOnClickListener(v -> {
                                String msgContent = tv_title.getText().toString().trim();
                                if (talkListener != null){
                                    talkListener.onResult(msgContent);
                                }

                            });

                            talkContainer.addView(relationView);

                        }
                    }

                    // The root view is shown on every successful response, even when no rows were
                    // added.
                    chatRootView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info("viewpager","2");
        loadTalkButtons();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static callback is cleared only when the activity is gone or finishing. It therefore
        // survives a destroy followed by system recreation, where newInstance is not called again.
        if (getActivity() == null || getActivity().isFinishing()) {
            talkListener = null;
        }
    }

}

/*
 * Inflates the chat "+" panel and turns its two taps into EventBus posts: the image item posts on
 * TAG_SEND_IMAGE and the location item on TAG_GETLOCATION. The payload carries no data; only the
 * tag matters. The fragment keeps no state, and whatever subscribes to those tags does the work.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.FinalVarible;

import org.simple.eventbus.EventBus;

/**
 * 聊天页 "+" 面板: 发图片、发位置, 由聊天页 (ChatBoardActivity) 收听处理
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_more, container, false);
        view.findViewById(R.id.ll_more_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers match on this constant tag, so changing it in FinalVarible changes
                // both the poster and the listener.
                EventBus.getDefault().post("", FinalVarible.TAG_SEND_IMAGE);
            }
        });
        view.findViewById(R.id.ll_more_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", FinalVarible.TAG_GETLOCATION);
            }
        });
        return view;
    }
}

/*
 * Sends one 'about me' answer when its button is clicked, in one of two modes chosen by the
 * constructor. The first constructor serves Mine_AboutMe1_Activity and keeps the views that
 * AnswerResponseListener updates after a reply. The second serves Mine_JiYuActivity, leaves
 * activity, detailsView, nextView and nextLayout null, and hands the reply to AnswerCallback
 * instead. params is held by reference, so each click sends whatever pid and content the caller
 * has written into it by then.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import io.github.rockerhieu.emojicon.EmojiconEditText;

class AnswerClickListener implements View.OnClickListener {
    final Mine_AboutMe1_Activity activity;
    final RequestParams params;
    final TextView titleView;
    final TextView detailsView;
    final TextView nextView;
    final EmojiconEditText contentEdit;
    final LinearLayout nextLayout;
    /** 旧版关于我 (Mine_JiYuActivity): 一题一存, 回复交给 AnswerCallback */
    Mine_JiYuActivity jiyu;
    TextView saveView;

    AnswerClickListener(Mine_AboutMe1_Activity activity, RequestParams params, TextView titleView, TextView detailsView, TextView nextView, EmojiconEditText contentEdit, LinearLayout nextLayout) {
        this.activity = activity;
        this.params = params;
        this.titleView = titleView;
        this.detailsView = detailsView;
        this.nextView = nextView;
        this.contentEdit = contentEdit;
        this.nextLayout = nextLayout;
    }

    AnswerClickListener(Mine_JiYuActivity jiyu, RequestParams params, TextView titleView, EmojiconEditText contentEdit, TextView saveView) {
        this(null, params, titleView, null, null, contentEdit, null);
        this.jiyu = jiyu;
        this.saveView = saveView;
    }

    @Override
    public void onClick(View v) {
        // Checking jiyu first keeps the null views of the second constructor away from
        // AnswerResponseListener, which reads them.
        if (jiyu != null) {
            new HttpRequest(jiyu, "https://app.example/addMyAnswer", params, new AnswerCallback(this));
            return;
        }
        new RequestHandler(this.activity, "https://server.example/addMyAnswer", this.params, new AnswerResponseListener(this));
    }
}

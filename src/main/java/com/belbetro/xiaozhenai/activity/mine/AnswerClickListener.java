package com.belbetro.xiaozhenai.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import io.github.rockerhieu.emojicon.EmojiconEditText;

/**
 * Sends the shared params as they are at click time. The text watcher and AnswerResponseListener
 * keep their content and pid current.
 */
class AnswerClickListener implements View.OnClickListener {
    final Mine_AboutMe1_Activity activity;
    final RequestParams params;
    final TextView titleView;
    final TextView detailsView;
    final TextView nextView;
    final EmojiconEditText contentEdit;
    final LinearLayout nextLayout;

    AnswerClickListener(Mine_AboutMe1_Activity activity, RequestParams params, TextView titleView, TextView detailsView, TextView nextView, EmojiconEditText contentEdit, LinearLayout nextLayout) {
        this.activity = activity;
        this.params = params;
        this.titleView = titleView;
        this.detailsView = detailsView;
        this.nextView = nextView;
        this.contentEdit = contentEdit;
        this.nextLayout = nextLayout;
    }

    @Override
    public void onClick(View v) {
        new RequestHandler(this.activity, "https://server.example/addMyAnswer", this.params, new AnswerResponseListener(this));
    }
}

/*
 * Handles the server's reply to an impression submission made by SubmitClickListener. On code 0 it
 * hides the keyboard, stores the returned data on the FindLove, posts that object on the event bus
 * under the tag "TAG_FINDLOVE_PINGFEN", and closes the screen through finishWithResult. Any other
 * code is ignored, so the screen stays open.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Message;

import com.belbetro.xiaozhenai.utils.HttpRequest;

import org.simple.eventbus.EventBus;

class EvaluateResponseListener implements HttpRequest.ResponseCallback {

    final SubmitClickListener submitListener;

    EvaluateResponseListener(final SubmitClickListener submitClickListener) {
        this.submitListener = submitClickListener;
    }

    @Override
    public void onResponse(Message msg) {
        if (msg.what == 0) {
            // 提交成功后隐藏键盘
            submitListener.activity.hideKeyboard(submitListener.editText);
            String result = msg.getData().getString("data");
            submitListener.findLove.setEvaluate(result);
            EventBus.getDefault().post(submitListener.findLove, "TAG_FINDLOVE_PINGFEN");
            submitListener.activity.finishWithResult();
        }
    }
}

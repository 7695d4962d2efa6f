/*
 * Handles the server reply after one answer is saved in single-row mode. On code 10006 it shows
 * the server message as a toast. On code 0 it drops the answered problem from the head of
 * listener.jiyu.problems and points the pid, params and title at the next problem. It then clears
 * the input, disables and greys the save button, and reloads the user info.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.os.Message;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.ToastUtil;

final class AnswerCallback implements HttpRequest.ResponseCallback {

    private final AnswerClickListener listener;

    AnswerCallback(AnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 10006:
                String m = b.getString("msg");
                ToastUtil.showToast(listener.jiyu, m);
                break;

            case 0://请求数据成功
                // The answered problem is the head of the list, and the size check keeps remove(0)
                // from throwing on an empty list; when none remain, title, pid and params keep the
                // last problem.
                if (listener.jiyu.problems.size() > 0) {
                    listener.jiyu.problems.remove(0);
                }
                if (listener.jiyu.problems.size() > 0) {
                    listener.jiyu.currentPid = listener.jiyu.problems.get(0).getPid();
                    listener.params.put("pid", listener.jiyu.currentPid);
                    listener.titleView.setText(listener.jiyu.problems.get(0).getTitle());
                }
                listener.contentEdit.setText("");
                listener.saveView.setEnabled(false);
                listener.saveView.setBackgroundResource(R.drawable.shape_circle_feise);
                ServerApi.loadMyInfo(listener.jiyu);
                break;
        }
    }
}

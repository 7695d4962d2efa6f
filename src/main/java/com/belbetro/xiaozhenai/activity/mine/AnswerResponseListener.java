/*
 * Advances the answer flow of Mine_AboutMe1_Activity after the server replies to one submitted
 * answer. The answered question sits at the head of the activity's problems list. On success the
 * head is dropped and the next question is loaded into the same card, reusing the click listener's
 * shared params and views.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.BaseBundle;
import android.os.Message;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;

class AnswerResponseListener implements RequestHandler.MessageListener {
    final AnswerClickListener clickListener;

    AnswerResponseListener(AnswerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void deliver(Message msg) {
        BaseBundle data = msg.getData();
        switch(msg.what) {
            case 0:
                // The size guard means a reply that arrives with an already empty list cannot
                // throw. Example with three questions: after the first answer two remain and the
                // card shows the second; after the second answer one remains and the button text
                // becomes 完成.
                if (this.clickListener.activity.problems.size() > 0) {
                    this.clickListener.activity.problems.remove(0);
                }

                if (this.clickListener.activity.problems.size() > 0) {
                    this.clickListener.activity.pid = this.clickListener.activity.problems.get(0).getPid();
                    this.clickListener.params.put("pid", this.clickListener.activity.pid);
                    this.clickListener.titleView.setText(this.clickListener.activity.problems.get(0).getTitle());
                    Mine_AboutMe1_Activity.requestExcellentDemo(this.clickListener.activity, this.clickListener.detailsView);
                }

                if (this.clickListener.activity.problems.size() == 1) {
                    this.clickListener.nextView.setText("完成");
                }

                // Clearing the box also fires the card's text watcher, which empties the content
                // key in the shared params.
                this.clickListener.contentEdit.setText("");
                this.clickListener.nextLayout.setEnabled(false);
                this.clickListener.nextLayout.setBackgroundResource(R.drawable.shape_circle_feise);
                ServerApi.loadMyInfo(this.clickListener.activity);
                break;
            case 10006:
                String msg1 = data.getString("msg");
                CommonUtils.showToast(this.clickListener.activity, msg1);
                break;
        }

    }
}

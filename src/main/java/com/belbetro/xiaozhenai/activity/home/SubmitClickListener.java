/*
 * Click handler for the impression submit button. It posts the ucode, the field's current text,
 * the target uid and version "1" to the evaluateAdd endpoint. It then passes itself to
 * EvaluateResponseListener, which reads the package-private activity, editText and findLove fields
 * to hide the keyboard, store the result and close the screen.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.entity.FindLove;
import com.belbetro.xiaozhenai.utils.HttpRequest;

class SubmitClickListener implements View.OnClickListener {

    final FindLove_PingFen_Activity activity;
    final EditText editText;
    final FindLove findLove;

    SubmitClickListener(final FindLove_PingFen_Activity activity, final EditText editText, final FindLove findLove) {
        this.activity = activity;
        this.editText = editText;
        this.findLove = findLove;
    }

    @Override
    public void onClick(View v) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", activity.getUcode());
        // The text is read at click time, so whatever was typed or copied from a preset button is
        // what gets sent.
        requestParams.put("text", editText.getText().toString());
        requestParams.put("uid", findLove.getUid());
        requestParams.put("version", "1");
        new HttpRequest(activity,"https://service.example/evaluateAdd", requestParams, new EvaluateResponseListener(this));
    }

}

/*
 * Handles the salvage response started from a type-7 trend's iv_lao button. Code 0 opens the
 * bottle after 200ms, code 10006 routes on the response's "request" field, and other codes are
 * ignored.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_Fang_Activity;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.UserUtil;

class SalvageResponseCallback implements HttpRequest.ResponseHandler {
    final TrendsAdapterListener outer;

    SalvageResponseCallback(TrendsAdapterListener outer) {
        this.outer = outer;
    }

    @Override
    public void deliver(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 0:
                new Handler().postDelayed(new BottleOpenRunnable(this, bundle), 200);
                break;
            case 10006:
                String request = bundle.getString("request");
                // "request" equal to "0" opens the rose screen through UserUtil; null or any other
                // value opens PiaoLiuPin_Fang_Activity.
                if (request != null && request.equals("0")) {
                    UserUtil.openRoseActivity(outer.activity);
                } else {
                    outer.activity.openActivity(PiaoLiuPin_Fang_Activity.class);
                }
                break;
        }
    }
}

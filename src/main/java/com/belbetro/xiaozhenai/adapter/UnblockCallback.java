package com.belbetro.xiaozhenai.adapter;

import com.belbetro.xiaozhenai.utils.StringCallback;

class UnblockCallback implements StringCallback {
    final UnblockClickListener listener;
    UnblockCallback(UnblockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        // The result string is ignored. Only the row position captured at bind time is reported.
        listener.adapter.callback.onResult(listener.position);
    }
}

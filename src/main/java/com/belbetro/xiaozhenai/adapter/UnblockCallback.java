package com.belbetro.xiaozhenai.adapter;

import com.belbetro.xiaozhenai.utils.StringCallback;

class UnblockCallback implements StringCallback {
    final UnblockClickListener listener;
    UnblockCallback(UnblockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        // The result string is ignored. The row's current position is looked up, since rows may
        // have moved since bind.
        int position = listener.adapter.blacklist.indexOf(listener.like);
        if (position >= 0) listener.adapter.callback.onResult(position);
    }
}

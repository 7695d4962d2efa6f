/*
 * Serves as the vote adapter's string callback and ignores every value it receives, so nothing
 * happens here.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import com.belbetro.xiaozhenai.utils.ValueCallback;

class EmptyStringCallback implements ValueCallback<String> {

    final DetailItemBinder binder;

    EmptyStringCallback(DetailItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onResult(String value) {
        // nothing to do
    }
}

/*
 * Captures TouPiao_List as a generic type so Gson can parse a vote post's JSON text into it.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import com.google.gson.reflect.TypeToken;
import com.belbetro.xiaozhenai.entity.TouPiao_List;

class VoteListTypeToken extends TypeToken<TouPiao_List> {

    final DetailItemBinder binder;

    VoteListTypeToken(DetailItemBinder binder) {
        this.binder = binder;
    }
}

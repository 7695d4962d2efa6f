/*
 * Starts unblocking one blacklist entry when its cancel text is tapped. It sends the entry's uid
 * with "backer" to UserUtil.addCollection and hands over an UnblockCallback, which reads this
 * listener's adapter and entry when the reply arrives.
 */
package com.belbetro.xiaozhenai.adapter;

import android.view.View;

import com.belbetro.xiaozhenai.entity.NoLike;
import com.belbetro.xiaozhenai.utils.UserUtil;

class UnblockClickListener implements View.OnClickListener {
    final NoLike like;
    final int position;
    final BlacklistAdapter adapter;
    UnblockClickListener(BlacklistAdapter adapter, NoLike like, int position) {
        this.adapter = adapter;
        this.like = like;
        this.position = position;
    }

    @Override
    public void onClick(View view){
        // Uses the activity of this listener's adapter.
        UserUtil.addCollection(adapter.activity, like.getUid(), "backer", new UnblockCallback(this));
    }
}

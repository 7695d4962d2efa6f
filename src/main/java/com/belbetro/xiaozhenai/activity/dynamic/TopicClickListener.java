/*
 * Opens Dynamic_List_Activity for a post's topic, passing the title captured at bind time as the
 * title extra, so later changes to dongTai do not affect it.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.content.Intent;
import android.view.View;

/** 动态发帖中话题点击
 */
class TopicClickListener implements View.OnClickListener {

    final DetailItemBinder binder;
    final String topic;

    TopicClickListener(DetailItemBinder binder, String topic) {
        this.binder = binder;
        this.topic = topic;
    }


    @Override
    public void onClick(View view) {
        binder.activity.startActivity(new Intent(binder.activity, Dynamic_List_Activity.class).putExtra("title", topic));

    }
}

/*
 * Adds nothing to TestListAdapter; the constructor passes the activity and the Game_CeShi list
 * straight through.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;

import com.belbetro.xiaozhenai.entity.Game_CeShi;

import java.util.List;

/**
 * 旧名, 同 TestListAdapter (广场的连续测试)
 */
public class QuestionListAdapter extends TestListAdapter {

    public QuestionListAdapter(Activity activity, List<Game_CeShi> users) {
        super(activity, users);
    }
}

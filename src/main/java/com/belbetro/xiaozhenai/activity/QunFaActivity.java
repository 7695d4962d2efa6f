/*
 * Shows the activity_qun_fa layout when created and does nothing else.
 */
package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;

import com.belbetro.xiaozhenai.R;

public class QunFaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_fa);
    }
}

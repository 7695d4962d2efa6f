/*
 * Shows the youth content conduct rules, opened from the entry screen's first link; it only sets
 * the title above its layout.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.os.Bundle;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_qingshaonian3)
public class Setting7_QSN3Activity extends Base_ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("青少年内容行为规范");
    }
}

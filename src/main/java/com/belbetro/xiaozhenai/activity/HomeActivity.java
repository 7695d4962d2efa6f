package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.fragment.MessageFragment;
import com.belbetro.xiaozhenai.util.ScreenUtils;

/**
 * 旧版首页 (登录后进入): 底部五个页签 同城 / 附近 / 社区 / 消息 / 我的, 各为 fragment 包下的旧版页面;
 * statusBarHeight1 为状态栏高度, 旧版页面排版时用
 */
public class HomeActivity extends PermissionsActivity {
    public static int statusBarHeight1;
    private final Fragment[] tabs = new Fragment[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarHeight1 = ScreenUtils.getStatusHeight(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v1);
        // 各页签 (tabs[0..4], 与底部页签同序)
        tabs[3] = new MessageFragment();
        RadioGroup group = (RadioGroup) findViewById(R.id.home_v1_tabs);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        group.check(R.id.home_v1_tab_tc);
    }

    private void showTab(int index) {
        if (tabs[index] == null) return; // TEMP until every tab is built
        getSupportFragmentManager().beginTransaction().replace(R.id.home_v1_content, tabs[index]).commit();
    }
}

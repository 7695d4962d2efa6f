/*
 * Loads interest tags into a layout through InterestingTitleSelector.loadTitles and relays its two
 * results. The view handed back goes to lastView, and each selected id goes to select.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 兴趣分类标签栏 (与 InterestingTitleSelector 同一份标签):
 * lastView 收到最后一个标签的视图, select 收到选中的分类 id, 取消选中时为 ""
 */
public class TagSelector {

    public static void init(Activity activity, LinearLayout layout, final ValueCallback<View> lastView,
                            final ValueCallback<String> select) {
        InterestingTitleSelector.loadTitles(activity, layout, "", new ResultCallback<View>() {
            @Override
            public void onResult(View view) {
                lastView.onCallback(view);
            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(String cid) {
                // 没有分类时不算选中
                if (!"没有".equals(cid)) {
                    // Because of the check above, select never receives the literal "没有".
                    select.onCallback(cid);
                }
            }
        });
    }
}

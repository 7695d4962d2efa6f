/*
 * Looks up string-array resources by name at run time and forwards pager setup to FormUtils.
 */
package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 应用里固定的选项列表 (res/values/arrays.xml 里同名的 string-array)
 */
public class ActivityUtil {

    /** 名为 name 的选项列表, 如发讨论时的主题 discuss_type; 没有这个列表时为空 */
    public static ArrayList<String> getStringList(String name) {
        MyApplication app = MyApplication.getInstance();
        // getIdentifier returns 0 when no array of that name exists in the app package, which
        // leads to the empty list below.
        int id = app.getResources().getIdentifier(name, "array", app.getPackageName());
        // The array is copied into a new ArrayList because Arrays.asList is fixed-size, so callers
        // can add to or remove from the result.
        return id == 0 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(app.getResources().getStringArray(id)));
    }

    /** 页签之间切换时平滑滚动, 同 FormUtils.setViewPagerScroller */
    public static void configureViewPager(NoScrollViewPager viewPager) {
        FormUtils.setViewPagerScroller(viewPager);
    }
}

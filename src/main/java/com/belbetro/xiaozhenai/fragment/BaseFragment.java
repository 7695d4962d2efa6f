/*
 * Adapts the shared fragment base for older pages by mapping their method names onto it. It keeps
 * the host Activity in context from onAttach, and refills it in onResume if it is still null.
 * onResume and onPause become onVisible and onInvisible. In onShowVisible the first call runs
 * lazyLoad and then onFirstLoad once per instance; every call, including the first, ends with
 * onRefresh. The other helpers forward to the base class for the token, dp conversion, activity
 * launching and status-bar padding.
 */
package com.belbetro.xiaozhenai.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 旧版 fragment 的基类, 与 activity.base.BaseFragment 是同一个基类, 只多了旧版页面的叫法
 */
public abstract class BaseFragment extends com.belbetro.xiaozhenai.activity.base.BaseFragment {
    /** 所在的界面 */
    public Activity context;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // This is a cast, so the hosting Context must be an Activity or it throws here.
        context = (Activity) c;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            context = getActivity();
        }
        onVisible();
    }

    @Override
    public void onPause() {
        onInvisible();
        super.onPause();
    }

    /** 页面显示 (页签切到这里) */
    protected void onVisible() {
    }

    /** 页面离开 */
    protected void onInvisible() {
    }

    public String getUcode() {
        return getToken();
    }

    /** 同 getUcode, 旧版页面的叫法 */
    public String getCode() {
        return getToken();
    }

    public int dp2px(int dp) {
        return dpToPx(dp);
    }

    /** 打开界面, 带进入动画 */
    public void openActivity(Class<?> target) {
        startActivity(target);
    }

    public void openActivityWithBundle(Class<?> target, Bundle bundle) {
        startActivityWithBundle(target, bundle);
    }

    public void goActivity(Class<?> target) {
        startActivity(target);
    }

    private boolean loaded = false;

    /** 页面显示时刷新, 第一次显示时先加载数据 */
    @Override
    protected void onShowVisible() {
        // The flag is set before loading, so if onShowVisible is called again inside lazyLoad it
        // will not load a second time.
        if (!loaded) {
            loaded = true;
            lazyLoad();
            onFirstLoad();
        }
        onRefresh();
    }

    protected void lazyLoad() {
    }

    /** 同 lazyLoad, 旧版页面的叫法 */
    protected void onFirstLoad() {
    }

    /** 旧版页面的初始化入口, 视图在 onViewCreated 里已就绪 */
    protected void initData() {
    }

    /** 空白页: 先隐藏, 图按屏宽一半、宽高 3:2 */
    public void initNoResourceView(LinearLayout layout, ImageView image, int type) {
        layout.setVisibility(View.GONE);
        setHalfWidth(image);
    }

    protected void onRefresh() {
    }

    /** 顶部布局让出状态栏的高度 */
    public void initContentLayout(View view) {
        applyStatusBarPadding(view);
    }
}

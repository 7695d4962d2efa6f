/*
 * Lets a page fill fixed slots 0, 1 and 2 of the inherited headerViews, which sit above the title
 * header row. Each setter and resume redraws every row, while setFooterState only passes the state
 * to the parent.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.View;

import com.belbetro.xiaozhenai.entity.DongTai;

import java.util.List;

/**
 * 旧名, 同 DongTaiAdapter2 (话题动态列表用): 头部、动态、加载底部
 */
public class DongTaiAdapter extends DongTaiAdapter2 {

    /** 旧版动态页 (Dynamic_Fragment1) 的三个头部视图加标题头部: 动态从第 4 行起 */
    public static final int headerCount = 4;

    /**
     * The page argument is not used, so both constructors behave the same.
     */
    public DongTaiAdapter(Activity activity, List<DongTai> dongTais, String page) {
        super(activity, dongTais);
    }

    public DongTaiAdapter(Activity activity, List<DongTai> dongTais) {
        super(activity, dongTais);
    }

    /** 头部一: 小游戏格子 */
    public void setHeaderView1(View view) {
        setHeaderView(0, view);
    }

    /** 头部二: 今日讨论 */
    public void setHeaderView2(View view) {
        setHeaderView(1, view);
    }

    /** 头部三: 话题筛选 */
    public void setHeaderView3(View view) {
        setHeaderView(2, view);
    }

    /**
     * Pads the list with blank views up to index so a later slot can be filled first. For example,
     * index 2 on an empty list adds three placeholders and then replaces the third.
     */
    private void setHeaderView(int index, View view) {
        while (headerViews.size() <= index) {
            headerViews.add(new View(view.getContext()));
        }
        headerViews.set(index, view);
        notifyDataSetChanged();
    }

    /**
     * Both getters need their slot filled first, or List.get throws IndexOutOfBoundsException.
     */
    public View getGridHeaderView() {
        return headerViews.get(0);
    }

    public View getFilterHeaderView() {
        return headerViews.get(2);
    }

    /** 底部状态: 1 加载中, 2 没有更多, 3 (不足两条) 同样收起 */
    public void setFooterState(int state) {
        setLoadState(state);
    }

    /** 回到页面时重画各行 (点赞数、评论数可能在别处变了) */
    public void resume(Activity activity, int type) {
        notifyDataSetChanged();
    }
}

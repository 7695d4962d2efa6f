package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;

import com.belbetro.xiaozhenai.entity.DongTai;

import java.util.List;

/**
 * 旧名, 同 DongTaiAdapter2 (话题动态列表用): 头部、动态、加载底部
 */
public class DongTaiAdapter extends DongTaiAdapter2 {

    public DongTaiAdapter(Activity activity, List<DongTai> dongTais, String page) {
        super(activity, dongTais);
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

/*
 * Extends LoveKanwoAdapter with a mode flag. In mode 2 it overwrites each item row's content text
 * after the parent has bound it.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.entity.Love_KanWo;

import java.util.List;

/**
 * 旧名, 与 LoveKanwoAdapter 相同 (访客列表); mode 2 是我看过的人, 每行写我看过 Ta 几次
 */
public class KanWoAdapter extends LoveKanwoAdapter {
    private final List<Love_KanWo> visits;
    private int mode = 1;

    public KanWoAdapter(Activity activity, List<Love_KanWo> items) {
        super(activity, items);
        this.visits = items;
    }

    /** 1 看过我的人, 2 我看过的人 */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after super, so this text replaces the parent's. For example, age "25" and text1
        // "3" give "25岁·我看过Ta3次". Position is used directly as the index into visits.
        if (mode == 2 && holder instanceof ItemViewHolder) {
            Love_KanWo item = visits.get(position);
            ((ItemViewHolder) holder).contentText.setText(item.getAge() + "岁·我看过Ta" + item.getText1() + "次");
        }
    }
}

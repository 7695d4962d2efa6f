/*
 * Fills an AdapterView with the mini-game tiles, one item_square_game view per Square_Game. A tap
 * passes the game's name to open, which maps four known names to activities and starts the chosen
 * one with a slide-in transition. Unknown names do nothing. If no activity matches the intent, a
 * toast is shown instead.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Dynamic_CeShi_Activity;
import com.belbetro.xiaozhenai.activity.square.Square_DengMiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_RobotActivity;
import com.belbetro.xiaozhenai.entity.Square_Game;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import java.util.List;

/**
 * 动态页头部的小游戏格子: 图标和名字, 点开对应的游戏 (恋爱测试、猜灯谜、十秒挑战、陪你聊天)
 */
public class SquareGameAdapter extends BaseAdapter {
    /** 十秒挑战的界面, 按类名打开 */
    private static final String SHIMIAO = "com.belbetro.xiaozhenai.activity.square.Square_ShiMiaoActivity";

    private final Activity activity;
    private final List<Square_Game> games;

    public SquareGameAdapter(Activity activity, List<Square_Game> games) {
        this.activity = activity;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Square_Game getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view. Icon, name and listener are
            // rebound on every call, so a reused view shows this game.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_square_game, parent, false);
        }
        final Square_Game game = games.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(game.getImges());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(game.getName());
        convertView.setOnClickListener(v -> open(game.getName()));
        return convertView;
    }

    private void open(String name) {
        Intent intent = new Intent();
        // Matching is by display name, so a name not listed in the cases falls to default and
        // opens nothing.
        switch (name) {
            case "恋爱测试":
                intent.setClass(activity, Dynamic_CeShi_Activity.class);
                break;
            case "猜灯谜":
                intent.setClass(activity, Square_DengMiActivity.class);
                break;
            case "十秒挑战":
                // This target is set by a class-name string rather than a class literal, so it is
                // resolved only when started.
                intent.setClassName(activity, SHIMIAO);
                break;
            case "陪你聊天":
                intent.setClass(activity, Square_RobotActivity.class);
                break;
            default:
                return;
        }
        // startActivity throws ActivityNotFoundException when no declared activity matches; the
        // transition is then skipped and the toast is shown.
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, "该游戏暂未开放");
        }
    }
}

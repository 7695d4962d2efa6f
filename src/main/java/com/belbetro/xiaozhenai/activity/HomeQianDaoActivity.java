/*
 * A daily sign-in screen that loads a sign-in status and a list of redeemable items, and lets the
 * user sign in or redeem an item. get_qiandao(0) fetches the status and fills the shared song
 * list, then message 1 to handler creates or refreshes the adapter and updates the status texts.
 * get_qiandao(1) signs in and, on the exact success text, reloads with type 0. Item taps call
 * duihuan, which also reloads with type 0 on any non-empty reply. A one-shot layout listener sets
 * ll_qiandao's margins from the screen height.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.DuiHuanAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.QIandao;
import com.belbetro.xiaozhenai.entity.Song;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qiandao)
public class HomeQianDaoActivity extends BaseActivity implements DuiHuanAdapter.InnerItemOnclickListener{

    @ViewInject(R.id.recyclerview_qiandao)
    private RecyclerView recyclerview;

    /**
     * Holds the last parsed status and stays null until the first list load succeeds; the sign-in
     * click depends on this.
     */
    QIandao qiandao;
    DuiHuanAdapter tequanadapter;
    @ViewInject(R.id.tv_qiandao)
    private TextView tv_qiandao;
    @ViewInject(R.id.tv_content_lianxu)
    private TextView tv_content_lianxu;
    @ViewInject(R.id.ll_qiandao)
    private LinearLayout ll_qiandao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("签到活动");
        // The right-hand title button opens the exchange history screen.
        ib_rightbtn.setVisibility(View.VISIBLE);
        ib_rightbtn.setText("兑换列表");
        ib_rightbtn.setTextSize(12);
        ib_rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeQianDaoDHActivity.class);
            }
        });
        ib_rightbtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ib_rightbtn.getPaint().setAntiAlias(true);
        get_qiandao(0);
        // Scrolling is switched off on this list's layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        final int h = dm.heightPixels;
        Logger.i("shitidian", "ww=" + w);
        Logger.i("shitidian", "hh=" + h);
        ViewTreeObserver vto2 = ll_qiandao.getViewTreeObserver();
        // The listener removes itself first, so it runs only once. It then fixes ll_qiandao at its
        // measured size and sets 60dp side margins. The top margin depends on screen height h: h
        // >= 2000 gives 180dp, 1900 < h < 2000 or h <= 1000 gives 165dp, and anything else gives
        // 150dp. For example, h=2340 gives 180, h=1920 gives 165, and h=1280 gives 150.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_qiandao.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int ws = ll_qiandao.getWidth();
                int hs = ll_qiandao.getHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ws, hs);
                int lr = DensityUtil.dip2px(HomeQianDaoActivity.this, 60);
                if (h >= 2000) {
                    lp.setMargins(lr, DensityUtil.dip2px(HomeQianDaoActivity.this, 180), lr, 0);//4个参数按顺序分别是左上右下
                } else if (h > 1900 && h < 2000 || h <= 1000) {
                    lp.setMargins(lr, DensityUtil.dip2px(HomeQianDaoActivity.this, 165), lr, 0);//4个参数按顺序分别是左上右下
                } else {
                    lp.setMargins(lr, DensityUtil.dip2px(HomeQianDaoActivity.this, 150), lr, 0);//4个参数按顺序分别是左上右下
                }
                ll_qiandao.setLayoutParams(lp);
            }
        });
        recyclerview.setLayoutManager(linearLayoutManager);
        set_swip_back();
    }


    //type，“0”请求签到列表 “1” 签到
    Dialog dialog_qiandao;

    /**
     * A type other than 0 or 1 leaves url as "".
     */
    private void get_qiandao(final int type) {
        dialog_qiandao = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        String url = "";
        switch (type) {
            case 0:
                url = "https://www.app.example/api.php/Sign/sign_index";
                break;
            case 1:
                url = "https://www.app.example/api.php/Sign/add_sign";
                break;
        }
        // The dialog is dismissed first in every case. A reply of null, "null" or "" is ignored
        // silently. Any message.what other than 0 closes the screen.
        new MHandler(this, url, params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                try {
                    dialog_qiandao.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                switch (message.what) {
                    case 0: {
                        String data = message.getData().getString("data");
                        Logger.i("shitidian", "liebiao=" + data);

                        if (data == null || data.equals("null") || data.equals("")) {

                        } else {
                            switch (type) {
                                case 0:
                                    // song is cleared and refilled in place, because the adapter
                                    // holds this same list instance.
                                    qiandao = new Gson().fromJson(data, new TypeToken<QIandao>() {
                                    }.getType());
                                    song.clear();
                                    song.addAll(qiandao.getData());
                                    handler.sendEmptyMessage(1);
                                    break;
                                case 1:
                                    // Only the exact text "签到成功" counts as success. It triggers a
                                    // reload so that is_sign and the day count refresh.
                                    if (data.equals("签到成功")) {
                                        get_qiandao(0);
                                        Common.tip(HomeQianDaoActivity.this,"签到成功");
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                    default: {
                        myfinish();
                    }
                    break;
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter is created once. Later loads only notify it, since song is
                    // mutated in place.
                    if (tequanadapter == null) {
                        tequanadapter = new DuiHuanAdapter(HomeQianDaoActivity.this, song);
                        tequanadapter.setOnInnerItemOnClickListener(HomeQianDaoActivity.this);
                        recyclerview.setAdapter(tequanadapter);
                    } else {
                        tequanadapter.notifyDataSetChanged();
                    }
                    // The text only ever switches to "已签到"; nothing here switches it back.
                    if (qiandao.getIs_sign().equals("1")) {
                        tv_qiandao.setText("已签到");
                        tv_qiandao.setTextColor(Color.parseColor("#7d7d7d"));
                    }
                    tv_content_lianxu.setText("连续签到" + qiandao.getCount() + "天");
                    break;
            }
        }
    };

    @Event(R.id.tv_qiandao)
    private void tv_qiandao(View view) {
        try {
            // While qiandao is still null, this throws, and the catch still attempts a sign-in.
            if (!qiandao.getIs_sign().equals("1")) {
                get_qiandao(1);
            } else {
                Common.tip(this, "已经签到啦，明天再来吧！");
            }
        } catch (Exception e) {
            e.getStackTrace();
            get_qiandao(1);
        }
    }

    ArrayList<Song> song = new ArrayList<>();

    /**
     * Reads the row position from the view's tag, which has to be an Integer. It then redeems the
     * matching song entry.
     */
    @Override
    public void itemClick(View v) {
        int position = (int) v.getTag();
        Log.e("内部item--1-->", position + "");
        duihuan(song.get(position).getId());
    }

    /**
     * Shows no loading dialog. Any non-empty reply counts as success and reloads the list; other
     * message.what values are ignored.
     */
    private void duihuan(String sid) {
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("sid", sid);
        new MHandler(this, "https://www.app.example/api.php/Sign/Exchange", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0: {
                        String data = message.getData().getString("data");
                        Logger.i("shitidian", "duihuan=" + data);
                        if (data == null || data.equals("null") || data.equals("")) {

                        } else {
                            Common.tip(HomeQianDaoActivity.this, "兑换成功");
                            get_qiandao(0);

                        }
                    }
                    break;
                }
            }
        });
    }
}

/*
 * Two-tab screen switched by a radio group: one tab shows a franchise image sized to the screen
 * width, the other a grid of city names with the store list for the selected city below. gethunjie
 * fetches the city list into listData, preselects the first city in check, and posts code 1 to
 * mHandler. mHandler then has getdata rebuild the grid in rows of four. Tapping a different city
 * passes that city's store list to setdetials, which fills the ListView and stretches it to show
 * every row.
 */
package com.belbetro.xiaozhenai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.HunJieAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.HunJie;
import com.belbetro.xiaozhenai.entity.STD;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xianxia_shiti)
public class SheQu_STD_Activity extends BaseActivity {
    @ViewInject(R.id.jiameng)
    private RadioButton jiameng;
    @ViewInject(R.id.iv_zhaoshangjiameng)
    ImageView iv_zhaoshangjiameng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("招商加盟");
        // Switching tabs changes the title and which of the image and the store section is
        // visible.
        jiamengshiti.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.jiameng:
                        tv_title.setText("招商加盟");
                        ll_shitidian.setVisibility(View.GONE);
                        iv_zhaoshangjiameng.setVisibility(View.VISIBLE);
                        break;
                    case R.id.shiti:
                        tv_title.setText("线下实体店");
                        iv_zhaoshangjiameng.setVisibility(View.GONE);
                        ll_shitidian.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        // The image box is full width and 7/5 as tall, e.g. 1080 px wide gives 1080 × 1512.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(w, w * 7 / 5);
        String path = "https://www.app-host.example/Public/img/zhaoshang2.png";
        ImageLoader.getInstance().displayImage(path, iv_zhaoshangjiameng, MyApplication.getInstance().options);
        iv_zhaoshangjiameng.setLayoutParams(lllp);
        // Selects the franchise tab at start.
        jiameng.setChecked(true);
        // Sizes city cells so four fit per row with side margins: 720 px gives (720−80)/4 = 160
        // with 5 px margins; 1080 px gives 1080/4−40 = 230 with 10 px margins.
        if (w < 900) {
            width = (w - 80) / 4;
            margin = 5;
        } else {
            width = w / 4 - 40;
            margin = 10;
        }
        lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(margin, 0, margin, 0);
        // Each row spans the full width with 20 px above it.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        gethunjie();
        set_swip_back();
    }

    /**
     * lp sizes each city cell and params each row; both must be set in onCreate before getdata
     * runs.
     */
    LinearLayout.LayoutParams lp, params;
    int width;
    int margin = 0;
    @ViewInject(R.id.ll_shiti_city)
    LinearLayout container;
    @ViewInject(R.id.jiamengshiti)
    private RadioGroup jiamengshiti;
    @ViewInject(R.id.ll_shitidian)
    LinearLayout ll_shitidian;

    private void getdata(List<STD> tags) {
        // The whole grid is rebuilt from scratch on each call.
        container.removeAllViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.LEFT);
        container.addView(layout);
        for (int i = 0; i < tags.size(); i++) {
            // Each index divisible by 4 starts a new row added to the container, so cities 0–3
            // share a row, 4–7 the next, and so on.
            switch (i % 4) {
                case 0:
                    layout = new LinearLayout(this);
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.LEFT);
                    addItemView(layout, lp, tags.get(i));
                    container.addView(layout);
                    break;
                default:
                    addItemView(layout, lp, tags.get(i));
                    break;
            }
        }
    }

    /**
     * check holds the selected city name and shangyige the highlighted cell, so that cell can be
     * greyed when another city is picked.
     */
    String check = "";
    TextView shangyige;

    private void addItemView(ViewGroup viewGroup, ViewGroup.LayoutParams params, final STD std) {
        try {
            final String text = std.getCity();
            final TextView tvItem = (TextView) getLayoutInflater().inflate(R.layout.item_textview3, null);
            tvItem.setLayoutParams(params);
            tvItem.setText(text);
            // While the grid is rebuilt, the cell matching check is highlighted. If isclick is
            // false its stores are loaded, so the preselected city shows details without a tap.
            if (text.equals(check)) {
                tvItem.setTextColor(Color.parseColor("#ff804a"));
                shangyige = tvItem;
                if (!isclick) {
                    setdetials(std.getSj());
                }
            }
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = tvItem.getText().toString();
                    tvItem.setTextColor(Color.parseColor("#ff804a"));
                    // Tapping the selected city only recolours it. A new city becomes check, the
                    // old highlight turns grey and the store list is replaced.
                    if (!tag.equals(check)) {
                        check = tag;
                        if (shangyige != null)
                            shangyige.setTextColor(Color.parseColor("#696969"));
                        shangyige = tvItem;
                        setdetials(std.getSj());
                    }
                }
            });
            viewGroup.addView(tvItem);
        } catch (Exception e) {
        }
    }

    @ViewInject(R.id.recyclerview_hunjie)
    ListView recyclerview_hunjie;
    HunJieAdapter hja;
    /**
     * Controls the automatic detail load in addItemView; it starts false.
     */
    boolean isclick = false;

    private void gethunjie() {
        RequestParams params = new RequestParams();
        // The city list request sends no parameters.
        new MHandler(SheQu_STD_Activity.this, "https://www.app-host.example/api.php/tongcheng/city_list", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        Logger.i("shitidian", "data liebiao=" + data);
                        if (data != null && !data.equals("null") && !data.equals("")) {
                            ArrayList<STD> listData01 = new Gson().fromJson(data, new TypeToken<List<STD>>() {
                            }.getType());
                            // The list is replaced rather than appended, and the first city
                            // becomes the default selection.
                            listData.clear();
                            listData.addAll(listData01);
                            if (listData.size() > 0)
                                check = listData.get(0).getCity();
                            // Drawing the grid is left to mHandler's code 1.
                            mHandler.sendEmptyMessage(1);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Creates the adapter on the first call and afterwards passes new data through setdata; either
     * way the list height is recomputed for the new rows.
     */
    public void setdetials(ArrayList<HunJie> sj) {
        if (hja == null) {
            hja = new HunJieAdapter(this, sj);
            recyclerview_hunjie.setAdapter(hja);
        } else
            hja.setdata(sj);
        setListViewHeight(recyclerview_hunjie);
    }

    private void setListViewHeight(ListView lv) {
        // 按全部条目的高度设置列表高度
        ListAdapter la = lv.getAdapter();
        // Height is each row measured without constraints, plus one divider between each pair of
        // rows, plus 20 dp. E.g. three 100 px rows with 2 px dividers give 304 px + 20 dp. With
        // zero rows the divider term is one divider below zero.
        if (la != null) {
            int h = 0;
            int cnt = la.getCount();
            for (int i = 0; i < cnt; i++) {
                View item = la.getView(i, null, lv);
                item.measure(0, 0);
                h += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            lp.height = h + lv.getDividerHeight() * (cnt - 1) + DensityUtil.dip2px(this, 20);
            lv.setLayoutParams(lp);
        }
    }

    ArrayList<STD> listData = new ArrayList<>();
    /**
     * Code 1 builds the city grid from listData; other codes are ignored.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getdata(listData);
                    break;
            }
            return false;
        }
    });
}

/*
 * Fetches a square record for the current user, parses its JSON on the request callback, then
 * rebuilds a list of love-test rows inside ll_lianaiceshi. The field square is the only state
 * shared between the two steps: the callback writes it and then posts an empty message to
 * updateHandler, which reads it and inflates one row per Square_LoveTest. Each row shows the
 * entry's title, content, image and tested state. Tapping a row opens Square_CeShiActivity with
 * that entry. The request is sent from onCreate, after the status bar and header are set up.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.square.Square_CeShiActivity;
import com.belbetro.xiaozhenai.entity.Square;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.view.CustomRoundAngleImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dynamic_huati)
public class Dynamic_CeShi_Activity extends Base_ResultActivity {

    @ViewInject(R.id.ll_lianaiceshi)
    private LinearLayout ll_lianaiceshi;

    @ViewInject(R.id.rlasdas)
    private RelativeLayout headerLayout;
    /**
     * Assigned only in the network callback, just before updateHandler is signalled, so the
     * handler always sees a parsed value from the latest successful response.
     */
    Square square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(true);
        shezhiheader(headerLayout);
        // The request starts after the header setup, and the rows it produces land in
        // ll_lianaiceshi, which is injected by the time onCreate runs.
        loadSquare();
    }

    @Event(R.id.ll_back)
    private void onBackClick(View v) {
        goBack();
    }

    public void loadSquare() {
        RequestParams params = new RequestParams();
        // The server identifies the user by the ucode value; no other parameter is sent.
        params.add("ucode", getUcode());
        new HttpRequest(this,
                "https://app.example/square", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {

                {

                    // Only what == 0 is handled; any other code leaves the current list as it is,
                    // with no retry and no message to the user.
                    if (msg.what == 0) {
                        Bundle data = msg.getData();
                        String result = data.getString("data");
                        LogUtil.debug("square", "data=" + result);
                        // A null or empty body skips parsing and redrawing, so the list shown
                        // before stays on screen.
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            // The TypeToken gives Gson the full Square type, and the result
                            // replaces whatever the field held before.
                            square = gson.fromJson(result, new TypeToken<Square>() {
                            }.getType());
                            // Rendering is handed to updateHandler rather than done here; the
                            // empty message carries nothing, because the handler reads the square
                            // field instead.
                            updateHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }

        });
    }

    /**
     * A Handler built with no Looper argument binds to the thread that initializes this field,
     * which is the thread creating the activity; handleMessage ignores msg and always redraws from
     * square.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            ArrayList<Square_LoveTest> loveTest = square.getLoveTest();
            LogUtil.debug("square", "loveTest=" + loveTest.size());
            // Existing rows are removed first, so a second load replaces the list instead of
            // appending duplicates.
            ll_lianaiceshi.removeAllViews();
            for (int i = 0; i < loveTest.size(); i++) {
                addLoveTestItem(loveTest, ll_lianaiceshi, i);
            }
        }
    };

    /**
     * Inflates one row for loveTestList.get(i), sizes it from the display width, fills the status
     * label, texts, image and click action, then appends it to container; i must be a valid index.
     */
    private void addLoveTestItem(ArrayList<Square_LoveTest> loveTestList, LinearLayout container, int i) {
        View popView = LayoutInflater.from(this).inflate(R.layout.item_square_lianai, null);
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        final ImageView iv_img1 = (CustomRoundAngleImageView) popView.findViewById(R.id.iv_img1);
        // If the display is 1080 px wide and dip2px(32.0F) returns 96, itemWidth is 984 and the
        // image height on the next line is 984 / 3 = 328.
        int itemWidth = displayWidth - dip2px(32.0F);
        // Integer division truncates the height, for example 1000 / 3 gives 333.
        iv_img1.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth / 3));
        LinearLayout.LayoutParams aaParams = new LinearLayout.LayoutParams(itemWidth, dip2px(50.0F));
        aaParams.setMargins(0, 0, 0, dip2px(10.0F));
        LinearLayout ll_bottomon = popView.findViewById(R.id.ll_bottomon);
        ll_bottomon.setLayoutParams(aaParams);
        TextView tv_title = popView.findViewById(R.id.tv_title);
        TextView tv_title1 = popView.findViewById(R.id.tv_title1);
        TextView tv_ceshi1 = popView.findViewById(R.id.tv_ceshi1);
        View cl_item1 = popView.findViewById(R.id.cl_item1);
        // Declared final so the click listener below captures this row's own entry, not the last
        // one added.
        final Square_LoveTest loveTest = loveTestList.get(i);
        String used = loveTest.getUsed();
        // Only the exact string "1" counts as tested; null or any other value shows the untested
        // label with the second background.
        if (used != null && used.equals("1")) {
            tv_ceshi1.setText("已测试");
            tv_ceshi1.setTextColor(Color.parseColor("#999999"));
            tv_ceshi1.setBackgroundResource(R.drawable.shape_teshu_ceshi1);
        } else {
            tv_ceshi1.setText("未测试");
            tv_ceshi1.setTextColor(Color.parseColor("#ffffff"));
            tv_ceshi1.setBackgroundResource(R.drawable.shape_teshu_ceshi2);
        }
        tv_title.setText(loveTest.getContent());
        tv_title1.setText(loveTest.getTitle());

        // The image path from getImg is appended to a fixed base address, so it is expected to be
        // relative.
        Glide.with(this).
                load("https://app.example/" + loveTest.getImg()).
                into(iv_img1);
        cl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entry travels as a Serializable under the key "loveTest"; the receiving
                // activity must read that same key.
                bundle.putSerializable("loveTest", loveTest);
                openActivity(Square_CeShiActivity.class, bundle);

            }
        });
        container.addView(popView);
    }
}

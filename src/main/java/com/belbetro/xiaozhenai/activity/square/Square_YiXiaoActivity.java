/*
 * Shows one joke fetched from a remote service as a title and a body. It fetches once in onCreate
 * and again on each tap of the next button. After the first layout, the picture view is resized
 * once to a fixed height-to-width ratio.
 */
package com.belbetro.xiaozhenai.activity.square;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.Game_YiXiao;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_square_yixiao)
public class Square_YiXiaoActivity  extends Base_ActionBarActivity {
    @ViewInject(R.id.xiaohuatupian)
    private ImageView jokeImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_content)
    private TextView contentView;

    private void loadJoke() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        new HttpRequest(this, "https://api.example/joke", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Only result code 0 with non-empty data updates the text; any other code, or
                // empty data, leaves the joke already shown.
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        LogUtil.log("joke", "data=" + data);
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            Game_YiXiao item = gson.fromJson(data, new TypeToken<Game_YiXiao>() {
                            }.getType());
                            titleView.setText(item.getTitle());
                            contentView.setText(item.getContent());
                        }
                        break;
                }
            }
        });
    }

    @Event(R.id.tv_next)
    private void onRefreshClick(View v) {
        loadJoke();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("笑话合集");
        // Runs once, because the listener removes itself on the first layout pass, after the image
        // width is known.
        jokeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                jokeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = jokeImage.getWidth();
                // Height follows width at 515/1029 using integer division, so a 1029 px wide image
                // is 515 px high and a 1080 px wide one is 540 px high.
                int height = width * 515 / 1029;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                jokeImage.setLayoutParams(params);
            }
        });
        loadJoke();
    }
}

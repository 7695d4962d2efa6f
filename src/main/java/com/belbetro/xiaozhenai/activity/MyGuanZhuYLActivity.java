/*
 * Shows one promotional image from a fixed server URL, sized to the full screen width with a
 * proportional height. A loading dialog covers the load; cancelling it closes the screen, and a
 * successful load dismisses it.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.util.DialogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_guanzhuyouli)
public class MyGuanZhuYLActivity extends BaseActivity {
    @ViewInject(R.id.guanzhuyouli)
    private ImageView guanzhuyouli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("关注有礼");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
//        屏幕的宽
        int w = dm.widthPixels;
        // Integer height is width × 125 / 54, so a 1080 px wide screen gives 135000 / 54 = 2500
        // px.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(w, w * 125 / 54);

        String path = "https://www.app-server.example/Public/img/guanzhuyouli.png";
        final Dialog dialog_gzyl = DialogUtil.loadingDialog(this, null, false);
        dialog_gzyl.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        ImageLoader.getInstance().displayImage(path, guanzhuyouli, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Sets the decoded bitmap and closes the loading dialog once loading succeeds.
                guanzhuyouli.setImageBitmap(loadedImage);
                dialog_gzyl.dismiss();
            }
        });

        // The size is applied after the load starts and depends only on screen width, not on the
        // image.
        guanzhuyouli.setLayoutParams(lllp);
        set_swip_back();
    }
}

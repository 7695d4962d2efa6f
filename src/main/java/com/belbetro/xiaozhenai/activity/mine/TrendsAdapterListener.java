/*
 * Binds rows of the profile trends list for Mine_SelfActivity: type 9 rows are footers drawn by
 * LoadMoreHelper, and type 1 rows are trends. Each trend row shows or hides its text, voice, image
 * grid and video parts from the DongTai fields. It also attaches new delete, voice, video, like
 * and salvage listeners that hold the bound trend. The salvage button chains requestSalvage,
 * SalvageResponseCallback and BottleOpenRunnable. Other item types bind nothing.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.ImageGridAdapter;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.MusicPlayer;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.DateUtils2;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.StringUtils2;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

class TrendsAdapterListener implements ItemBinder {

    /**
     * Hosting activity; every listener created here reads isSelf, the lists and the context
     * through it.
     */
    final Mine_SelfActivity activity;

    TrendsAdapterListener(Mine_SelfActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends only the user token; SalvageResponseCallback handles the response.
     */
    private void requestSalvage(View view) {
        RequestParams params = new RequestParams();
        params.add("ucode", activity.getUserToken());
        new HttpRequest(activity, "https://api.app.example/salvage", params,
                new SalvageResponseCallback(this));
    }


    @Override
    public void bindItem(ItemViewHolder container, ListItem item, int position) {
        int type = item.gettype();
        switch (type) {
            case 9: // 底部
                FootBean foot = (FootBean) item.getdata();
                LoadMoreHelper.showFootState(foot, container);
                break;
            case 1:
                DongTai dongTai = (DongTai) item.getdata();
                ImageView delete = container.getView(R.id.iv_delete);
                // Delete shows only on one's own profile; the listener is attached either way, but
                // a GONE view gets no clicks.
                if (activity.isSelf) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                // The bind-time position stays valid after a deletion because DeleteResultCallback
                // rebinds every later row.
                delete.setOnClickListener(new DeleteClickListener(this, dongTai, position));
                ((TextView) container.getView(R.id.tv_time)).setText(dongTai.getCreate_time());
                View iv_lao = container.getView(R.id.iv_lao);
                View ll_content = container.getView(R.id.ll_content);
                TextView text = container.getView(R.id.tv_content);
                String trendData = dongTai.getText();
                LogUtil.info("bofanglujing", "动态  text=" + trendData + "  Type()=" + dongTai.getType());
                // Text shows only when non-empty. The salvage button is set only inside this
                // branch, so a type-"7" trend without text leaves iv_lao as the recycled row last
                // had it.
                if (trendData != null && !trendData.equals("")) {
                    ll_content.setVisibility(View.VISIBLE);
                    text.setText(trendData);
                    String trendType = dongTai.getType();
                    switch (trendType) {
                        case "7":
                            iv_lao.setVisibility(View.VISIBLE);
                            iv_lao.setOnClickListener(v -> {
                                requestSalvage(v);
                            });
                            break;
                        default:
                            iv_lao.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                }
                // 语音
                LinearLayout ll_huzhu_voice = container.getView(R.id.ll_huzhu_voice);
                TextView tv_mtime = container.getView(R.id.tv_mtime);
                ImageView iv_donghua = container.getView(R.id.iv_donghua);
                String voice = dongTai.getVoice();
                if (voice != null && !voice.equals("")) {
                    ll_huzhu_voice.setVisibility(View.VISIBLE);
                    // Shows the voice length with a quote appended by DateUtils2.appendQuote,
                    // after null is turned into an empty string.
                    tv_mtime.setText(DateUtils2.appendQuote(StringUtils2.nullToEmpty(dongTai.getVoice_time())));
                    ll_huzhu_voice.setVisibility(View.VISIBLE);
                    String baseUrl = "https://api.app.example/";
                    String voicePath = baseUrl + voice;
                    ll_huzhu_voice.setOnClickListener(new VoicePlayClickListener(
                            this, trendData, dongTai, voicePath, iv_donghua));

                    // Rebinding compares the full url with MusicPlayer.currentPath, so the playing
                    // row shows the play animation and the others the idle icon.
                    if (voicePath.equals(MusicPlayer.currentPath)) {
                        Glide.with(activity).load(R.drawable.find_icon_yuyin_play)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .into(iv_donghua);
                    } else {
                        Glide.with(activity).load(R.drawable.find_icon_yuyin)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .into(iv_donghua);
                    }

                } else {
                    ll_huzhu_voice.setVisibility(View.GONE);
                }
                MyGridView images_layout = container.getView(R.id.ll_tupian);
                String trendImg = dongTai.getImg();
                // img is a comma-separated list of urls, and the grid gets one column per image;
                // for example, "a.jpg,b.jpg,c.jpg" gives three columns.
                if (!Base_PermissionActivity.isEmptyText(trendImg)) {
                    images_layout.setVisibility(View.VISIBLE);
                    String[] imgs = trendImg.split(",");
                    ArrayList<String> urls = new ArrayList<>();
                    urls.addAll(Arrays.asList(imgs));
                    // 获取窗口管理器
                    WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    // 创建一个Point对象用于存储屏幕的宽高
                    Point screensize = new Point();
                    // 获取屏幕的宽高
                    manager.getDefaultDisplay().getSize(screensize);

                    // The full screen width is handed to ImageGridAdapter with the grid view and
                    // the "self" tag.
                    int screenWidth = screensize.x;
                    images_layout.setAdapter(new ImageGridAdapter(
                            activity, urls, true, screenWidth, images_layout, "self"));
                    images_layout.setNumColumns(urls.size());
                } else {
                    images_layout.setVisibility(View.GONE);
                }
                FrameLayout videoLayout = container.getView(R.id.ll_shipin);
                ImageView iv_img4 = container.getView(R.id.iv_img4);
                String video = dongTai.getVideo();
                // Null or empty video hides the video area; otherwise the thumbnail gets 10-radius
                // rounded corners and a tap opens the player.
                if (video == null || video.equals("")) {
                    videoLayout.setVisibility(View.GONE);
                } else {
                    videoLayout.setVisibility(View.VISIBLE);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(activity,
                            dongTai.getVideo_img(), iv_img4, 10);
                    videoLayout.setOnClickListener(new VideoPlayClickListener(TrendsAdapterListener.this, video));
                }
                TextView tv_city = container.getView(R.id.tv_city);
                tv_city.setText(dongTai.getAddress());
                TextView tv_prise = container.getView(R.id.tv_prise);
                // Writes the heart count into tv_prise through LoadMoreHelper.bindFooterText.
                new com.belbetro.xiaozhenai.utils.LoadMoreHelper<>().bindFooterText("" + dongTai.getHeart(), tv_prise);
                final GifImageView priseImg = container.getView(R.id.iv_prise);
                container.getView(R.id.ll_prise).setOnClickListener(new PriseClickListener(
                        this, dongTai, tv_prise, priseImg));
                break;
        }
    }
}

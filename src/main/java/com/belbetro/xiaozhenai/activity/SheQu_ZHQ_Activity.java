/*
 * Shows a list of entries that scrolls by itself, fetched from a server page by page and filtered
 * by sex through a popup, while three background tracks play in a loop. onCreate sets up the
 * player, playlist, layout manager and popup, then initData requests page 1, and the MHandler
 * callback appends the parsed rows to listData and sends message 1 to mHandler, which creates or
 * refreshes the RecyAdapter. scrollRunnable scrolls 2 px every 10 ms and requests the next page
 * near the end of the list, guarded by can_loading and no_loading. The first adapter creation
 * sends message 2, which leads to nextplay preparing a track on a background thread and message 3
 * starting it; the completion listener chains to the next track, and lifecycle callbacks and
 * touches stop or restart scrolling and music.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.RecyAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.ZhengHunQiang;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 征婚墙列表界面
 */
@ContentView(R.layout.activity_recy)
public class SheQu_ZHQ_Activity extends BaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.ll_xingbie_saixuan)
    private LinearLayout ll_xingbie_saixuan;

    /**
     * Built once in setMyPop and reused for every tap on the filter bar.
     */
    private PopupWindow mPopTop;

    @ViewInject(R.id.tv_xingbie)
    private TextView tv_xingbie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();

        //加载音乐
        mMediaPlayer = new MediaPlayer();
        // Playlist that nextplay walks in order, going back to the first track after the third.
        String path = "https://www.app-host.example/Public/MP3/";
        lists.add(path + "song1.mp3");
        lists.add(path + "song2.mp3");
        lists.add(path + "song3.mp3");
        //创建布局管理
        layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        //获取筛选按钮高度
        ViewTreeObserver vto = ll_xingbie_saixuan.getViewTreeObserver();
        // Stores the filter bar's measured height before every draw, so height is current whenever
        // the popup is shown below the bar; returning true lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                height = ll_xingbie_saixuan.getMeasuredHeight();
                return true;
            }
        });

        //设置popupwindow
        setMyPop();

        // First load uses an empty sex, the same value the all option sends; the list appears only
        // once the response is handled.
        initData();

        set_swip_back();
    }

    private void setMyPop() {
        // 一个自定义的布局，作为显示的内容
        mPopTop = new PopupWindow(this);
        int w = ScreenUtils.getScreenWidth(this);
        // A quarter of the screen width, e.g. 270 px on a screen 1080 px wide.
        mPopTop.setWidth(w / 4);
        mPopTop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //当touchable设置为false时，整个PopupWindow区域都不能点击
        mPopTop.setFocusable(true);
        mPopTop.setTouchable(true);
        mPopTop.setOutsideTouchable(true);

        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A background drawable, even a fully transparent one, is set so outside touches can
        // dismiss the popup.
        mPopTop.setBackgroundDrawable(dw);

        // 设置动画
        mPopTop.setAnimationStyle(R.style.AnimationPreview);

        // 获取view
        LayoutInflater inflater = (LayoutInflater) SheQu_ZHQ_Activity.this.getSystemService(SheQu_ZHQ_Activity.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.pop_sex, null);

        // 响应事件
        setContentViewClickListener(conentView);
        mPopTop.setContentView(conentView);
    }

    private void setContentViewClickListener(View conentView) {

        LinearLayout ll_sex_nan = (LinearLayout) conentView.findViewById(R.id.ll_sex_nan);
        LinearLayout ll_sex_nv = (LinearLayout) conentView.findViewById(R.id.ll_sex_nv);
        LinearLayout ll_sex_buxian = (LinearLayout) conentView.findViewById(R.id.ll_sex_buxian);

        // Each option stores its request value in sex before changedata reloads, because initData
        // reads sex when it builds the request; the label shown can differ from that value, as
        // with the third option.
        ll_sex_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "男";
                changedata("男");
            }
        });

        ll_sex_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "女";
                changedata("女");
            }
        });

        ll_sex_buxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "";
                changedata("全部");
            }
        });

    }

    /**
     * Resets to page 1, clears the loaded rows and stops auto-scroll before reloading, so the old
     * list's scroll loop cannot request a page while the new first page loads; no_loading goes
     * back to true so paging can run again.
     */
    private void changedata(String label) {
        mPopTop.dismiss();
        tv_xingbie.setText(label);
        //刷新数据
        page = 1;
        no_loading = true;
        listData.clear();
        mHandler.removeCallbacks(scrollRunnable);
        if (recyAdapter != null) {
            recyAdapter.notifyDataSetChanged();
        }
        initData();
    }

    private void initData() {

        // Cleared here and set back to true after a non-empty list has been shown or the request
        // fails, so the scroll loop cannot start overlapping requests.
        can_loading = false;
        // Only the first page shows the blocking loading dialog; later pages load quietly while
        // the list keeps scrolling.
        if (page == 1)
            dialog = DialogUtil.loadingDialog_new(SheQu_ZHQ_Activity.this, null, false);

        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("sex", sex);
        params.put("page", page);

        // The result arrives in returnMessage: what 0 is success with the JSON array under key
        // data, and any other what is treated as failure.
        new MHandler(SheQu_ZHQ_Activity.this, "https://www.app-host.example/api.php/Matrimonial/get_list", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                switch (msg.what) {
                    //成功
                    case 0:
                        String data = msg.getData().getString("data");

                        Logger.i("zhenghunqiang", "data liebiao=" + data);

                        // A null, literal "null" or empty body adds nothing and leaves can_loading
                        // false, so the scroll loop stops asking for further pages.
                        if (data != null && !data.equals("null") && !data.equals("")) {

                            try {
                                //解析数据
                                ArrayList<ZhengHunQiang> listData01 = new Gson().fromJson(data, new TypeToken<List<ZhengHunQiang>>() {
                                }.getType());

                                //给可操作数据赋值
                                if (listData01.size() < 10) {
                                    // A page of fewer than ten rows is treated as the last one,
                                    // e.g. 7 rows stops further requests.
                                    no_loading = false;
                                }
                                // Sizes before and after appending, e.g. 20 then 30 for a third
                                // page of ten, used for the adapter update in message 1.
                                num_one = listData.size();
                                listData.addAll(listData01);
                                num_two = listData.size();
                                // Adapter work is passed to mHandler message 1.
                                mHandler.sendEmptyMessage(1);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // On failure the page number steps back so the next scroll trigger
                                // asks for the same page again; page 1 is never decremented, and
                                // can_loading is restored.
                                if (page > 1) page--;
                                can_loading = true;
                            }
                        }
                        break;
                    default:
                        // Same rollback as for a parse failure.
                        if (page > 1) page--;
                        can_loading = true;
                        break;
                }
                try {
                    // Wrapped in try because the dialog field may be unset or left from an earlier
                    // page-1 load; any exception is ignored.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }

    /**
     * Handler shared by the network callback, the scroll loop and the player thread: message 1
     * shows new rows, 2 starts music after the first display, 3 starts a prepared track.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                //下载成功完成之后
                case 1:
                    // An empty list leaves can_loading false.
                    if (!listData.isEmpty()) {

                        if (recyAdapter != null && recyAdapter instanceof RecyAdapter) {
                            // A page-1 reload reuses the adapter with a full refresh and restarts
                            // the scroll loop; later pages only notify the appended range.
                            if (page == 1) {
                                recyAdapter.notifyDataSetChanged();

                                //滑动
                                mHandler.post(scrollRunnable);
                            } else {
                                recyAdapter.notifyItemRangeChanged(num_one, num_two);
                            }
                        } else {
                            // Only the first load ever reaches here, since recyAdapter is never
                            // set back to null, so message 2 and the music start happen once.
                            recyAdapter = new RecyAdapter(SheQu_ZHQ_Activity.this, listData);
                            recyclerview.setAdapter(recyAdapter);
                            mHandler.sendEmptyMessage(2);
                        }

                        // Paging is enabled again only after rows have been shown.
                        can_loading = true;
                    }
                    break;

                //开始播放
                case 2:
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            nextplay();
                        }
                    }, 100);
                    break;

                //播放
                case 3:
                    // Handled after the background prepare in nextplay has finished; the icon
                    // switches to the playing image.
                    mMediaPlayer.start();
                    zh_player.setImageResource(R.mipmap.bofang_yy);
                    break;
            }
            return false;
        }
    });

    //recyclerview每增加部分的开始位置
    int num_one = 0;

    //recyclerview每增加部分的结束位置
    int num_two = 0;

    public MediaPlayer mMediaPlayer;
    @ViewInject(R.id.zh_player)
    private ImageView zh_player;

    LinearLayoutManager layoutManager;

    //自动播放的recyclerview的适配器
    private RecyAdapter recyAdapter;

    //筛选按钮高度
    private int height = 0;

    //是否可以加载
    boolean can_loading = true;

    //是否无需加载
    boolean no_loading = true;

    /**
     * Reposts itself every 10 ms while the list has rows, so a single post keeps it running until
     * removeCallbacks; an empty list ends the loop.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (listData.size() > 0) {
                //每10毫秒滚动两个像素实现匀速滚动
                recyclerview.scrollBy(0, 2);

                mHandler.postDelayed(scrollRunnable, 10);

                int firstItem = layoutManager.findFirstVisibleItemPosition();

                // Requests the next page when the first visible row is exactly five from the end,
                // e.g. position 25 of 30; can_loading, cleared in initData, stops later ticks on
                // that row from starting a second request.
                if (firstItem == listData.size() - 5 && can_loading && no_loading) {
                    page++;
                    initData();
                }
            }
        }
    };

    /**
     * Page number sent to the server, starting at 1; the scroll loop raises it and a filter change
     * or refresh resets it.
     */
    int page = 1;

    //当前选中的性别
    String sex = "";

    //存放音乐播放list（字符串数组里面分别存音乐的网络地址）
    ArrayList<String> lists = new ArrayList<>();

    //recyclerview可操作数据
    ArrayList<ZhengHunQiang> listData = new ArrayList<>();

    //音乐播放结束监听
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            zh_player.setImageResource(R.mipmap.zanting_yy);

            // reset returns the player to the idle state so nextplay can set a new data source.
            mp.reset();

            nextplay();
        }
    };

    //下一个播放的音乐顺序
    int playIndex = 0;

    //是否是暂停
    boolean ispause = false;

    //本页面是否可见
    boolean isvisiable = true;

    @Event(R.id.discover_ib_return)
    private void ib_back1(View v) {
        myfinish();
    }

    /**
     * The popup opens from the top of the window at the filter bar height plus the status bar
     * height, placing it just below the bar.
     */
    @Event(R.id.ll_xingbie_saixuan)
    private void ll_xingbie_saixuan(View view) {
        //展示popupwindow
        mPopTop.showAtLocation(ll_xingbie_saixuan, Gravity.TOP, ScreenUtils.getScreenHeight(this), height + ScreenUtils.getStatusHeight(this));
    }

    /**
     * Music pauses at once when the publish screen opens, and isvisiable is cleared as well.
     */
    @Event(R.id.zh1_fabu)
    private void zh1_fabu(View view) {
        startActivity(new Intent(SheQu_ZHQ_Activity.this, Publish_ZhengHunQiang_Activity.class));
        pause_music();
    }

    /**
     * 接受刷新通知
     */
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String info) {
        //刷新数据
        page = 1;
        // Same reset as changedata but keeps the current sex filter; with the list empty the
        // scroll loop stops reposting until message 1 posts it again.
        no_loading = true;
        listData.clear();
        if (recyAdapter != null) {
            recyAdapter.notifyDataSetChanged();
        }
        initData();
    }

    //暂停播放音乐
    private void pause_music() {
        // With isvisiable false, a track that finishes preparing in the background does not send
        // message 3, so it is not started while the screen is hidden.
        isvisiable = false;

        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    @Event(R.id.zh_player)
    private void zh_player(View view) {
        // ispause records a pause made by the user, so onResume does not restart playback the user
        // stopped.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            ispause = true;
            zh_player.setImageResource(R.mipmap.zanting_yy);
        } else {
            ispause = false;
            mMediaPlayer.start();
            zh_player.setImageResource(R.mipmap.bofang_yy);
        }
    }

    //播放下一个音乐
    private void nextplay() {

        // prepare blocks while the stream buffers, so it runs on a new thread; the start is passed
        // back to mHandler as message 3.
        new Thread(new Runnable() {
            public void run() {
                try {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    //下载下一个资源
                    mMediaPlayer.setOnCompletionListener(onCompletionListener);
                    // playIndex moves on after the source is set and wraps from the last index to
                    // 0, giving 0, 1, 2, 0 for three tracks.
                    mMediaPlayer.setDataSource(lists.get(playIndex));
                    if (playIndex == lists.size() - 1)
                        playIndex = 0;
                    else
                        playIndex++;
                    mMediaPlayer.prepare();
                    if (isvisiable)
                        mHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //关联的弹框
    private Dialog dialog;

    @Override
    protected void onResume() {
        super.onResume();

        //本页面可用
        isvisiable = true;

        try {
            // Resumes unless the user paused; the catch absorbs any exception from start.
            if (mMediaPlayer != null && !ispause)
                mMediaPlayer.start();
        } catch (Exception e) {
        }

        //发送handler
        mHandler.removeCallbacks(scrollRunnable);
        // Any pending posts are removed first so only one scroll loop runs; it restarts 2 s after
        // the screen comes back.
        mHandler.postDelayed(scrollRunnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mHandler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();

        pause_music();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(scrollRunnable);

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                // Setting the field to null makes pause_music and onResume skip the released
                // player.
                mMediaPlayer = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch stops auto-scroll so the user can scroll by hand, and lifting the finger starts
        // it again; the event is still passed on to the views.
        switch (ev.getAction()) {

            //用户触屏
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(scrollRunnable);
                break;

            //用户离开屏幕
            case MotionEvent.ACTION_UP:
                mHandler.post(scrollRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

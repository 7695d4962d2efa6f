/*
 * Runs a ten-second challenge, in which the player starts and stops a timer that counts in
 * hundredths of a second, next to a paged leaderboard loaded from a remote service. onActionClick
 * moves state through 1 (start), 2 (stop) and 3 (retry). Starting schedules a Timer whose
 * background task increments hundredths under the activity's lock and posts to handler, which
 * redraws the four digit views through refreshDisplay. A manual stop records the result through
 * submitSecond, which reloads the list when the personal tab is open. Changing the tab reloads
 * page 1, and scrolling to the end loads the next page; loadingMore limits overlapping next-page
 * requests, and loadList ignores responses for a tab that is no longer selected.
 */
package com.belbetro.xiaozhenai.activity.square;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.RankAdapter;
import com.belbetro.xiaozhenai.entity.Game_ShiMiao;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_square_shimiao)
public class Square_ShiMiaoActivity  extends Base_ActionBarActivity {
    @ViewInject(R.id.bangdan)
    private MutilRadioGroup rankRadioGroup;
    @ViewInject(R.id.chenggongyuebang)
    private RadioButton successRankButton;
    @ViewInject(R.id.tiaozhanyuebang)
    private RadioButton challengeRankButton;
    @ViewInject(R.id.gerenzhanji)
    private RadioButton personalRecordButton;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    RankAdapter rankAdapter;
    /**
     * Set when the scroll listener schedules a next-page load and cleared when any loadList
     * response arrives, so repeated scroll events at the bottom schedule only one delayed load
     * until a response comes back.
     */
    boolean loadingMore;
    @ViewInject(R.id.tv_time1)
    private TextView firstDigitView;
    @ViewInject(R.id.tv_time2)
    private TextView secondDigitView;
    @ViewInject(R.id.tv_time4)
    private TextView thirdDigitView;
    @ViewInject(R.id.tv_time5)
    private TextView fourthDigitView;
    @ViewInject(R.id.tv_tip)
    private TextView tipText;
    @ViewInject(R.id.tv_next)
    private ImageView actionButton;
    private List<Game_ShiMiao> rankList = new ArrayList<>();
    /**
     * 1-based page sent with each list request. It is reset to 1 on a tab change or a
     * personal-record refresh, incremented on a scroll to the bottom, and stepped back when a
     * later page fails.
     */
    int page = 1;
    String rankType = "2";//1成绩榜，2挑战榜，3个人战绩榜

    int hundredths = 0;//秒数精确到1%秒，最多计时60秒
    int state = 1;//挑战的当前状态，1开始，2停止，3再来一次

    /**
     * Created on the thread that constructs the activity, so the Timer thread reaches the views
     * only by sending it messages. Message 0 redraws the digits; message 1 shows the restart icon
     * after the timer task stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    refreshDisplay();
                    break;
                case 1:
                    actionButton.setImageResource(R.mipmap.tens_but_restart);
                    break;
            }
        }
    };

    /**
     * Set in onResume and cleared in onDestroy; the timer task ends once it sees false.
     */
    boolean resumed = false;
    /**
     * Cleared by the stop click under the activity lock; the timer task checks it under the same
     * lock before each increment.
     */
    boolean running = false;

    private void loadList(){
        // The page and tab are captured at call time so that the callback can tell whether a
        // response is stale after the user switches tab.
        final int requestPage = page;
        final String requestType = rankType;
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", "" + page);
        params.add("type", rankType);
        new HttpRequest(this, "https://api.example/tenSecondList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Cleared before the stale check, so even a discarded response lets the scroll
                // listener request again.
                loadingMore = false;
                if(!requestType.equals(rankType)){
                    return;
                }
                // A failed later page rolls page back, so the next scroll to the bottom asks for
                // the same page again. For example, a failed request for page 3 leaves page at 2,
                // and the next increment retries page 3. A failed page 1 leaves page at 1.
                if(msg.what != 0 && page == requestPage && page > 1){
                    page--;
                }
                switch (msg.what){
                    case 0:
                        String data = msg.getData().getString("data");
                        LogUtil.log("tenSecondList", "data=" + data);
                        if(!TextUtils.isEmpty(data)){
                            Gson gson = new Gson();
                            List<Game_ShiMiao> list = gson.fromJson(data, new TypeToken<List<Game_ShiMiao>>(){}.getType());
                            // A first-page response replaces the rows instead of appending, so
                            // rows from the previous tab or an older personal record are dropped.
                            if(requestPage == 1){
                                rankList.clear();
                                rankAdapter.notifyDataSetChanged();
                            }
                            rankAdapter.setRankType(rankType);
                            if(list != null && list.size() > 0){
                                // Fewer than 10 rows is taken as the last page and sets load state
                                // 2; a full page of 10 or more sets 1. An empty page adds nothing
                                // and leaves the load state as it was.
                                if(list.size() < 10){
                                    rankAdapter.setLoadState(2);
                                }else{
                                    rankAdapter.setLoadState(1);
                                }
                                rankList.addAll(list);
                                LogUtil.log("tenSecondList", "listInfo=" + rankList.size());
                                rankAdapter.notifyDataSetChanged();
                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
                                // After a new first page, the list scrolls back to the top unless
                                // the first row is already fully visible.
                                if(requestPage == 1 && firstPosition != 0){
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    private void submitSecond(){
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        // The value is sent in hundredths of a second, so exactly ten seconds is sent as 1000.
        params.add("second", "" + hundredths);
        new HttpRequest(this, "https://api.example/addSecond", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                switch(msg.what){
                    case 0:
                        if(rankType.equals("3")){//如果当前是加载个人榜，在提交结果后需要更新个人成绩
                            page = 1;
                            loadList();
                        }
                        break;
                }
            }
        });
    }

    @Event(R.id.tv_next)
    private void onActionClick(View v){
        switch(state){
            // Start resets the count and ticks every 10 ms with no initial delay, so each tick
            // adds one hundredth.
            case 1:
                tipText.setText("成绩在10:00处即挑战成功");
                state = 2;
                actionButton.setImageResource(R.mipmap.tens_but_stop);
                running = true;
                hundredths = 0;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The check and the increment share the lock that the stop click takes to
                        // clear running, so once that click releases the lock, the hundredths
                        // value it reads is final.
                        synchronized (Square_ShiMiaoActivity.this) {
                            // The task stops at 6000 hundredths (60 seconds), when running is
                            // cleared, or when resumed is false. It then sets state 3 and asks the
                            // handler for the restart icon. After a manual stop this branch runs
                            // on the next tick and repeats what the click already did.
                            if(hundredths == 6000 || !running || !resumed){
                                timer.cancel();
                                state = 3;
                                handler.sendEmptyMessage(1);
                                return;
                            }
                            hundredths += 1;
                        }
                        handler.sendEmptyMessage(0);
                    }
                }, 0, 10);
                break;
            // The tip depends on the final count: for example, 987 is under 1000, 1000 is exact
            // and 1003 is over. Only this manual stop submits a result; a timer that ends by
            // itself submits nothing.
            case 2:
                synchronized (this) {
                    running = false;
                }
                LogUtil.log("addSecond", "second=" + hundredths);
                if(hundredths < 1000){
                    tipText.setText("不怕按得准，就怕按得快");
                }
                if(hundredths == 1000){
                    tipText.setText("厉害，不多不少，刚好10秒");
                }
                if(hundredths > 1000){
                    tipText.setText("不怕按得准，就怕按太长");
                }
                state = 3;
                actionButton.setImageResource(R.mipmap.tens_but_restart);
                submitSecond();
                break;
            case 3:
                state = 1;
                tipText.setText("点击开始按钮，挑战一下吧");
                actionButton.setImageResource(R.mipmap.tens_but_start);
                hundredths = 0;
                refreshDisplay();
                break;
        }

    }

    /**
     * Splits hundredths into whole seconds and hundredths, pads each to two characters and writes
     * one character per view. For example, 1234 gives 12 and 34, and 507 gives 05 and 07. The
     * timer stops at 6000, so the seconds part stays within two digits.
     */
    public void refreshDisplay(){
        String secondText;
        String percentText;
        secondText = "" + hundredths / 100;
        percentText = "" + hundredths % 100;
        if(secondText.length() == 1){
            secondText = "0" + secondText;
        }
        if(percentText.length() == 1){
            percentText = "0" + percentText;
        }
        firstDigitView.setText("" + secondText.charAt(0));
        secondDigitView.setText("" + secondText.charAt(1));
        thirdDigitView.setText("" + percentText.charAt(0));
        fourthDigitView.setText("" + percentText.charAt(1));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("挑战10秒");
        // Runs once after the first layout and gives all four digit views the width measured for
        // the first one, so the four views share one width.
        firstDigitView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstDigitView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = firstDigitView.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                firstDigitView.setLayoutParams(params);
                secondDigitView.setLayoutParams(params);
                thirdDigitView.setLayoutParams(params);
                fourthDigitView.setLayoutParams(params);
            }
        });
        rankRadioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.chenggongyuebang:
                        rankType = "1";
                        successRankButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        challengeRankButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        personalRecordButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        break;
                    case R.id.tiaozhanyuebang:
                        rankType = "2";
                        successRankButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        challengeRankButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        personalRecordButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        break;
                    case R.id.gerenzhanji:
                        rankType = "3";
                        successRankButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        challengeRankButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        personalRecordButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        break;
                }
                // Any tab change restarts from page 1, and the first-page branch of loadList then
                // clears the old rows.
                page = 1;
                loadList();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);//设置RecyclerView尺寸固定
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//关闭item变更动画
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // When the last visible position is 0, only the first row is visible, so no paging
                // is tried.
                int lastPosition = manager.findLastVisibleItemPosition();
                if(lastPosition == 0){
                    return;
                }
                // Paging starts only when the last adapter item is visible and more than 5 rows
                // are loaded. The load runs after a 1-second delay, and page is incremented only
                // at that point.
                if (lastPosition + 1 == rankAdapter.getItemCount() && rankList.size() > 5) {//滑到底部
                    if (!loadingMore) {
                        loadingMore = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadList();
                            }
                        }, 1000);
                    }
                }
            }
        });
        rankAdapter = new RankAdapter(this, rankList);
        recyclerView.setAdapter(rankAdapter);
        loadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this flag ends a running timer task on its next tick.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
